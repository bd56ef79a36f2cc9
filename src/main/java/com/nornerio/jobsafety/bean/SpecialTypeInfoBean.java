/*
 * Special type node whose id, pId and name fields each carry one treeview annotation.
 */
package com.nornerio.jobsafety.bean;

import com.nornerio.jobsafety.treeview.TreeNodeId;
import com.nornerio.jobsafety.treeview.TreeNodeLabel;
import com.nornerio.jobsafety.treeview.TreeNodePid;

public class SpecialTypeInfoBean {

    @TreeNodeId
    public String id;

    @TreeNodePid
    public String pId;

    @TreeNodeLabel
    public String name;

}
