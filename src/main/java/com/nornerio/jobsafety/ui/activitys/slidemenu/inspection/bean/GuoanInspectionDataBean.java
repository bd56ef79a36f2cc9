/*
 * ORMLite-mapped row storing an inspection data string per user with a generated id; unlike
 * DBInspectionDataBean it has no nfc_id or is_update column.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 国安-数据库-巡检数据
 */

public class GuoanInspectionDataBean {
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "inspection_data")
    public String inspectionData;

    @DatabaseField(columnName = "user_id")
    public String userId;

}
