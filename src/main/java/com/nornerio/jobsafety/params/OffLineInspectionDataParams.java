/*
 * Wraps a single logList of OffLineInspectionDataBean entries.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.OffLineInspectionDataBean;

import java.util.List;

public class OffLineInspectionDataParams {

    public List<OffLineInspectionDataBean> logList;
}
