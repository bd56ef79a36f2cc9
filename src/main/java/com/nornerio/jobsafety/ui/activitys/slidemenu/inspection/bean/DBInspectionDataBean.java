/*
 * ORMLite-mapped row holding one inspection record's data string, keyed by a generated id and tied
 * to an NFC point and a user.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean;

import com.j256.ormlite.field.DatabaseField;

/**
 * 数据库-巡检数据
 */

public class DBInspectionDataBean {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "nfc_id")
    public String nfcId;
    @DatabaseField(columnName = "inspection_data")
    public String inspectionData;
    @DatabaseField(columnName = "user_id")
    public String userId;
    /**
     * InspectionDataDao.queryAllInspectionData returns only rows where this flag is true.
     */
    @DatabaseField(columnName = "is_update")
    public boolean isUpdate;

}
