package com.nornerio.jobsafety.bean;

import java.io.Serializable;

/**
 * 选中图表Bean
 */
public class ChartTypeBean implements Serializable{

    // 图类型
    public String chartType;
    public String name;
    public boolean isSelected;
    // 图表名称
    public String chartName;
    public String type;


    /**
     * Serializing this bean requires the chart_lib ChartStatisticInfoBean to be Serializable as
     * well.
     */
    public com.jb.chart_lib.bean.ChartStatisticInfoBean infoBean;

    public String addressId;//事故地点Id
    public String addressName;//事故地点名称
    public String accidentTypeId;//事故事件类型Id
    public String accidentType;//事故事件类型

    // 统计类型 1：按时间统计 2：按地点统计 3：按事故类型统计
    public String statisticsType;

    /**
     * Date bounds are plain Strings; no parsing or range check happens here.
     */
    public String startDate;
    public String endDate;

    public int  selectIndex;// 切换图形选择界面是否选中 0:没有 1：统计图

    public boolean isError;// 图数据是否错误，true：错误，false：正确

    public String officeId;// 部门Id
    public String officeName;// 部门名称

    public String year;// 年份


}
