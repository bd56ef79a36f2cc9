/*
 * Lists the given strings in a centered RecyclerView dialog and reports the tapped row's position
 * to an ItemClickListener. The constructor stores the Activity and the list, and onCreate sizes
 * the window and builds the adapter. Each row's click calls the listener set through
 * setItemClickListener, and the dialog does not dismiss itself on a tap.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.ScreenSizeUtil;

import java.util.List;

/**
 * @func : 首页选择列表对话框
 **/

public class HomeSelectDialog extends Dialog {
    private Context mContext;
    private RecyclerView mRecyclerView;
    private List<String> mDatas;
    private Activity mActivity;
    private ItemClickListener mListener;

    /**
     * Delegates to the theme constructor first so that mContext is set, then keeps the Activity
     * used by the layout manager and adapter, plus the list to show; the list must be non-null
     * because initData reads its size.
     */
    public HomeSelectDialog(Context context, Activity activity, List<String> datas) {
        this(context, R.style.NormalDialogStyle);
        mActivity = activity;
        mDatas = datas;
    }

    public HomeSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_select_view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // The dialog is two thirds of the screen width, so a 1080-pixel screen gives 720, and its
        // height follows the list content.
        params.width = ScreenSizeUtil.getInstance(mContext).getScreenWidth() * 2 / 3;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // A touch outside the window closes this dialog.
        setCanceledOnTouchOutside(true);
        initView();
        initData();
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findViewById(R.id.dialog_rcv);
    }

    /**
     * Runs once from onCreate, so the adapter shows the list that was passed at construction.
     */
    private void initData() {
        LogUtil.e("size:" + mDatas.size());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(new ItemAdapter(mActivity, mDatas, R.layout.item_dialog_home_select));
    }

    //=====================================供外界调用接口============================================//
    public void setItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public interface ItemClickListener {
        void onClickListener(int pos);
    }

    //=============================================adapter===========================================//
    private class ItemAdapter extends BaseRecycleViewAdapter<String> {

        public ItemAdapter(Activity activity, List<String> datas, int layoutId) {
            super(activity, datas, layoutId);
        }

        @Override
        public void convert(RecycleCommonViewHolder holder, String item, int pos) {
            holder.setText(R.id.item_content_des_tv, item);
            holder.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    mListener.onClickListener(position);
                }
            });
        }
    }
}
