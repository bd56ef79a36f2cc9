/*
 * A paged, searchable list of management-system files fetched from the server ten at a time, with
 * pull-to-refresh, load-more and a swipe menu to download a file. Each of initData, search,
 * refresh and load-more calls getFilesList. Before the call, one of the flags mIsFirst, mIsSearch,
 * mIsRefresh or mIsLoadMore is set so the shared response callback knows whether to replace or
 * append entries. Downloads report progress through sendMsg into mHandler, which drives
 * DownloadDialog and, on success, opens the saved file. onDestroy sets mDestroyed and cancels
 * pending messages and requests so late callbacks do not touch the closed screen.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.manage_system;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.FileAdapter;
import com.nornerio.jobsafety.bean.FileInfoBean;
import com.nornerio.jobsafety.bean.ManagerSystemFilesListBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.RepairIntegrityModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.OkHttpDownloadUtil;
import com.nornerio.jobsafety.view.PullableMenuRecycleView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.KeyboardUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.yanzhenjie.recyclerview.swipe.Closeable;
import com.yanzhenjie.recyclerview.swipe.OnSwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;

import java.util.ArrayList;
import java.util.List;

public class CommonFileActivity2 extends RHBaseActivity implements View.OnClickListener, OnSwipeMenuItemClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

    private PullToRefreshLayoutTwo mRefreshLayout;
    private PullableMenuRecycleView mRecycleView;
    private FileAdapter mAdapter;
    private List<FileInfoBean> mFileList = new ArrayList<>();
    private String mType;
    private TitleBarHelper mTitleBarHelper;
    private RepairIntegrityModel mRepairIntegrityModel;
    /**
     * Current page number, kept as a string because it is passed straight to the request; it is
     * parsed and re-formatted when stepping pages.
     */
    private String mCurrPage = "1";
    /**
     * Stays true until the first successful response, so the loading view is replaced by the data
     * view only once.
     */
    private boolean mIsFirst = true;
    /**
     * Search keyword sent with every page request. It is null on the first load and empty after a
     * refresh.
     */
    private String mFileName;
    // local name of the file being downloaded, kept apart from the search keyword
    private String mDownloadFileName;
    private EditText mSearchEt;
    private TextView mSearchTv;
    private LoadingProgressDialog mLoadingProgressDialog;
    private boolean mIsSearch;
    private DownloadDialog mDownloadDialog;
    /**
     * Set in onDestroy; mHandler checks it before touching the download dialog.
     */
    private boolean mDestroyed;
    private OkHttpDownloadUtil mDownloadUtil;
    private TextView mEmptyTv;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity);
        mTitleBarHelper.setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        // The search and empty views are looked up on the activity, the list and refresh layout on
        // the passed view.
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mSearchTv = (TextView) findViewById(R.id.tv_search);
        mSearchEt = (EditText) findViewById(R.id.et_search);
        mRecycleView = (PullableMenuRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    private void initListener() {
        mRefreshLayout.setOnRefreshListener(this);
        mSearchTv.setOnClickListener(this);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Accepts the send action or an Enter key. For key events only ACTION_UP runs the
                // search, while other actions are consumed with true, so one Enter press starts
                // one request.
                if (actionId == EditorInfo.IME_ACTION_SEND ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    KeyboardUtil.hideSoftKeyboard(mSearchEt);

                    // Same sequence as the search button: it restarts at page 1 and sets mIsSearch
                    // so the response replaces the list instead of appending.
                    mFileName = mSearchEt.getText().toString();
                    if (mLoadingProgressDialog == null) {
                        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                    }
                    mLoadingProgressDialog.show();
                    mCurrPage = "1";
                    mIsSearch = true;
                    getFilesList(mFileName, mCurrPage);
                    return true;
                }
                return false;
            }
        });
        mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mAdapter = new FileAdapter(mActivity, mFileList, R.layout.item_commom_file_view);
        mRecycleView.setAdapter(mAdapter);
        String userType = SharedPreferencesUtil.getString(mContext, "user_type");
        // The download swipe menu and its click handling are attached only for user_type values
        // other than "4" and "5"; other users get no menu.
        if (!userType.equals("4") && !userType.equals("5")) {
            mRecycleView.setSwipeMenuCreator(new SwipeMenuCreator() {
                @Override
                public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
                    int itemWidth = getResources().getDimensionPixelSize(R.dimen.dp_60);
                    SwipeMenuItem deleteItem = new SwipeMenuItem(mContext)
                            .setBackgroundDrawable(R.color.color_199ed8)
                            .setText("下载")
                            .setTextColor(Color.WHITE)
                            .setWidth(itemWidth)
                            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    swipeRightMenu.addMenuItem(deleteItem);
                }
            });
            mRecycleView.setSwipeMenuItemClickListener(this);
        }
    }

    private void initData() {
        Intent intent = getIntent();
        mType = intent.getStringExtra("type");
        String label = intent.getStringExtra("label");
        // Type and label come from the intent extras. mType is sent with every list request.
        mTitleBarHelper.setMiddleTitleText(label);
        showLoadingView();
        getFilesList(mFileName, mCurrPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.tv_search:
                mFileName = mSearchEt.getText().toString();
                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                mCurrPage = "1";
                mIsSearch = true;
                getFilesList(mFileName, mCurrPage);
                break;
        }
    }

    /**
     * Always requests a page size of 10. The callback shares the flags with the callers and uses
     * 10 as the full-page size when deciding whether more pages exist.
     */
    public void getFilesList(String fileName, String firPage) {
        if (mRepairIntegrityModel == null) {
            mRepairIntegrityModel = new RepairIntegrityModel(mActivity);
        }
        mRepairIntegrityModel.checkManagerSystemList(fileName, mType, firPage, "10", new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                if (mIsFirst) {
                    showDataView();
                    mIsFirst = false;
                }
                // A refresh clears the old entries before appending page 1 and resets the layout's
                // no-more-data marker.
                if (mIsRefresh) {
                    mCurrPage = "1";
                    mIsRefresh = false;
                    if (mFileList.size() > 0) {
                        mFileList.clear();
                    }
                    mRefreshLayout.notData = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }

                // A search result also replaces the list, and the dialog shown by the search
                // trigger is dismissed here.
                if (mIsSearch) {
                    mLoadingProgressDialog.dismiss();
                    mIsSearch = false;
                    if (mFileList.size() > 0) {
                        mFileList.clear();
                    }
                }

                ManagerSystemFilesListBean bean = (ManagerSystemFilesListBean) data;
                if (bean != null) {
                    List<FileInfoBean> filesList = bean.list;
                    if (filesList != null) {
                        if (mEmptyTv.getVisibility() == View.VISIBLE) {
                            mEmptyTv.setVisibility(View.GONE);
                            mRefreshLayout.setVisibility(View.VISIBLE);
                        }
                        mFileList.addAll(filesList);
                        // A short page means it is the last one. For example, 7 entries disable
                        // pull-up, while exactly 10 keep it enabled, so the next load may come
                        // back empty.
                        if (filesList.size() < 10) {
                            mRecycleView.setCanPullUp(false);
                        } else {
                            mRecycleView.setCanPullUp(true);
                        }
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        }
                    } else {
                        // A null page during load-more only marks the end of data. Otherwise the
                        // result is empty, so the empty text replaces the refresh layout and the
                        // list is cleared.
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mRefreshLayout.notData = true;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                            mRecycleView.setCanPullUp(false);
                        } else {
                            if (mEmptyTv.getVisibility() == View.GONE) {
                                mEmptyTv.setVisibility(View.VISIBLE);
                                mRefreshLayout.setVisibility(View.GONE);
                            }
                            if (mAdapter != null) {
                                mFileList.clear();
                            }
                        }
                    }
                } else {
                    if (mIsLoadMore) {
                        mIsLoadMore = false;
                        mRefreshLayout.notData = true;
                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        mRecycleView.setCanPullUp(false);
                    } else {
                        if (mEmptyTv.getVisibility() == View.GONE) {
                            mEmptyTv.setVisibility(View.VISIBLE);
                            mRefreshLayout.setVisibility(View.GONE);
                        }
                        if (mAdapter != null) {
                            mFileList.clear();
                        }
                    }
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void resFailure(String errorMsg) {
                // Before any success, the error text decides between the no-network view and the
                // generic error view. mIsFirst stays true, so a later success still shows the data
                // view.
                if (mIsFirst) {
                    if ("请检查您的网络设置".equals(errorMsg)) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                } else if (mIsRefresh) {
                    mIsRefresh = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                } else if (mIsLoadMore) {
                    // Undoes the increment from onLoadMore so a retry asks for the same page. For
                    // example, a failed request for "3" sets the page back to "2".
                    mCurrPage = (Integer.parseInt(mCurrPage) - 1) + "";
                    mIsLoadMore = false;
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                } else if (mIsSearch) {
                    mIsSearch = false;
                    mLoadingProgressDialog.dismiss();
                }
            }
        });
    }

    @Override
    protected int setContentLayout() {
        return R.layout.common_search_pull_menu_recyclerview;
    }

    @Override
    public void onItemClick(final Closeable closeable, final int adapterPosition, int menuPosition, int direction) {
        closeable.smoothCloseRightMenu();

        if (menuPosition == 0) {
            final FileInfoBean fileInfo = mFileList.get(adapterPosition);
            String downloadUrl = fileInfo.fileUrl;
            if (mDownloadDialog == null) {
                mDownloadDialog = new DownloadDialog(mContext);
            }
            mDownloadDialog.show();
            mDownloadDialog.setProgressPromot("下载中...");
            // The download utility and its listener are created once and reused. Each callback
            // only posts a message (0 progress, 1 success, 2 failure), so dialog changes run in
            // mHandler.
            if (mDownloadUtil == null) {
                mDownloadUtil = new OkHttpDownloadUtil();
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
            // The saved name is the current millisecond time, "&", then the last path segment of
            // the server name. For example, "docs/report.pdf" becomes "123&report.pdf", so
            // repeated downloads of one file get different names.
            mDownloadFileName = System.currentTimeMillis() + "&" + lastPathSegment(fileInfo.fileName);
            mDownloadUtil.downLoadFile(downloadUrl, mDownloadFileName);
        }
    }

    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        // Takes whichever separator, '/' or '\\', appears last. With neither, index is -1 and the
        // whole name is returned. For "a/b\\c.pdf" the result is "c.pdf".
        int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return name.substring(index + 1);
    }

    /**
     * The int is boxed into msg.obj; handleMessage casts it back to Integer for progress updates.
     */
    private void sendMsg(int what, int msgInfo) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = msgInfo;
        mHandler.sendMessage(msg);
    }

    /**
     * Created as a field during activity construction, so it runs on the looper of that thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDestroyed) return;
            switch (msg.what) {
                case 0:
                    mDownloadDialog.setProgress((Integer) msg.obj);
                    break;
                case 1:
                    ToastUtil.showToast("下载成功,已保存至下载中心", 0, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // 打开下载的文件
                            String filetype = mDownloadFileName.substring(mDownloadFileName.lastIndexOf(".") + 1);
                            String url = FileUtil.getDownloadDir() + mDownloadFileName;
                            if ("jpg".equals(filetype.toLowerCase()) || "png".equals(filetype.toLowerCase()) || "jpeg".equals(filetype.toLowerCase())) {
                                CheckBigImageDialog dialog = new CheckBigImageDialog(mContext, "file://" + url);
                                dialog.show();
                            } else {
                                Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                                intent.putExtra("url", url);
                                startActivity(intent);
                            }
                        }
                    });
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("下载失败", 1, 0);
                    break;
                case 3:
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.dismiss();
                    break;
                case 4:
                    mDownloadDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Mark which request the response callback is answering; each is cleared in both resSuccess
     * and resFailure.
     */
    private boolean mIsLoadMore;
    private boolean mIsRefresh;

    /**
     * 下拉刷新
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // A refresh drops the search keyword and text so page 1 of the unfiltered list is loaded.
        // mCurrPage is reset to "1" in resSuccess, not here.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mFileName = "";
        mSearchEt.setText("");
        getFilesList(mFileName, "1");
    }

    /**
     * 加载更多
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsLoadMore = true;
        // Advances the page before the request, for example "2" to "3"; resFailure steps it back
        // if the request fails.
        mCurrPage = (Integer.parseInt(mCurrPage) + 1) + "";
        getFilesList(mFileName, mCurrPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag and removeCallbacksAndMessages stop queued download messages from updating the
        // dismissed dialog. cancelRequests stops list responses that are still pending.
        mDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
        if (mRepairIntegrityModel != null) {
            mRepairIntegrityModel.cancelRequests();
        }
    }
}
