/*
 * Serializable file attachment record tied to its parent through mainId. modulesType is its only
 * int field; all the others, including size, date and delFlag, are strings.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class FilesBean implements Serializable {
    public String id;
    public String mainId;
    public int modulesType;
    public String fileUrl;
    public String fileName;
    public String fileType;
    public String fileSize;
    public String realName;
    public String addDate;
    public String delFlag;
}
