/*
 * Shows a paged list of review records in a pull-to-refresh list and exports them to Excel or
 * Word. Every list load goes through checkReviewList, which asks ManagerReviewModel for one page
 * of ten. The flags mIsRefresh, mIsLoadMore, mIsFilter and mIsFIlterLoadMore tell the shared
 * callback whether to replace or append to mDatas. Unfiltered and filtered browsing keep separate
 * page counters. An export decodes a Base64 payload into a file in the download directory,
 * reporting progress through mHandler to the download dialog, which can then open the saved file.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.managerreview;

import Decoder.BASE64Decoder;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.CheckManagerReviewAdapter;
import com.nornerio.jobsafety.bean.DownloadInfoBean;
import com.nornerio.jobsafety.bean.ReviewInfoBean;
import com.nornerio.jobsafety.bean.ReviewListBean;
import com.nornerio.jobsafety.dialog.CheckReviewConditionDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.ManagerReviewModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 查询评审管理
 */

public class CheckManagerReviewActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {
    private TextView mExportExcelTv, mExportWordTv;
    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    /**
     * The same list instance is handed to the adapter when it is first built, so later clear and
     * addAll calls followed by notifyDataSetChanged update the view without rebinding.
     */
    private List<ReviewInfoBean> mDatas = new ArrayList<>();

    /**
     * Written when a download is saved and read later by the open-file callback, so it holds the
     * name of the most recent export only.
     */
    private String mFileName;

    /**
     * Each request sets at most one load mode before calling checkReviewList, and the callback
     * clears the flag it handled; mIsFilter stays set while filtered results are shown.
     */
    private boolean mIsRefresh, mIsLoadMore, mIsFIlterLoadMore, mIsFilter;
    /**
     * Both counters start at 1; load-more increments them before the request, and a failed
     * load-more decrements them again.
     */
    private int mCurrPage = 1, mFilterPage = 1;
    private ManagerReviewModel mManagerReviewModel;
    private CheckManagerReviewAdapter mAdapter;

    private Date mStartDate, mEndDate;
    /**
     * Filter criteria kept from the condition dialog so that filtered load-more can repeat the
     * same query for later pages.
     */
    private String mCode, mName, mReporter, mResponsePersonName, mApprovalPersonName, mReviewType;
    private CheckReviewConditionDialog mReviewConditionDialog;
    private DownloadDialog mDownloadDialog;

    @Override
    protected void init() {
        // Listeners are attached before initData starts the first request.
        initListener();
        initData();
    }

    private void initListener() {
        mExportExcelTv.setOnClickListener(this);
        mExportWordTv.setOnClickListener(this);
    }

