/*
 * Binds BaseBean to a plain list of DepartmentInfoBean with no wrapper.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class GetDepartmentListResultBean extends BaseBean<List<DepartmentInfoBean>> {
}
