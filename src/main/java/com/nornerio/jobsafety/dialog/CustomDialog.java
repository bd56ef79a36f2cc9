/*
 * A subclass supplies setData. onCreate wires a RecyclerView whose anonymous adapter inflates
 * R.layout.item_custom_dialog for each row through the library's common holder and hands each row
 * and its item to setData. The window is placed at the bottom at full width, with its decor
 * padding removed. The item list is kept as passed in, and the row count follows its size.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;

import java.util.List;

/**
 * Bottom single-choice list. Callers bind each row (R.id.custom_dialog_tv) and its click in
 * setData; the dialog itself only lists the items and offers cancel.
 */
public abstract class CustomDialog<T> extends Dialog {
    private Context mContext;
    private List<T> mDatas;

    public CustomDialog(Context context, List<T> datas) {
        super(context, R.style.BottomDialogStyle);
        mContext = context;
        mDatas = datas;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_custom_layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.getDecorView().setPadding(0, 0, 0, 0);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.dialog_rcv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(new RecyclerView.Adapter<RecycleCommonViewHolder>() {
            @Override
            public RecycleCommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Each row holder comes from the library's getViewHolder, with this dialog's
                // context and the RecyclerView as the parent.
                return RecycleCommonViewHolder.getViewHolder(mContext, parent, R.layout.item_custom_dialog);
            }

            @Override
            public void onBindViewHolder(RecycleCommonViewHolder holder, int position) {
                // RecyclerView binds again whenever a row view is reused for another position, so
                // setData has to set every view it touches rather than rely on what a previous
                // item left there.
                setData(holder, mDatas.get(position));
            }

            @Override
            public int getItemCount() {
                // A null list shows no rows.
                return mDatas == null ? 0 : mDatas.size();
            }
        });
        findViewById(R.id.customdialog_cancle_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; no callback tells the subclass that no choice was made.
                dismiss();
            }
        });
    }

    /** Binds one row: its text and what a tap on it does. */
    protected abstract void setData(RecycleCommonViewHolder holder, T item);
}
