/*
 * Medical check record with string check dates, result text and attached FilesBean entries, unlike
 * the Date-typed dates in InspectProjectInfoBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class MedicalRecordInfoBean {
    public String id;
    public String name;
    public String checkDate;
    public String nextCheckDate;
    public List<FilesBean> listFiles;
    public String checkResult;
}
