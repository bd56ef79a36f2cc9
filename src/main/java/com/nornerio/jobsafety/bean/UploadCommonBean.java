/*
 * Serializable upload payload holding an audit date, audit remarks, an isSuccess string and the
 * attached files.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class UploadCommonBean implements Serializable {
    public Date corrAuditDate;
    public String corrAuditRemarks;
    public String isSuccess;

    public List<FilesBean> listFiles;
}
