/*
 * Binds BaseBean to a JobRiskAnalysisDetailInfoBean payload.
 */
package com.nornerio.jobsafety.bean;

public class JobRiskAnalysisDetailResultBean extends BaseBean<JobRiskAnalysisDetailInfoBean> {
}
