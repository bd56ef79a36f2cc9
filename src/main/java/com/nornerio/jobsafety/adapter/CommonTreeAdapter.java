/*
 * Renders each visible row of the tree that TreeListViewAdapter builds from the data list, reusing
 * row views when it can. The base class keeps each node's state (expanded flag, leaf, icon) and
 * calls getConvertView for each position. This class only maps that state onto the row's icon,
 * name and arrow.
 */
package com.nornerio.jobsafety.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.treeview.TreeListViewAdapter;

import java.util.List;

/**
 * Tree row: the node's own icon when it has one, its name, and for a branch an arrow that points
 * down while it is expanded.
 */
public class CommonTreeAdapter<T> extends TreeListViewAdapter<T> {

    /**
     * Both declared exceptions can only come from the base constructor, and defaultExpandLevel is
     * passed to it unchanged.
     */
    public CommonTreeAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_tree_node, parent, false);
        }
        ImageView iconIv = (ImageView) convertView.findViewById(R.id.item_tree_icon_iv);
        ImageView arrowIv = (ImageView) convertView.findViewById(R.id.item_tree_arrow_iv);
        ((TextView) convertView.findViewById(R.id.item_tree_name_tv)).setText(node.getName());
        // An icon id of 0 means the node has no icon, so the view is set to GONE and the name
        // moves into its space.
        if (node.getIcon() != 0) {
            iconIv.setVisibility(View.VISIBLE);
            iconIv.setImageResource(node.getIcon());
        } else {
            iconIv.setVisibility(View.GONE);
        }
        // Leaves keep the arrow's space with INVISIBLE rather than GONE, so their names line up
        // with those of branches.
        if (node.isLeaf()) {
            arrowIv.setVisibility(View.INVISIBLE);
        } else {
            arrowIv.setVisibility(View.VISIBLE);
            arrowIv.setImageResource(node.isExpand() ? R.mipmap.down : R.mipmap.icon_gray_arrow);
        }
        return convertView;
    }
}
