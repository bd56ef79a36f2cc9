package com.nornerio.jobsafety.treeview;

import java.util.ArrayList;
import java.util.List;

/**
 * 树的一个节点。Built by TreeListViewAdapter from the fields of a bean that carry the TreeNode*
 * annotations; level and the parent/children links come from matching pId to id.
 */
public class Node {
    private String id;
    private String pId;
    private String name;
    private String des;
    private String desId;
    private String appModule;
    private int icon;
    private boolean isExpand;
    private Node parent;
    private List<Node> children = new ArrayList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getDesId() {
        return desId;
    }

    public void setDesId(String desId) {
        this.desId = desId;
    }

    public String getAppModule() {
        return appModule;
    }

    public void setAppModule(String appModule) {
        this.appModule = appModule;
    }

    /**
     * The bean's own icon resource (TreeNodeIcon), 0 when it has none.
     */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.isEmpty();
    }

    /**
     * 0 for a root, one more for each ancestor.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * Collapsing a node collapses its whole subtree too.
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        if (!isExpand) {
            for (Node child : children) {
                child.setExpand(false);
            }
        }
    }

    /**
     * Shown when every ancestor is expanded.
     */
    public boolean isParentExpand() {
        return parent == null || (parent.isExpand() && parent.isParentExpand());
    }
}
