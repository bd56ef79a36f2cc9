/*
 * Shows a list of data as an expandable tree in a full-width dialog pinned to the bottom of the
 * screen. onCreate builds a CommonTreeAdapter over the stored data, with 0 as the default expand
 * level. It forwards every node tap, with the node's row position, to the single
 * OnItemClickListener.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.CommonTreeAdapter;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.treeview.TreeListViewAdapter;

import java.util.List;

/**
 * Bottom tree pick-list. Every tapped node goes to the listener at once (a branch also expands or
 * collapses); the listener decides when to close.
 */
public class CommonDialog<T> extends Dialog {
    private Context mContext;
    private List<T> mDatas;
    private OnItemClickListener mListener;

    public CommonDialog(Context context, List<T> datas) {
        super(context, R.style.BottomDialogStyle);
        mContext = context;
        mDatas = datas;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common_layout);
        // The window attributes are set after setContentView: bottom gravity, MATCH_PARENT width
        // and WRAP_CONTENT height. The decor padding is cleared so the list reaches both screen
        // edges.
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.getDecorView().setPadding(0, 0, 0, 0);
        ListView listView = (ListView) findViewById(R.id.dialog_listview);
        // If the adapter constructor throws IllegalAccessException, the stack trace is printed and
        // the list shows nothing. The IllegalArgumentException it also declares is unchecked and
        // is not caught here.
        try {
            CommonTreeAdapter<T> adapter = new CommonTreeAdapter<>(listView, mContext, mDatas, 0);
            listView.setAdapter(adapter);
            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, View view, int position) {
                    // The listener is read at tap time, so setOnItemClickListener may be called
                    // before or after the dialog is shown.
                    if (mListener != null) {
                        mListener.onItemClick(node, position);
                    }
                }
            });
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Node node, int position);
    }
}
