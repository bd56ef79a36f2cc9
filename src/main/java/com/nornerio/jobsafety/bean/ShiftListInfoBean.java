/*
 * Wraps shiftList, a list of ShiftListDataBean entries that is null until assigned.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class ShiftListInfoBean {
    public List<ShiftListDataBean> shiftList;
}
