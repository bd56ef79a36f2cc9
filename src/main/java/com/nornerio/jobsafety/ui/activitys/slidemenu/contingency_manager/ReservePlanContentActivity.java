/*
 * Lists the attachments of one contingency plan, passed in through the "file_list" extra and
 * titled by the "type" extra, with a swipe-out download button on each row. A download runs
 * HttpDownloadUtil on a pool thread. Its listener posts messages through mHandler so that
 * DownloadDialog is updated on the main thread: what 0 carries progress, 1 means done and 2 means
 * failed. After a success, the dialog's open action shows images in CheckBigImageDialog and hands
 * other files to LocalFileBrowseActivity. In onDestroy, mDestroyed is set and pending messages are
 * removed, so late messages do not touch the dialog.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.contingency_manager;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ReservePlanContentAdapter;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ReservePlanDetailInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.factory.ThreadPoolProxyFactory;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;

/**
*功能 应急预案内容
*/
public class ReservePlanContentActivity extends RHBaseActivity implements View.OnClickListener,
        OnSwipeMenuItemClickListener {

    private TitleBarHelper mTitleBarHelper;
    private SwipeMenuRecyclerView mRecyclerView;
    private List<ReservePlanDetailInfoBean> mFilesList;
    private DownloadDialog mDownloadDialog;
    /**
     * Set in onDestroy and checked first by the handler, so messages that arrive late are ignored.
     */
    private boolean mDestroyed;
    private HttpDownloadUtil mDownloadUtil;
    /**
     * Name of the most recently started download. It is written on the pool thread and read on the
     * main thread when the file is opened.
     */
    private String mFileName;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_reserve_plan_content;
    }

    @Override
    protected void init() {
        initData();
    }

    @Override
    protected void initTitle() {
        // Kept in a field because initData sets the middle title only after reading the intent.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (SwipeMenuRecyclerView) view.findViewById(R.id.recycler_view);
    }

    private void initData() {
        Intent intent = getIntent();
        mFilesList = (List<ReservePlanDetailInfoBean>) intent.getSerializableExtra("file_list");
        String type = intent.getStringExtra("type");
        // Type codes "10", "20" and "30" pick the title; any other value leaves the middle title
        // unset.
        if ("10".equals(type)) {
            mTitleBarHelper.setMiddleTitleText("综合应急预案");
        } else if ("20".equals(type)) {
            mTitleBarHelper.setMiddleTitleText("专项应急预案");
        } else if ("30".equals(type)) {
            mTitleBarHelper.setMiddleTitleText("现场处置方案");
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        mRecyclerView.setAdapter(new ReservePlanContentAdapter(mActivity, mFilesList, R.layout.item_uoload_attachment));
        mRecyclerView.setSwipeMenuCreator(new SwipeMenuCreator() {
            @Override
            public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType) {
                // Only one right-side item is added, so menuPosition 0 in onItemClick always means
                // download.
                int width = getResources().getDimensionPixelSize(R.dimen.dp_60);
                SwipeMenuItem downloadItem = new SwipeMenuItem(mContext)
                        .setBackgroundDrawable(R.color.color_199ed8)
                        .setText("下载")
                        .setTextColor(Color.WHITE)
                        .setWidth(width)
                        .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                rightMenu.addMenuItem(downloadItem);
            }
        });
        mRecyclerView.setSwipeMenuItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(Closeable closeable, int adapterPosition, int menuPosition, int direction) {
        closeable.smoothCloseRightMenu();
        if (menuPosition == 0) {
            // The adapter position indexes mFilesList directly, since the adapter was built from
            // the same list.
            final FilesBean filesBean = mFilesList.get(adapterPosition).content;
            if (mDownloadDialog == null) {
                mDownloadDialog = new DownloadDialog(mContext);
            }
            mDownloadDialog.show();
            // The download helper and its listener are created once and reused for every later
            // download.
            if (mDownloadUtil == null) {
                mDownloadUtil = new HttpDownloadUtil();
                mDownloadUtil.setDownloadListener(new HttpDownloadUtil.DownloadListener() {
                    @Override
                    public void onSuccess() {
                        sendMsg(1, 0);
                    }

                    @Override
                    public void onDownloading(int progress) {
                        sendMsg(0, progress);
                    }

                    @Override
                    public void onFailure() {
                        sendMsg(2, 0);
                    }
                });
            }
            ThreadPoolProxyFactory.createCommonThreadPoolProxy().executor(new Runnable() {
                @Override
                public void run() {
                    // The millisecond prefix keeps repeated downloads of the same file apart, e.g.
                    // "plan.pdf" becomes "<millis>&plan.pdf".
                    mFileName = System.currentTimeMillis() + "&" + filesBean.fileName;
                    // The download URL is fileUrl and realName joined as they stand; the saved
                    // name is mFileName.
                    mDownloadUtil.downloadFiles(filesBean.fileUrl + filesBean.realName, mFileName, filesBean.fileSize);
                }
            });
        }
    }

    /**
     * Progress is boxed into obj as an Integer, which the progress case casts back; for the done
     * and failed cases it is 0 and unused.
     */
    private void sendMsg(int what, int progress) {
        Message message = new Message();
        message.what = what;
        message.obj = progress;
        mHandler.sendMessage(message);
    }

    /**
     * Built during construction on the main thread, so the handler binds to the main looper and
     * handleMessage can touch views.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) return;
            switch (msg.what) {
                case 0: // 当前进度
                    mDownloadDialog.setProgress((Integer) msg.obj);
                    break;
                case 1: // 下载完成
                    ToastUtil.showToast("下载成功,已保存至下载中心", 0, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // Takes the text after the last dot, compared in lower case; with no
                            // dot, lastIndexOf gives -1 and the whole name is used.
                            String extensionName = mFileName.substring(mFileName.lastIndexOf(".") + 1);
                            String path = FileUtil.getDownloadDir() + mFileName;
                            if ("jpg".equals(extensionName.toLowerCase()) || "png".equals(extensionName.toLowerCase())
                                    || "jpeg".equals(extensionName.toLowerCase())) {
                                new CheckBigImageDialog(mContext, "file://" + path).show();
                            } else {
                                Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                                intent.putExtra("url", path);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case 2: // 下载失败
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("下载失败", 1, 0);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDestroyed = true;
        // A null token removes every pending message and callback of this handler.
        mHandler.removeCallbacksAndMessages(null);
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
    }
}
