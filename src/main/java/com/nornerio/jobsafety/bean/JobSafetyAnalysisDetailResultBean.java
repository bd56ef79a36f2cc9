/*
 * Binds BaseBean to a JobSafetyAnalysisDetailInfoBean payload.
 */
package com.nornerio.jobsafety.bean;

public class JobSafetyAnalysisDetailResultBean extends BaseBean<JobSafetyAnalysisDetailInfoBean> {
}
