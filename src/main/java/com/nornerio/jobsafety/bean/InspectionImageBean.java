/*
 * Serializable grouping of uploaded file entries under one fileId.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.List;

public class InspectionImageBean implements Serializable {
    public String fileId;
    public List<UploadFileInfoBean> list;
}
