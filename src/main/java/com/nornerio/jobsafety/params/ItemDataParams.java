package com.nornerio.jobsafety.params;

/**
 * 	设备巡检提交item实体
 */
public class ItemDataParams {
    /**
     * 设备名称
     */
    public String id;

    /**
     * 设备编号
     */
    public String terrEquip;

    /**
     * 巡检周期
     */
    public String interval;

    /**
     * 设备类型
     */
    public String type;
}
