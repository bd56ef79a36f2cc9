/*
 * Filter set for exporting accident statistics charts: string date ranges, office, address and
 * accident type references, and year and chart type selectors. It has the same fields, in the same
 * order, as DownloadStatisticFileParams.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CommonSimpleBean;

/**
 * 导出图形
 */
public class AccidentDownloadStatisticFileParams {
    public String happenDate;
    public String happenEndDate;
    public CommonSimpleBean office;
    public CommonParams address;
    public CommonParams accidenttype;
    public String yearTypeSel;
    public String chartTypeSel;
    public String endDate;
    public String observationTime;
    public String observationEndTime;
}
