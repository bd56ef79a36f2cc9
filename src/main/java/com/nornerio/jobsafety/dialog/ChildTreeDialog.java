/*
 * A top-anchored dialog that shows a list as a tree through CommonTreeAdapter and reports each
 * tapped node straight away. A tap greys the tapped row, clears the previous row's highlight, and
 * passes the node and its position to the listener; the dialog itself stays open. show plays a
 * scale animation that grows the list downward from its top edge, and dismiss clears it.
 * setOnItemClickListener must be called before the first tap.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.CommonTreeAdapter;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.treeview.TreeListViewAdapter;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.List;

/**
 * 树形结构的dialog
 */
public class ChildTreeDialog<T> extends Dialog {
    private TextView mTitleTv, mCancleTv;
    private Activity mContext;
    private List<T> mDatas;
    /**
     * -1 means no row has been highlighted yet. mClickView holds the view of the highlighted row
     * so its background can be cleared later.
     */
    private int mClickItem = -1;
    private View mClickView;
    private OnItemClickListener mListener;
    private ListView mListView;
    private ScaleAnimation mAnimation;
    private String mTitle;

    public ChildTreeDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Stores the title and data that onCreate hands to the title bar and the adapter.
     */
    public ChildTreeDialog(Activity context, String title, List<T> datas) {
        this(context, R.style.DialogStyle);
        this.mContext = context;
        this.mTitle = title;
        this.mDatas = datas;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_tree_layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // initView must run first, because initTitle and initData use the views it finds.
        initView();
        initTitle();
        initData();
    }

    private void initTitle() {
        mTitleTv.setText(mTitle);
        mCancleTv.setVisibility(View.VISIBLE);
        mCancleTv.setText("取消");
        mCancleTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void initView() {
        mListView = findViewById(R.id.dialog_listview);
        mTitleTv = findViewById(R.id.titlebar_center_tv);
        mCancleTv = findViewById(R.id.titlebar_right_tv_one);
    }

    private void initData() {
        try {
            // The adapter constructor can throw IllegalAccessException. The exception is only
            // logged, and the list is then left without an adapter.
            CommonTreeAdapter commonTreeAdapter = new CommonTreeAdapter(mListView, mContext, mDatas, 1);
            mListView.setAdapter(commonTreeAdapter);
            commonTreeAdapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, View view, int position) {
                    // On the first tap, or a tap on the same row, the row is only painted.
                    // Otherwise the old row's background is cleared first. Example: tap position
                    // 2, then position 5; row 2 goes back to no background, row 5 turns grey, and
                    // mClickItem becomes 5.
                    if (mClickItem == -1 || mClickItem == position) {
                        view.setBackgroundColor(UIUtil.getColor(R.color.color_e0e0e0));
                    } else {
                        mClickView.setBackgroundResource(0);
                        view.setBackgroundColor(UIUtil.getColor(R.color.color_e0e0e0));
                    }
                    mClickView = view;
                    mClickItem = position;
                    mListener.onItemClick(node, position);
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void show() {
        super.show();
        // Built once and reused on every show. X stays at 1 while Y scales from 0 to 1 around
        // pivot Y 0, so the list unfolds from its top edge over 500 ms.
        if (mAnimation == null) {
            mAnimation = new ScaleAnimation(
                    1f, 1f, //值1，1表x，y轴至始至终保持一致
                    0, 1f, //x轴不变，y轴从0到1
                    Animation.RELATIVE_TO_SELF, 0.7f, //X轴以自身为参照，中心点在0.7处
                    Animation.RELATIVE_TO_SELF,//Y轴的伸缩模式
                    0);
            mAnimation.setDuration(500L);
        }
        mListView.startAnimation(mAnimation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Guards the case where dismiss runs before onCreate has found the list view.
        if (mListView != null) {
            mListView.clearAnimation();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Node node, int position);
    }
}
