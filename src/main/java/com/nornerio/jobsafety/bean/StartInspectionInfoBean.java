/*
 * Inspection start data: insepector, noCheckEmpIds, a remark and the inspectList options.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class StartInspectionInfoBean {
    public String insepector;
    public String noCheckEmpIds;
    public String inspectRemark;
    public List<StartInspectionDataBean> inspectList;
}
