/*
 * Serializable payload for a new special task, with accidentDate as a java.util.Date and address,
 * office, special type and reporter referred to by id strings.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class SpecialNewBuildTaskInfoBean implements Serializable {

    public String addressId;
    public String code;
    public String descr;
    public Date accidentDate;
    public String name;
    public String officeId;
    public String severity;
    public String specialTypeId;
    public String position;
    public String measuresTaken;
    public String reportPersonId;
    public String correctiveAdvice;
    public List<FilesBean> listFiles;
}
