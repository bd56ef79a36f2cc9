package com.nornerio.jobsafety.bean;

/**
 * Describe: HSE OSHA 统计条目实体类
 */
public class OshaChartBean {

    //该字段记录图示（名称+颜色）
    public int image;

    //该字段记录描述
    public String des;
}
