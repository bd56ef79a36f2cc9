package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 描述：OffLineInspectionDataBean...
 */

public class OffLineInspectionDataBean {
    /**
     * 巡检表id
     */
    public String inspectId;

    /**
     * 巡检时间
     */
    public String inspectTime;

    /**
     * 巡检附件
     */
    public String attach;

    /**
     * 描述
     */
    public String des;

    /**
     * 巡检列表
     */
    public List<InspectionDataBean> qsafetyTbInspectLogs;

}
