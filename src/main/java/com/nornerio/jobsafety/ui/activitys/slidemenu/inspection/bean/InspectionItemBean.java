/*
 * ORMLite-mapped check-item row with a generated id, linking an inspection item string to the NFC
 * point id that InspectionItemDao filters on.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 巡检点位检查项数据库
 */

public class InspectionItemBean {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "nfc_id")
    public String nfcId;
    @DatabaseField(columnName = "inspection_item")
    public String inspectionItem;
}
