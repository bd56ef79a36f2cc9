/*
 * Response wrapper that binds BaseBean's type parameter to a list of WorkOrderStateInfoBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class WordOrderStateResultBean extends BaseBean<List<WorkOrderStateInfoBean>> {
}
