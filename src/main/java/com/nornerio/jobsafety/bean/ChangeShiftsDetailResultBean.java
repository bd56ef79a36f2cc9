package com.nornerio.jobsafety.bean;

/**
 * 交接班DetailInfoBean
 */
public class ChangeShiftsDetailResultBean extends BaseBean<ChangeShiftsDetailInfoBean> {
}
