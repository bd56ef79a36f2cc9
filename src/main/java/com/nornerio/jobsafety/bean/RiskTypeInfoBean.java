/*
 * Hazard type tree node, whose annotations mark id, pId as the parent and name as the label for
 * tree views.
 */
package com.nornerio.jobsafety.bean;

import com.nornerio.jobsafety.treeview.TreeNodeId;
import com.nornerio.jobsafety.treeview.TreeNodeLabel;
import com.nornerio.jobsafety.treeview.TreeNodePid;

/**
 * Describe: 隐患类型
 */
public class RiskTypeInfoBean {

    @TreeNodeId
    public String id;

    @TreeNodePid
    public String pId;

    @TreeNodeLabel
    public String name;
}
