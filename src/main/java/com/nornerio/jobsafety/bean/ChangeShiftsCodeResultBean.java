package com.nornerio.jobsafety.bean;

/**
 * 交接班CodeBean
 */
public class ChangeShiftsCodeResultBean extends BaseBean<String> {
}
