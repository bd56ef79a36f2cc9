package com.nornerio.jobsafety.params;

/**
 * 	设备巡检实体
 */
public class InspectionItemDataParams {

    /**
     * 巡检项id
     */
    public String id;

    /**
     * 设备巡检id
     */
    public String inspectId;

    /**
     * 巡检内容
     */
    public String value;
}
