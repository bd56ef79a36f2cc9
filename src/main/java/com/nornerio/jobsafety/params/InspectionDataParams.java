/*
 * Inspection id with des and attach strings and a list of InspectionDataBean log entries.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.InspectionDataBean;

import java.util.List;

public class InspectionDataParams {

    public String inspectId;

    public String des;

    public String attach;

    public List<InspectionDataBean> qsafetyTbInspectLogs;
}
