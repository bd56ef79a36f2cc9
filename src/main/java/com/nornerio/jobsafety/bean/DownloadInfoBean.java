/*
 * Describes a downloadable file by name, a fileByte string and its URL.
 */
package com.nornerio.jobsafety.bean;

public class DownloadInfoBean {
    public String fileName;
    public String fileByte;
    public String fileUrl;
}
