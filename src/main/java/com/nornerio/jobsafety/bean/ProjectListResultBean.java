package com.nornerio.jobsafety.bean;

/**
 * 描述：ProjectListResultBean...
 */

public class ProjectListResultBean extends BaseBean<ProjectListBean> {
}
