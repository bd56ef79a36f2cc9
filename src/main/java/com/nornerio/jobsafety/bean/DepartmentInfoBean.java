/*
 * Department node whose three annotated fields supply a tree view's node id, parent id and label.
 */
package com.nornerio.jobsafety.bean;

import com.nornerio.jobsafety.treeview.TreeNodeId;
import com.nornerio.jobsafety.treeview.TreeNodeLabel;
import com.nornerio.jobsafety.treeview.TreeNodePid;

public class DepartmentInfoBean {
    @TreeNodeId
    public String id;
    @TreeNodePid
    public String pId;

    @TreeNodeLabel
    public String name;

    /**
     * The only field here without a tree annotation.
     */
    public String pIds;
}
