/*
 * Person panel query by type, in which isAll defaults to false when unset.
 */
package com.nornerio.jobsafety.params;

/**
 *  获取用户面板的params
 */
public class GetReportPersonListParams {
    public String type;
    public boolean isAll;
}
