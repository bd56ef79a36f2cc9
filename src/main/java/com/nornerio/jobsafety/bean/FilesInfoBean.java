/*
 * File entry with a sqe string and its size held as text.
 */
package com.nornerio.jobsafety.bean;

public class FilesInfoBean {
    public String id;
    public String fileUrl;
    public String fileName;
    public String fileType;
    public String sqe;
    public String fileSize;
    public String realName;
}
