/*
 * Builds the observation card detail list, where each row holds one ObservalCardDataInfoBean with
 * a remarks line, a header and a nested RecyclerView of its children. Position 0 uses the first
 * header style and labels its first five children in order. Positions 1 to 5 use the second header
 * style with a fixed label in parentheses. Each bind creates an ObservalCardDetailChildAdapter for
 * the row's children and passes it the id and type lists given to the constructor.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChildDataInfoBean;
import com.nornerio.jobsafety.bean.ObservalCardDataInfoBean;
import com.nornerio.jobsafety.dialog.RemarksDialog;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

public class ObservalCardDetailAdapter extends BaseRecycleViewAdapter<ObservalCardDataInfoBean> {
    /**
     * This field and mAdapter are overwritten on every bind, so they only hold the values for the
     * row bound last.
     */
    private List<ChildDataInfoBean> mChildDataInfoBeanList;
    private ObservalCardDetailChildAdapter mAdapter;
    private List<String> mIdList;
    private List<String> mTypeList;

    /**
     * idList and typeList are kept as given and passed unchanged to every child adapter.
     */
    public ObservalCardDetailAdapter(Activity activity, List<ObservalCardDataInfoBean> list,
                                     List<String> idList, List<String> typeList, int layoutId) {
        super(activity, list, layoutId);
        mIdList = idList;
        mTypeList = typeList;
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final ObservalCardDataInfoBean observalCardDataInfoBean, int position) {
        final TextView remarksTv = holder.getView(R.id.item_observal_remark_tv);
        remarksTv.setText(observalCardDataInfoBean.remarks);
        // Posting waits until the text view has been laid out, because getLayout can return null
        // before that.
        remarksTv.post(new Runnable() {
            @Override
            public void run() {
                // Clears any handler left over from the bean this recycled view showed before, so
                // only rows whose remarks are cut off stay clickable.
                remarksTv.setOnClickListener(null);
                remarksTv.setClickable(false);
                final Layout layout = remarksTv.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > 0) {
                        // Last line is ellipsized: the remarks are cut off, so show them in full in a dialog on click
                        if (layout.getEllipsisCount(lines - 1) > 0) {
                            remarksTv.setOnClickListener(new View.OnClickListener() {
                                // The dialog is created on the first tap and reused for later taps
                                // on the same row.
                                private RemarksDialog mRemarksDialog;

                                @Override
                                public void onClick(View v) {
                                    if (null == mRemarksDialog) {
                                        mRemarksDialog = new RemarksDialog(mActivity);
                                    }
                                    mRemarksDialog.show(observalCardDataInfoBean.remarks);
                                }
                            });
                        }
                    }
                }
            }
        });

        mChildDataInfoBeanList = observalCardDataInfoBean.list;

        if (position == 0) {
            //设置标题显示
            holder.getView(R.id.item_observal_title_first_ll).setVisibility(View.VISIBLE);
            holder.getView(R.id.item_observal_title_second_ll).setVisibility(View.GONE);
            holder.setText(R.id.item_observal_title_first_tv, observalCardDataInfoBean.name);

            // The loop stops at the end of the list, so with three children only the first three
            // get labels. Children past the fifth keep whatever titleDes they already had.
            for (int i = 0; mChildDataInfoBeanList != null && i < mChildDataInfoBeanList.size(); i++) {
                ChildDataInfoBean bean = mChildDataInfoBeanList.get(i);
                if (i == 0) {
                    bean.titleDes = "人";
                } else if (i == 1) {
                    bean.titleDes = "机";
                } else if (i == 2) {
                    bean.titleDes = "料";
                } else if (i == 3) {
                    bean.titleDes = "法";
                } else if (i == 4) {
                    bean.titleDes = "环";
                }
            }
        } else {
            holder.getView(R.id.item_observal_title_first_ll).setVisibility(View.GONE);
            holder.getView(R.id.item_observal_title_second_ll).setVisibility(View.VISIBLE);
            holder.setText(R.id.item_observal_title_second_tv, observalCardDataInfoBean.name);
            // Positions beyond 5 leave this label view with the text it already had.
            if (position == 1) {
                holder.setText(R.id.item_observal_title_des_tv, "(人)");
            } else if (position == 2) {
                holder.setText(R.id.item_observal_title_des_tv, "(机)");
            } else if (position == 3) {
                holder.setText(R.id.item_observal_title_des_tv, "(料)");
            } else if (position == 4) {
                holder.setText(R.id.item_observal_title_des_tv, "(法)");
            } else if (position == 5) {
                holder.setText(R.id.item_observal_title_des_tv, "(环)");
            }
        }


        // With no children, the nested list's adapter is set to null so a reused view does not
        // show another row's children.
        if (mChildDataInfoBeanList != null && mChildDataInfoBeanList.size() > 0) {
            RecyclerView rcv = holder.getView(R.id.item_observal_rcv);
            // A new layout manager is set on every bind.
            rcv.setLayoutManager(new LinearLayoutManager(mActivity));
            // The tag marks a RecyclerView that already has a divider, so rebinding the same view
            // does not add another decoration.
            if (rcv.getTag(R.id.item_observal_rcv) == null) {
                rcv.addItemDecoration(new DividerItemDecoration(mActivity, 1));
                rcv.setTag(R.id.item_observal_rcv, Boolean.TRUE);
            }

            // Row 0 gets the true flag and its own child layout, and every other row gets false
            // and the second child layout.
            if (position == 0) {
                mAdapter = new ObservalCardDetailChildAdapter(mActivity, true, mChildDataInfoBeanList,
                        mIdList, mTypeList, R.layout.item_observal_card_childview);
            } else {
                mAdapter = new ObservalCardDetailChildAdapter(mActivity, false, mChildDataInfoBeanList,
                        mIdList, mTypeList, R.layout.item_observal_card_childview2);
            }

            rcv.setAdapter(mAdapter);
        } else {
            ((RecyclerView) holder.getView(R.id.item_observal_rcv)).setAdapter(null);
        }


    }
}
