/*
 * Serializable record of one injured person, with office, injury type and injured parts as
 * CommonInfoBean objects and age, the two day counts and sqe as ints that start at 0.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class WoundedInfoBean implements Serializable {

    public String id;
    public CommonInfoBean office;
    public String companyName;
    public String name;
    public String positionName;
    public String sex;
    public int age;
    public String isExternal;
    public int departureJobday;
    public int changeJobday;
    public CommonInfoBean injuredType;
    public CommonInfoBean injuredParts;
    public String isOsha;
    public String remarks;
    public int sqe;

}
