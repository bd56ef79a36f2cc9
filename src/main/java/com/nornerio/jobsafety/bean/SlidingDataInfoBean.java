/*
 * Node data in which each field carries one annotation from the treeview package; icon is an int,
 * so it reads as 0 when nothing is assigned, while the string fields stay null.
 */
package com.nornerio.jobsafety.bean;

import com.nornerio.jobsafety.treeview.TreeNodeAppModule;
import com.nornerio.jobsafety.treeview.TreeNodeIcon;
import com.nornerio.jobsafety.treeview.TreeNodeId;
import com.nornerio.jobsafety.treeview.TreeNodeLabel;
import com.nornerio.jobsafety.treeview.TreeNodePid;

public class SlidingDataInfoBean {

    @TreeNodeId
    public String id;
    @TreeNodePid
    public String parentId;
    @TreeNodeLabel
    public String name;

    @TreeNodeIcon
    public int icon;
    @TreeNodeAppModule
    public String appModule;
}
