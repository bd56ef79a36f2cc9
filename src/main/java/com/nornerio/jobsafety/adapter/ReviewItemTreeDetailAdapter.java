/*
 * Read-only view of the review tree. Each row shows the node name and remark and, on leaf nodes
 * only, the score from getAppModule. Row views are inflated once per recycled view, with their
 * holder kept in the view tag. Nothing here writes back to the nodes or the data list.
 */
package com.nornerio.jobsafety.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.treeview.ReviewTreeListViewAdapter;

import java.util.List;

/**
 * The type parameter is named ReviewItemInfoBean, so the bean type is written with its full
 * package name.
 */
public class ReviewItemTreeDetailAdapter<ReviewItemInfoBean>
        extends ReviewTreeListViewAdapter<com.nornerio.jobsafety.bean.ReviewItemInfoBean> {

    public ReviewItemTreeDetailAdapter(ListView mTree, Context context,
                                       List<com.nornerio.jobsafety.bean.ReviewItemInfoBean> datas,
                                       int defaultExpandLevel) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(final Node node, final int position,
                               View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_review_item_view_detail, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.scoreLl = (LinearLayout) convertView.findViewById(R.id.score_editview_ll);
            viewHolder.label = (TextView) convertView.findViewById(R.id.item_title_tv);
            viewHolder.score = (TextView) convertView.findViewById(R.id.item_score_tv);
            viewHolder.explain = (TextView) convertView.findViewById(R.id.item_explain_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.label.setText(node.getName());
        if (node.isLeaf()) {
            // The whole score block is hidden on non-leaf rows; the score text is set only for
            // leaves, so a reused view may hold an old score but it stays hidden.
            viewHolder.scoreLl.setVisibility(View.VISIBLE);
            viewHolder.score.setText(node.getAppModule());
        } else {
            viewHolder.scoreLl.setVisibility(View.GONE);
        }
        viewHolder.explain.setText(node.getDes());
        // Disabled on every bind so the score cannot be interacted with.
        viewHolder.score.setEnabled(false);

        return convertView;
    }

    private final class ViewHolder {
        TextView label;
        LinearLayout scoreLl;
        TextView score;
        TextView explain;
    }

}
