/*
 * Knowledge or system file entry with its id, URL, names and remarks.
 */
package com.nornerio.jobsafety.bean;

public class FileInfoBean {
    public String id;
    public String remarks;
    public String type;
    public String fileName;
    public String fileId;
    public String fileUrl;
    public String realName;
}
