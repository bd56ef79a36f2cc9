/*
 * Renders an editable review-item tree. Each node row shows its name, a score picker on leaf nodes
 * only, and a remark field. Picking a score from a 0 to 5 dialog, or leaving the remark field,
 * stores the value in a map keyed by node. It also writes the value into each bean in mDatas whose
 * id matches the node. Rebound rows read these maps first, so scrolled-away edits reappear instead
 * of the node's original values. The node and remark field that last gained focus are exposed in
 * public fields.
 */
package com.nornerio.jobsafety.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.treeview.ReviewTreeListViewAdapter;
import com.nornerio.jobsafety.view.ClearEditText;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The class declares its own type parameter named ReviewItemInfoBean, which is why the bean type
 * is spelled out with its full package name everywhere here.
 */
public class ReviewItemTreeAdapter<ReviewItemInfoBean> extends ReviewTreeListViewAdapter<com.nornerio.jobsafety.bean.ReviewItemInfoBean> {

    private CustomDialog<String> mScoreDialog;
    /**
     * Shown as dialog rows in this order; the chosen string is stored as is.
     */
    private List<String> mScoreList = Arrays.asList("0", "1", "2", "3", "4", "5");
    /**
     * A picked score stored here takes priority over the node's own value whenever the row is
     * rebound.
     */
    private Map<Node, String> mChosenScores = new HashMap<Node, String>();
    /**
     * Filled only when a remark field loses focus.
     */
    private Map<Node, String> mTypedRemarks = new HashMap<Node, String>();
    /**
     * Set together with mNode whenever a remark field gains focus; neither is cleared on focus
     * loss, so both point to the last focused row.
     */
    public ClearEditText mExplainCet;
    public List<com.nornerio.jobsafety.bean.ReviewItemInfoBean> mDatas;
    public Node mNode;


    public ReviewItemTreeAdapter(ListView mTree, Context context, List<com.nornerio.jobsafety.bean.ReviewItemInfoBean> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
        this.mDatas = datas;
    }

    @Override
    public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Row views are inflated once and then reused, with their holder kept in the view's tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_review_item_view, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.item_title_tv);
            viewHolder.score = (EditView) convertView.findViewById(R.id.item_score_editview);
            viewHolder.explain = (ClearEditText) convertView.findViewById(R.id.item_explain_cet);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.label.setText(node.getName());
        if (node.isLeaf()) {
            viewHolder.score.setVisibility(View.VISIBLE);
            // Until a score is picked for this node, the row shows the node's getAppModule value.
            viewHolder.score.setContentTv(mChosenScores.containsKey(node) ? mChosenScores.get(node) : node.getAppModule());
        } else {
            viewHolder.score.setVisibility(View.GONE);
        }
        viewHolder.explain.setText(mTypedRemarks.containsKey(node) ? mTypedRemarks.get(node) : node.getDes());
        // Final copy so the listeners below can reach this row's views.
        final ViewHolder finalViewHolder = viewHolder;

        // Listeners are replaced on every bind, so a reused view acts on the node it currently
        // shows.
        viewHolder.score.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap; the field holds the latest one so the row
                // handler inside can dismiss it.
                mScoreDialog = new CustomDialog<String>(mContext, mScoreList) {
                    @Override
                    protected void setData(RecycleCommonViewHolder holder, final String item) {
                        holder.setText(R.id.custom_dialog_tv, item);
                        holder.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                finalViewHolder.score.setContentTv(item);
                                mChosenScores.put(node, item);
                                mScoreDialog.dismiss();
                                for (int i = 0; i < mDatas.size(); i++) {
                                    com.nornerio.jobsafety.bean.ReviewItemInfoBean reviewItemInfoBean = mDatas.get(i);
                                    // Every bean with a matching id gets the score, not only the
                                    // first.
                                    if (reviewItemInfoBean.id == node.getId()) {
                                        reviewItemInfoBean.score = item;
                                    }
                                }
                            }
                        });
                    }
                };
                mScoreDialog.show();
            }
        });
        viewHolder.explain.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mNode = node;
                    mExplainCet = finalViewHolder.explain;
                } else {
                    // Text is saved only on focus loss, so a remark still being typed in the
                    // focused field is not yet in mTypedRemarks or the beans.
                    String des = finalViewHolder.explain.getText().toString();
                    mTypedRemarks.put(node, des);
                    for (int i = 0; i < mDatas.size(); i++) {
                        com.nornerio.jobsafety.bean.ReviewItemInfoBean reviewItemInfoBean = mDatas.get(i);
                        if (reviewItemInfoBean.id == node.getId()) {
                            reviewItemInfoBean.remarks = des;
                        }
                    }
                }
            }
        });
        return convertView;
    }

    private final class ViewHolder {
        TextView label;
        EditView score;
        ClearEditText explain;
    }

}
