/*
 * Project id, name and code, with its InvestigationDetailInfo entries; ProjectListBean lists
 * these.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 描述：项目..数据
 */

public class ProjectInfoBean {
    public String id;
    public String name;
    public String code;

    public List<InvestigationDetailInfo> listDetails;
}
