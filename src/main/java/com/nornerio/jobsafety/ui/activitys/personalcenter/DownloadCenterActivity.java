/*
 * Lists the files in the app's download directory and lets the user delete one through the single
 * item in each row's right-side swipe menu. initData fills mFileDatas, which the adapter shares.
 * onItemClick removes from that same list before refreshing, so the rows match the list. If the
 * download directory path is null, no layout manager, adapter or swipe menu is set up, but the
 * menu click listener is still registered.
 */
package com.nornerio.jobsafety.ui.activitys.personalcenter;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.DownloadCenterAdapter;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.FileUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Description: 下载中心
 */
public class DownloadCenterActivity extends RHBaseActivity implements OnSwipeMenuItemClickListener,View.OnClickListener {
    private SwipeMenuRecyclerView mRecyclerView;
    /**
     * This list is shared with mAdapter, so edits here show after notifyDataSetChanged. It starts
     * empty, so an unreadable directory just shows no rows.
     */
    private List<File> mFileDatas;
    private DownloadCenterAdapter mAdapter;

    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        mFileDatas = new ArrayList<>();
        if(FileUtil.getDownloadDir()!=null) {
            // listFiles returns null when the path is not a readable directory, and the next check
            // leaves the list empty in that case.
            File[] files = new File(FileUtil.getDownloadDir()).listFiles();
            if (files != null) {
                // Arrays.asList gives a fixed-size view, so its entries are copied into the
                // ArrayList, which allows removal on delete.
                List<File> fileList = Arrays.asList(files);
                mFileDatas.addAll(fileList);
            }
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
            mAdapter = new DownloadCenterAdapter(mActivity, mFileDatas, R.layout.item_uoload_attachment);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, 1));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                    // getDimensionPixelSize turns the dp_60 resource into a whole pixel count used
                    // as the menu item width.
                    int width = getResources().getDimensionPixelSize(R.dimen.dp_60);

                    SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                            .setText("删除")
                            .setBackgroundDrawable(R.color.color_15aa5a)
                            .setTextColor(Color.WHITE)
                            .setWidth(width)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    // Only the right menu gets an item, so a menuPosition of 0 in onItemClick can
                    // only be this delete entry.
                    swipeRightMenu.addMenuItem(deleteItem);
                }
            });
        }
        mRecyclerView.setSwipeMenuItemClickListener(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("下载中心")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.download_center_srcv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_download_center;
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        // The menu is closed first so the row is not left swiped open while the list redraws.
        closeable.smoothCloseRightMenu();
        File file = mFileDatas.get(adapterPosition);
        if(menuPosition == 0){//点击了删除
            file.delete();
            // Removal goes by object after the file is deleted on disk. For example, deleting row
            // 2 drops that file from mFileDatas, and the later rows shift up by one.
            mFileDatas.remove(file);
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_rl:finish();
                 break;
        }
    }
}
