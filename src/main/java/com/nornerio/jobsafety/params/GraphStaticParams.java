/*
 * Chart filter set with the same fields as DownloadStatisticFileParams, except that office is an
 * id-only CommonParams instead of a CommonSimpleBean.
 */
package com.nornerio.jobsafety.params;

/**
 * 选择左边的Item向后台传的参数
 */
public class GraphStaticParams {
    public CommonParams office;
    public CommonParams accidenttype;
    public String happenDate;
    public String happenEndDate;
    public String yearTypeSel;
    public String chartTypeSel;
    public CommonParams address;
    public String endDate;
    public String observationTime;
    public String observationEndTime;
}
