/*
 * The payload nests twice, so the rows are read from result.list as ChangeShiftsInfoBean items.
 */
package com.nornerio.jobsafety.bean;

public class ChangeShiftsListResultBean extends BaseBean<CommonListBean<ChangeShiftsInfoBean>> {
}
