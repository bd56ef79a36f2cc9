/*
 * Health custody summary giving the user name, health position and office.
 */
package com.nornerio.jobsafety.bean;

public class HealthCustodyInfoBean {
    public String id;
    public String userName;
    public CommonSimpleBean healthPosition;
    public CommonSimpleBean office;
}
