/*
 * One inspected device inside CommitInspectionItemParams.equipList, carrying its own long
 * inspection time and a list of InspectionItemDataParams values.
 */
package com.nornerio.jobsafety.params;

import java.util.List;

/**
 * 	设备巡检提交上次实体
 */
public class EquipInfoParams {
    public String id;

    /**
     * 设备名称
     */
    public String name;

    /**
     * 设备编号
     */
    public String desc;

    /**
     * 设备附件编号
     */
    public String attach;

    /**
     * 巡检id
     */
    public String inspectId;

    public long inspectTime;

    public List<InspectionItemDataParams> itemList;

}
