/*
 * ORMLite-mapped row for one check item at an inspection point, found by GuoanInspectionItemDao on
 * point id, type and interval together, and carrying the equipment's identifier and name.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 国安-巡检点位检查项数据库
 */

public class GuoanInspectionItemBean {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "nfc_id")
    public String nfcId;                 //巡检点位id
    @DatabaseField(columnName = "inspection_item")
    public String inspectionItem;       //巡检检查项
    @DatabaseField(columnName = "type")
    public String type;                 //巡检类型
    /**
     * GuoanInspectionItemDao.queryInspectionItem matches this column by exact string equality,
     * together with nfc_id and type.
     */
    @DatabaseField(columnName = "interval")
    public String interval;             //时间段标识
    @DatabaseField(columnName = "terr_equip")
    public String terrEquip;             //设备标识
    @DatabaseField(columnName = "terr_equip_name")
    public String terrEquipName;        //设备名称

}
