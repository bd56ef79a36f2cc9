/*
 * Serializable metadata for one uploaded file; addDate and fileSize are Strings, so they must be
 * parsed before any date or size arithmetic.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class UploadFileInfoBean implements Serializable {

    public String id;
    public String mainId;
    public String fileUrl;
    public String delFlag;
    public String addDate;
    public String fileName;
    public String realName;
    public String fileSize;
}
