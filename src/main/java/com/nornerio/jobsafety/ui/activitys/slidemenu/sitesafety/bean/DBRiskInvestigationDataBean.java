/*
 * Row type for one locally stored risk investigation record: a generated id, the record as a JSON
 * string, and its owner's user id.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.bean;

import com.j256.ormlite.field.DatabaseField;

public class DBRiskInvestigationDataBean {
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField(columnName = "risk_investigation_data")
    public String riskInvestigationData;

    @DatabaseField(columnName = "user_id")
    public String userId;
}
