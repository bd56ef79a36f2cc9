package com.nornerio.jobsafety.db.bean;

import com.j256.ormlite.field.DatabaseField;

public class CommonDataDBBean {

    @DatabaseField(columnName = "user_id")
    public String userId;

    @DatabaseField(columnName = "data_type")
    public String dataType;

    @DatabaseField(columnName = "data")
    public String data;

    /**
     * Assigned by the database on insert; the DAO looks rows up by this Integer id.
     */
    @DatabaseField(generatedId = true)
    public int id;
}
