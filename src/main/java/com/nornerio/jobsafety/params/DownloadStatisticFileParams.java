/*
 * Chart export filters: string date ranges, office as a CommonSimpleBean, address and accident
 * type as id-only references, year and chart selectors, and observation times.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CommonSimpleBean;

/**
 * 导出图形
 */
public class DownloadStatisticFileParams {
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
