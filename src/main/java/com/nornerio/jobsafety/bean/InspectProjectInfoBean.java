/*
 * One inspection project result: the disease, the result text, and Date-typed check and next-check
 * dates.
 */
package com.nornerio.jobsafety.bean;

import java.util.Date;

public class InspectProjectInfoBean {
    public String id;
    public CommonSimpleBean disease;
    public String checkResult;
    public Date checkDate;
    public Date nextCheckDate;
}
