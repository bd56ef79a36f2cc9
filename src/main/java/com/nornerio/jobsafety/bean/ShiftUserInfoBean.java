/*
 * Wraps userList, a list of ShiftUserDataBean entries that is null until assigned.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class ShiftUserInfoBean {
    public List<ShiftUserDataBean> userList;
}
