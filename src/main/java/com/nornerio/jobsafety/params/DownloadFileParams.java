/*
 * Export filter for documents in which status is an int, so an unset status holds 0, not null. The
 * other filters are strings or id-only CommonParams references.
 */
package com.nornerio.jobsafety.params;

/**
 * 下载不文档
 */
public class DownloadFileParams {
    public String type;
    public String code;
    public String name;
    public CommonParams office;
    public String happenDate;
    public int status;
    public String severity;
    public CommonParams strackingtype;
    public CommonParams accidenttype;
    public CommonParams address;
    public String endDate;
    public String id;
}
