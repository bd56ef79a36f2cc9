/*
 * List wrapper for ProjectInfoBean, used as the payload type of ProjectListResultBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 描述：ProjectListBean...
 */

public class ProjectListBean {
    public List<ProjectInfoBean> list;
}