    private void initData() {
        showLoadingView();
        mManagerReviewModel = new ManagerReviewModel(mActivity);
        checkReviewList(mCurrPage, null, null, null, null, null, null, null, null);
        // The refresh listener is registered after the first page-1 request has been issued, not
        // before.
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("查询评审管理")
                .setRightImageRes(R.mipmap.icon_search_gray)
                .setLeftClickListener(this)
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mExportExcelTv = (TextView) view.findViewById(R.id.check_export_excel_tv);
        mExportWordTv = (TextView) view.findViewById(R.id.check_export_word_tv);
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_check_manager_review;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_export_excel_tv://导出excel
                if (mDownloadDialog == null) {
                    mDownloadDialog = new DownloadDialog(mContext);
                }
                mDownloadDialog.show();

                // Excel export passes a null id, so it does not depend on which rows are selected
                // in the adapter.
                downloadFile(null, "excel", ".xlsx");
                break;
            case R.id.check_export_word_tv://导出Word
                // Word export takes exactly one selected id; more than one is rejected here, and
                // zero falls to the toast in the else branch below.
                if (mAdapter != null && mAdapter.mIdList.size() > 1) {
                    ToastUtil.showToast("只能操作单条数据");
                    return;
                }
                if (mDownloadDialog == null) {
                    mDownloadDialog = new DownloadDialog(mContext);
                }

                if (mAdapter != null && mAdapter.mIdList.size() == 1) {
                    mDownloadDialog.show();

                    downloadFile(mAdapter.mIdList.get(0), "word", ".docx");
                } else {
                    ToastUtil.showToast("请选择一条数据");
                }
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl: //搜索条件
                if (mReviewConditionDialog == null) {
                    mReviewConditionDialog = new CheckReviewConditionDialog(mActivity);
                    // The listener is set only when the dialog is first created, so later shows
                    // reuse the same callback.
                    mReviewConditionDialog.setOnFilter(new CheckReviewConditionDialog.OnFilter() {
                        @Override
                        public void setFilterData(String code, String name, String responsePersonName,
                                                  String reviewType, String reporter, String approvalPersonName,
                                                  Date startDate, Date endDate, boolean isReset) {
                            mCode = code;
                            mName = name;
                            mResponsePersonName = responsePersonName;
                            mReviewType = reviewType;
                            mReporter = reporter;
                            mApprovalPersonName = approvalPersonName;
                            mStartDate = startDate;
                            mEndDate = endDate;

                            // Any filter change, applied or reset, restarts filtered paging at
                            // page 1.
                            mFilterPage = 1;

                            // Reset leaves filter mode and re-enables both pull directions, then
                            // asks the refresh layout to refresh instead of calling
                            // checkReviewList directly.
                            if (isReset) {
                                showDataView();
                                mIsFilter = false;
                                mRecycleView.setCanPullDown(true);
                                mRecycleView.setCanPullUp(true);
                                mRefreshLayout.autoRefresh();
                            } else {
                                // Applying a filter clears the layout's no-more-data mark and
                                // loads filtered page 1 at once, behind the loading view.
                                mIsFilter = true;
                                mRefreshLayout.notData = false;
                                mRecycleView.setCanPullUp(true);
                                showLoadingView();
                                checkReviewList(mFilterPage, mCode, mName, mReporter, mStartDate, mEndDate, mReviewType
                                        , mResponsePersonName, mApprovalPersonName);
                            }
                        }
                    });
                }
                mReviewConditionDialog.show();

                break;
        }
    }

    /**
     * 获取评审列表
     */
    private void checkReviewList(final int page, String code, String name, String reporter, Date startDate, Date endDate,
                                 String reviewType, String responsePersonName, String approvalPersonName) {
        // The page size is fixed at 10; the short-page check below compares against the same 10.
        mManagerReviewModel.getReviewList(page, 10, code, name, reporter, startDate,
                endDate, reviewType, responsePersonName, approvalPersonName, new ResponseResult() {
                    @Override
                    public void resSuccess(Object response) {
                        ReviewListBean reviewListBean = (ReviewListBean) response;
                        if (reviewListBean != null) {
                            List<ReviewInfoBean> list = reviewListBean.list;
                            // The empty view is chosen only for page 1; an empty later page leaves
                            // the existing rows on screen.
                            if (page == 1 && (list == null || list.size() < 1)) {
                                showEmptyView();
                            } else {
                                showDataView();
                            }

                            // A pull-down refresh clears mDatas here, before the new page is
                            // appended below, so the first page replaces the old rows instead of
                            // stacking on them.
                            if (mIsRefresh) {
                                mIsRefresh = false;
                                mRefreshLayout.notData = false;
                                mDatas.clear();
                                mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }

                            if (list != null) {
                                // A page with fewer than 10 rows, for example 7, is taken as the
                                // last one and pull-up is turned off.
                                if (list.size() < 10) {
                                    mRecycleView.setCanPullUp(false);
                                }
                                // Plain load-more only appends. In filter mode pull-down stays
                                // off; a filtered load-more appends, while the first filtered page
                                // clears the list first so it replaces the unfiltered rows.
                                if (mIsLoadMore) {
                                    mIsLoadMore = false;
                                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                } else if (mIsFilter) {
                                    mRecycleView.setCanPullDown(false);
                                    if (mIsFIlterLoadMore) {
                                        mIsFIlterLoadMore = false;
                                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                    } else {
                                        mDatas.clear();
                                    }
                                }

                                mDatas.addAll(list);

                                // The adapter, divider and layout manager are created once, on the
                                // first response with a non-null list; later responses only notify
                                // the adapter.
                                if (mAdapter == null) {
                                    mAdapter = new CheckManagerReviewAdapter(mActivity, mDatas,
                                            R.layout.item_check_manager_review);
                                    mRecycleView.addItemDecoration(new DividerItemDecoration(mContext,
                                            1));
                                    mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                                    mRecycleView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // A null list on load-more marks the end of data and disables
                                // pull-up; otherwise the visible rows are cleared, but only if an
                                // adapter already exists.
                                if (mIsLoadMore) {
                                    mIsLoadMore = false;
                                    mRefreshLayout.notData = true;
                                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                    mRecycleView.setCanPullUp(false);
                                } else if (mIsFilter) {
                                    if (mIsFIlterLoadMore) {
                                        mIsFIlterLoadMore = false;
                                        mRefreshLayout.notData = true;
                                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                        mRecycleView.setCanPullUp(false);
                                    } else {
                                        mRecycleView.setCanPullDown(false);
                                        if (mAdapter != null) {
                                            mDatas.clear();
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    if (mAdapter != null) {
                                        mDatas.clear();
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            // A null body only changes the view for page 1; for later pages the
                            // current rows are kept.
                            if (page == 1) {
                                showEmptyView();
                            }
                        }
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        // Branches are checked in order, so a refresh failure is reported before
                        // any load-more state. Load-more failures roll back the page counter so
                        // the next pull requests the same page again.
                        if (mIsRefresh) {
                            mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                            mIsRefresh = false;
                        } else if (mIsLoadMore) {
                            mCurrPage--;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                            mIsLoadMore = false;
                        } else if (mIsFIlterLoadMore) {
                            mFilterPage--;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                            mIsFIlterLoadMore = false;
                        } else {
                            // Failures of initial or filter loads switch to the no-network view
                            // when the message matches that exact text, and to the generic error
                            // view otherwise.
                            if (errorMsg.equals("请检查您的网络设置")) {
                                showNoNetworkView();
                            } else {
                                showErrorView();
                            }
                        }
                    }
                });
    }

    /**
     * 流的方式下载文件
     */
    public void downloadFile(final String id, final String fileType, final String fileFormat) {
        // A null id exports the whole list, as Excel export does; fileType selects the server
        // format and fileFormat is only the extension added to the saved name.
        mManagerReviewModel.downloadFile(id, fileType, new ResponseResult() {
            @Override
            public void resSuccess(Object response) {
                ByteArrayInputStream inputStream = null;
                FileOutputStream fileOutputStream = null;
                BufferedOutputStream bufferedOutputStream = null;
                DownloadInfoBean downloadInfoBean = (DownloadInfoBean) response;
                String fileByte = downloadInfoBean.fileByte;

                try {
                    /*Base64 解码*/
                    BASE64Decoder decoder = new BASE64Decoder();
                    // The whole file arrives as one Base64 string in the response, so it is
                    // decoded fully into memory before anything is written.
                    byte[] imageByte = decoder.decodeBuffer(fileByte);
                    int total = imageByte.length;

                    inputStream = new ByteArrayInputStream(imageByte);
                    byte[] buffer = new byte[2048];
                    File file;
                    // The millisecond timestamp prefix keeps repeated exports of the same server
                    // file name from overwriting each other; baseName drops any directory part the
                    // server name carries.
                    mFileName = System.currentTimeMillis() + "&" + baseName(downloadInfoBean.fileName) + fileFormat;
                    file = new File(FileUtil.getDownloadDir(), mFileName);
                    fileOutputStream = new FileOutputStream(file);
                    bufferedOutputStream = new BufferedOutputStream(fileOutputStream);

                    int sum = 0;
                    int size = -1;
                    // Progress is the share of decoded bytes written so far: for 5000 bytes and a
                    // 2048-byte buffer, the messages carry 40, 81 and then 100.
                    while ((size = inputStream.read(buffer)) != -1) {
                        bufferedOutputStream.write(buffer, 0, size);
                        sum += size;
                        double percent = sum * 1.0 / total * 1.0 * 100;
                        int finalPercent = (int) percent;
                        sendMsg(0, finalPercent);
                    }
                    // Message 1 is sent only when every byte has been written without an
                    // exception; any exception in decoding, file creation or writing sends message
                    // 2 instead.
                    sendMsg(1, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMsg(2, 0);
                } finally {
                    // The buffered stream is closed first so its remaining bytes are flushed into
                    // the file stream before that stream is closed.
                    if (bufferedOutputStream != null) {
                        try {
                            bufferedOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void resFailure(String errorMsg) {
                // A request failure uses the same failure message as a local write error, so the
                // dialog is closed either way.
                sendMsg(2, 0);
            }
        });
    }

    /**
     * Created with the no-argument constructor while the activity object is built, so messages
     * from the download callback are handled on that thread's looper and can touch the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://通知进度
                    // msg.obj holds the boxed int from sendMsg, so this cast matches what sendMsg
                    // stores.
                    mDownloadDialog.setProgress((Integer) msg.obj);
                    break;
                case 1://下载成功
                    ToastUtil.showToast("导出成功,已保存至下载中心", 0, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    //打开文件的回调
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // The path is built by appending mFileName directly to the download
                            // directory string returned by FileUtil.
                            String filePath = FileUtil.getDownloadDir() + mFileName;
                            Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                            intent.putExtra("url", filePath);
                            startActivity(intent);
                        }
                    });
                    break;
                case 2://下载失败
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("导出失败", 1, 0);
                    break;
            }
        }
    };

    /**
     * 取文件名中最后一段,去掉其中的目录部分
     */
    private static String baseName(String name) {
        // Null is passed through unchanged.
        if (name == null) {
            return null;
        }
        // Handles both separator styles by cutting after whichever comes last: "a/b\c.xlsx" has
        // '/' at 1 and '\' at 3, so the result starts at 4 and is "c.xlsx". With no separator both
        // indexes are -1 and the whole name is kept.
        return name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
    }

    /**
     * 将处理结果通知主线程
     */
    private void sendMsg(int msgCode, int progress) {
        // The progress value is stored as an Integer in obj, and messages with code 1 or 2 still
        // carry a 0 there.
        Message msg = new Message();
        msg.what = msgCode;
        msg.obj = progress;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayoutTwo) {
        // A refresh always leaves filter mode and reloads unfiltered page 1, but keeps the stored
        // filter fields, which later filter applications overwrite.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mCurrPage = 1;
        mFilterPage = 1;
        mIsFilter = false;
        checkReviewList(mCurrPage, null, null, null, null, null, null, null, null);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayoutTwo) {
        // Load-more follows the current mode: filtered paging repeats the stored criteria, and
        // unfiltered paging passes all nulls.
        if (mIsFilter) {
            mIsFIlterLoadMore = true;
            mFilterPage++;
            checkReviewList(mFilterPage, mCode, mName, mReporter, mStartDate, mEndDate
                    , mReviewType, mResponsePersonName, mApprovalPersonName);
        } else {
            mIsLoadMore = true;
            mCurrPage++;
            checkReviewList(mCurrPage, null, null, null, null, null, null, null, null);
        }
    }

    @Override
    public void errorRetryRefreshListener() {
        // Retry from an error view drops any active filter completely, including resetting the
        // dialog's fields, and re-enables pull-down, which filter mode had turned off.
        if (mIsFilter) {
            mIsFilter = false;
            mIsFIlterLoadMore = false;
            mFilterPage = 1;
            if (mReviewConditionDialog != null) {
                mReviewConditionDialog.reset();
            }
            mCode = null;
            mName = null;
            mResponsePersonName = null;
            mReviewType = null;
            mReporter = null;
            mApprovalPersonName = null;
            mStartDate = null;
            mEndDate = null;
            mRecycleView.setCanPullDown(true);
        }

        // Rows are cleared and all load flags reset before the request, so the response is handled
        // as a fresh page-1 load rather than as a refresh or an append.
        if (mDatas.size() > 0) {
            mDatas.clear();
        }
        mCurrPage = 1;
        mIsLoadMore = false;
        mIsRefresh = false;
        showLoadingView();
        checkReviewList(mCurrPage, null, null, null, null, null, null, null, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the activity being destroyed before initData created the model;
        // cancelling stops pending list and download callbacks from reaching this activity
        // afterwards.
        if (mManagerReviewModel != null) {
            mManagerReviewModel.cancelRequests();
        }
    }

}
