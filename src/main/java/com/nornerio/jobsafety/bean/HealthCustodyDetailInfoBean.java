/*
 * Repeats HealthCustodyInfoBean's four fields instead of extending it, and adds the list of
 * inspection project results.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class HealthCustodyDetailInfoBean {
    public String id;
    public String userName;
    public CommonSimpleBean healthPosition;
    public CommonSimpleBean office;
    public List<InspectProjectInfoBean> listDetails;
}
