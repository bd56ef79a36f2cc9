/*
 * Two int message codes, 200 and 1, as compile-time constants.
 */
package com.nornerio.jobsafety.config;

public class EventWhat {
    /**
     * 外部控制需要更新权限
     */
    public final static int PERMISSION_WHAT = 200;
    public static final int WITE_HANDLE_RISK_MANAGER = 1; //等待处理风险排查管控

}
