/*
 * Bottom-sheet list dialog with cancel and confirm buttons, where subclasses decide how each item
 * is drawn and what confirm does. The constructor stores the context and items, and onCreate sizes
 * the window to full width and builds the RecyclerView. Each row binding is handed to setData.
 * Cancel dismisses the dialog, while confirm only calls ensureClick and leaves dismissing to the
 * subclass.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

/**
 * @func : 底部多选对话框
 **/

public abstract class MoreSelectDialog<T> extends Dialog {
    private Context mContext;
    private  List<T> mDatas;
    private RecyclerView mRecyclerView;

    /**
     * The context must be an Activity, because loadData casts it to one for the adapter.
     */
    public MoreSelectDialog(@NonNull Context context,List<T> datas) {
        this(context, R.style.BottomDialogStyle);
        mContext = context;
        mDatas=datas;
    }

    public MoreSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_more_select_layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        // Removing the decor padding lets the list span the full screen width.
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        initView();
        loadData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.dialog_rcv);
        findViewById(R.id.customdialog_cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Confirm does not dismiss the dialog; ensureClick must do that if the dialog should
        // close.
        findViewById(R.id.customdialog_ensule_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ensureClick();
            }
        });
    }

    /**
     * Runs once from onCreate, so the adapter is bound to the list given at construction.
     */
    private void loadData(){
        DialogAdapter adapter=new DialogAdapter((Activity) mContext, mDatas,
                R.layout.item_more_select_view);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(adapter);
    }

    private class DialogAdapter extends BaseRecycleViewAdapter<T>{

        public DialogAdapter(Activity activity, List<T> datas, int layoutId) {
            super(activity, datas, layoutId);
        }

        @Override
        public void convert(RecycleCommonViewHolder holder, T item, int position) {
            setData(holder,item);
        }
    }

    //========================================供外界调用的接口=======================================//
    //设置item布局
    protected abstract void setData(RecycleCommonViewHolder holder, T item);

    //点击了确定按钮
    protected abstract void ensureClick();
}
