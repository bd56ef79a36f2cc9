/*
 * Sends an nfcTag, a noCheckEmpIds string and a list of StartInspectionDataBean entries together.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.StartInspectionDataBean;

import java.util.List;

public class InspectionCompeleteStateParams {
    public String nfcTag;

    public String noCheckEmpIds;

    public List<StartInspectionDataBean> inspectList;
}
