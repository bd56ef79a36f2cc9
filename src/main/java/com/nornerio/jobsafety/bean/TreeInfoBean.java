/*
 * Tree node whose id, pId, name, systemReasonId and systemReasonName fields each carry one
 * treeview annotation, with the last two forming a description id and name pair.
 */
package com.nornerio.jobsafety.bean;

import com.nornerio.jobsafety.treeview.TreeNodeDes;
import com.nornerio.jobsafety.treeview.TreeNodeDesId;
import com.nornerio.jobsafety.treeview.TreeNodeId;
import com.nornerio.jobsafety.treeview.TreeNodeLabel;
import com.nornerio.jobsafety.treeview.TreeNodePid;

public class TreeInfoBean {
    @TreeNodeId
    public String id;
    @TreeNodePid
    public String pId;
    @TreeNodeLabel
    public String name;
    @TreeNodeDesId
    public String systemReasonId;
    @TreeNodeDes
    public String systemReasonName;
}
