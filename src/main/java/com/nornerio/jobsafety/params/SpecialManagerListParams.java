/*
 * Paged list query with page number and size, code, name, severity, a happen date range as
 * strings, an int status and CommonParams references.
 */
package com.nornerio.jobsafety.params;

public class SpecialManagerListParams {

    public int pageNo;
    public int pageSize;
    public String code;
    public CommonParams strackingtype;
    public String name;
    public CommonParams office;
    public CommonParams address;
    public String severity;
    public String happenDate;
    public String happenEndDate;
    public int status;


}
