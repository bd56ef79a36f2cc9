/*
 * Binds BaseBean's type parameter to one ProjectRiskAssessInfoBean form.
 */
package com.nornerio.jobsafety.bean;

public class ProjectRiskAssessResultBean extends BaseBean<ProjectRiskAssessInfoBean> {
}
