/*
 * OSHA Excel export request by year, office id and office name.
 */
package com.nornerio.jobsafety.params;

/**
 * 导出OSHA的Excel
 */
public class OshaExportExcelParams {
    public String year;
    public String officeId;
    public String officeName;
}
