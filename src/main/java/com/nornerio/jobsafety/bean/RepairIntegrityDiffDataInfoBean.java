/*
 * One selectable option with label, value, type, sort and remarks strings; isSelected holds the
 * local choice, and RepairIntegrityDiffDataResultBean returns these as a list.
 */
package com.nornerio.jobsafety.bean;

/**
 * 描述：维修诚信不同选项数据的实体类...(步骤、鉴定信息、纠纷等公共部分)
 */

public class RepairIntegrityDiffDataInfoBean {

    public String label;
    public String value;
    public String type;
    public String description;
    public String sort;
    public String remarks;
    public String id;
    /**
     * 是否选中某个选项
     */
    public boolean isSelected;
}
