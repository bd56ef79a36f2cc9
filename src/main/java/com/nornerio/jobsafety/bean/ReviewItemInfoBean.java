/*
 * One node of a review clause tree. The tree-view annotations mark which fields act as node id,
 * parent id, label, description and module.
 */
package com.nornerio.jobsafety.bean;

import com.nornerio.jobsafety.treeview.TreeNodeAppModule;
import com.nornerio.jobsafety.treeview.TreeNodeDes;
import com.nornerio.jobsafety.treeview.TreeNodeId;
import com.nornerio.jobsafety.treeview.TreeNodeLabel;
import com.nornerio.jobsafety.treeview.TreeNodePid;

import java.io.Serializable;

/**
 * 描述：ReviewItemInfoBean...
 */

public class ReviewItemInfoBean implements Serializable {

    @TreeNodeId
    public String id;
    /**
     * sort has no tree annotation, unlike the fields around it.
     */
    public String sort;

    @TreeNodeLabel
    public String name;

    @TreeNodeDes
    public String remarks;

    /**
     * 附属分类类别
     */
    @TreeNodeAppModule
    public String score;

    @TreeNodePid
    public String parentId;
}
