/*
 * A result whose payload is a bare list, not wrapped in CommonListBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class ChangeShiftsCommonResultBean extends BaseBean<List<ChangeShiftsCommonInfoBean>> {
}
