/*
 * Shows a paged list of job risk analysis records loaded through HazardManagerModel, with
 * pull-to-refresh, load-more, a search filter dialog and Word export of a single selected record.
 * One list callback merges each page into the shared mDatas list, and the mode flags set just
 * before each request tell it how: replace, append or filter. Unfiltered and filtered browsing
 * keep separate page counters, and a failed load-more steps its counter back. Export decodes a
 * base64 payload and writes it to the download directory. Progress and outcome pass through
 * sendMsg to mHandler, which drives the DownloadDialog, and a broadcast receiver triggers a
 * refresh until onDestroy unregisters it.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import Decoder.BASE64Decoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.CheckJobRiskAnalysisAdapter;
import com.nornerio.jobsafety.bean.DownloadInfoBean;
import com.nornerio.jobsafety.bean.HazardManagerInfoBean;
import com.nornerio.jobsafety.bean.HazardManagerListBean;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.CheckHazardManagerConditionDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.HazardManagerModel;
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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 作业风险分析
 */

public class CheckJobRiskAnalysisActivity extends RHBaseActivity implements View.OnClickListener,
        PullToRefreshLayoutTwo.OnRefreshListener {

    private TextView mAddTv, mExportWordTv;
    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;

    private CheckHazardManagerConditionDialog mConditionDialog;
    private DownloadDialog mDownloadDialog;
    private CheckJobRiskAnalysisAdapter mAdapter;
    private HazardManagerModel mHazardManagerModel;

    /**
     * Mode flags read by the list callback: mIsRefresh replaces the rows, mIsLoadMore and
     * mIsFIlterLoadMore append the next page, and mIsFilter marks that the last query used the
     * dialog's conditions. The callback clears each load flag once it has acted on it.
     */
    private boolean mIsRefresh, mIsLoadMore, mIsFilter, mIsFIlterLoadMore;
    /**
     * mUrl is fixed in initData, and mCode, mName and mOfficeId keep the last filter conditions so
     * a filtered load-more can send them again.
     */
    private String mUrl, mName, mCode, mOfficeId;
    /**
     * Backing list given to the adapter. It is cleared and appended in place, so later pages only
     * need notifyDataSetChanged.
     */
    private List<HazardManagerInfoBean> mDatas = new ArrayList<>();
    /**
     * Separate counters let filtered paging run without touching unfiltered paging. Both start at
     * 1, and onRefresh resets both.
     */
    private int mCurrPage = 1, mFilterPage = 1;
    /**
     * Set when an export is written and read later by the dialog's open action to build the local
     * path.
     */
    private String mFileName;
    private CommitSuccBroadcasetReceiver mReceiver;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_hazard_manager_list;
    }


    /**
     * Attaches listeners, starts an unfiltered page-1 load behind the loading view, then registers
     * the broadcast receiver that onDestroy unregisters.
     */
    @Override
    protected void init() {
        initListener();

        initData();

        registReceiver();
    }

    private void registReceiver() {
        mReceiver = new CommitSuccBroadcasetReceiver();

        IntentFilter intentFilter = new IntentFilter();
        // Any broadcast with this action makes the list pull-refresh through the receiver below.
        intentFilter.addAction("hazard_manager_action");
        registerReceiver(mReceiver, intentFilter);
    }

    private void initListener() {
        mAddTv.setOnClickListener(this);
        mExportWordTv.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        mUrl = Urls.HAZARD_JOB_RISK_ANALYSIS_LIST_CHECK;
        mHazardManagerModel = new HazardManagerModel(mActivity);

        showLoadingView();
        checkJobRiskAnlaysisList(mCurrPage, null, null, null);
    }

    @Override
    protected void initTitle() {
        // Both title bar buttons route to onClick: the left one finishes the activity and the
        // right one opens the filter dialog.
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("作业风险分析")
                .setRightImageRes(R.mipmap.icon_search_gray)
                .setLeftClickListener(this)
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View rootView) {
        mAddTv = (TextView) rootView.findViewById(R.id.check_add_tv);
        mExportWordTv = (TextView) rootView.findViewById(R.id.check_export_word_tv);
        mRecycleView = (PullableRecycleView) rootView.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) rootView.findViewById(R.id.pull_refresh_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;

            case R.id.titlebar_right_rl:
                // The dialog and its callback are created on the first tap and reused on later
                // taps.
                if (mConditionDialog == null) {
                    mConditionDialog = new CheckHazardManagerConditionDialog(mActivity, "作业风险分析");
                    mConditionDialog.setOnFilter(new CheckHazardManagerConditionDialog.OnFilter() {
                        @Override
                        public void setFilterData(String code, String name, String officeId, boolean isReset) {
                            mCode = code;
                            mName = name;
                            mOfficeId = officeId;
                            mFilterPage = 1;

                            // A reset leaves filter mode and reloads through autoRefresh, which
                            // goes to onRefresh. A real filter restarts at filter page 1 with the
                            // chosen conditions behind the loading view.
                            if (isReset) {
                                showDataView();
                                mIsFilter = false;
                                mRecycleView.setCanPullDown(true);
                                mRecycleView.setCanPullUp(true);
                                mRefreshLayout.autoRefresh();
                            } else {
                                mIsFilter = true;
                                showLoadingView();
                                checkJobRiskAnlaysisList(mFilterPage, mCode, mName, mOfficeId);
                            }
                        }
                    });
                }

                mConditionDialog.show();
                break;

            case R.id.check_add_tv:
                startActivity(AddJobRiskAnalysisActivity.class);
                break;

            case R.id.check_export_word_tv:

                // mAdapter stays null until the first page returns a list, so there is nothing to
                // select yet.
                if (mAdapter == null) {
                    ToastUtil.showToast("请选择一条数据");
                } else if (mAdapter.mIdList.size() > 1) {

                    ToastUtil.showToast("只能操作单条数据");

                } else {
                    if (mDownloadDialog == null) {
                        mDownloadDialog = new DownloadDialog(mContext);
                    }

                    List<String> idList = mAdapter.mIdList;
                    // Exactly one selected id starts the export. An empty selection gets the same
                    // prompt as a missing adapter.
                    if (idList.size() == 1) {
                        mDownloadDialog.show();
                        jobRiskAnalysisExportWord(idList.get(0), "word", ".docx");
                    } else {
                        ToastUtil.showToast("请选择一条数据");
                    }
                }

                break;
        }
    }

    /**
     * 获取作业风险分析列表
     *
     * @param page
     */
    private void checkJobRiskAnlaysisList(final int page, final String type, final String name, String officeId) {

        // Requests pages of 10 rows, where null type, name and officeId mean unfiltered. The
        // callback picks how to merge from the mode flags, and uses page only for the empty-view
        // check.
        mHazardManagerModel.checkJobSafetyAnalysisList(mUrl, page, 10, type, name, officeId, new ResponseResult() {
            @Override
            public void resSuccess(Object resqonseBean) {
                HazardManagerListBean checkInfoList = (HazardManagerListBean) resqonseBean;


                if (checkInfoList != null) {

                    List<HazardManagerInfoBean> list = checkInfoList.list;

                    // The empty view appears only for an empty first page, so an empty later page
                    // keeps the rows already shown.
                    if (page == 1 && (list == null || list.size() < 1)) {
                        showEmptyView();
                    } else {
                        showDataView();
                    }

                    // A refresh result clears the old rows before the new page is added and resets
                    // notData so load-more works again.
                    if (mIsRefresh) {
                        mIsRefresh = false;
                        mRefreshLayout.notData = false;
                        mDatas.clear();
                        mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }


                    if (list != null) {

                        // A page shorter than the 10 requested means no further pages, so pull-up
                        // is turned off. For example, 7 rows on page 3 stops paging.
                        if (list.size() < 10) {
                            mRecycleView.setCanPullUp(false);
                        } else {
                            mRecycleView.setCanPullUp(true);
                        }

                        if (mIsLoadMore) {

                            mIsLoadMore = false;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);

                        } else {
                            // The first filtered page replaces the rows and turns pull-down off,
                            // since onRefresh would reload unfiltered. A filtered load-more
                            // appends instead.
                            if (mIsFilter) {
                                mRecycleView.setCanPullDown(false);

                                if (mIsFIlterLoadMore) {
                                    mIsFIlterLoadMore = false;
                                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                } else {
                                    mDatas.clear();
                                }
                            }
                        }


                        // Plain loads with no flag append without clearing. The first load starts
                        // from an empty list, and errorRetryRefreshListener clears before it
                        // reloads.
                        mDatas.addAll(list);

                        // The adapter, divider and layout manager are set up only when the first
                        // list arrives, so the divider decoration is added once.
                        if (mAdapter == null) {
                            mAdapter = new CheckJobRiskAnalysisAdapter(mActivity, mDatas, R.layout.item_check_job_risk_analysis);
                            mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
                            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecycleView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {

                        // A null list ends paging. A load-more marks notData on the layout, while
                        // a fresh filtered or plain load empties the rows on screen.
                        mRecycleView.setCanPullUp(false);

                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mRefreshLayout.notData = true;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                            mRecycleView.setCanPullUp(false);
                        } else {
                            if (mIsFilter) {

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
                    }

                } else {
                    // A null response changes the view only on page 1.
                    if (page == 1) {
                        showEmptyView();
                    }
                }
            }

            @Override
            public void resFailure(String result) {
                // A failure undoes the pending action. A failed load-more steps its counter back
                // so the next pull-up retries the same page, for example mCurrPage going from 3
                // back to 2.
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

                    // Loads with no pending refresh or load-more flag reach here. This exact
                    // failure text shows the no-network view, and any other text shows the generic
                    // error view.
                    if (result.equals("请检查您的网络设置")) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                }
            }
        });

    }


    /**
     * Restarts from unfiltered page 1: it drops any filter, resets the dialog, clears rows and
     * flags, then reloads behind the loading view. mConditionDialog is non-null whenever mIsFilter
     * is true, because only its callback sets that flag to true.
     */
    @Override
    public void errorRetryRefreshListener() {
        if (mIsFilter) {
            mIsFilter = false;
            mIsFIlterLoadMore = false;
            mFilterPage = 1;
            mConditionDialog.reset();
            mCode = null;
            mName = null;
            mRecycleView.setCanPullDown(true);
        }

        if (mDatas.size() > 0) {
            mDatas.clear();
        }

        mCurrPage = 1;
        mIsLoadMore = false;
        mIsRefresh = false;
        showLoadingView();
        checkJobRiskAnlaysisList(mCurrPage, null, null, null);
    }

    /**
     * 下拉刷新
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Pull-down always reloads unfiltered page 1 and leaves filter mode. mDatas is cleared in
        // the callback, not here, so the old rows stay visible until the response arrives.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mRecycleView.setCanPullDown(true);

        mCurrPage = 1;
        mFilterPage = 1;
        mIsFilter = false;
        checkJobRiskAnlaysisList(mCurrPage, null, null, null);
    }

    /**
     * 上拉加载
     *
     * @param pullToRefreshLayout
     */
    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Advances the counter that matches the current mode before the request, and the failure
        // callback steps it back if the request fails.
        if (mIsFilter) {
            mIsFIlterLoadMore = true;
            mFilterPage++;
            checkJobRiskAnlaysisList(mFilterPage, mCode, mName, mOfficeId);
        } else {
            mIsLoadMore = true;
            mCurrPage++;
            checkJobRiskAnlaysisList(mCurrPage, null, null, null);
        }
    }

    /**
     * As an inner class it can reach mRefreshLayout. autoRefresh leads to onRefresh and a full
     * unfiltered reload.
     */
    public class CommitSuccBroadcasetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("hazard_manager_action")) {
                // Only this action is acted on, matching the filter registered in registReceiver.
                mRefreshLayout.autoRefresh();
            }
        }
    }

    /**
     * Fetches the export for one record id. On success, the base64 fileByte text is decoded in
     * memory and copied to the download directory in 2048-byte chunks. Outcomes reach mHandler as
     * message codes: 0 for progress, 1 for done and 2 for failure. The type argument is not
     * forwarded.
     */
    public void jobRiskAnalysisExportWord(String id, String type, final String suffix) {
        mHazardManagerModel.jobRiskAnalysisExportWord(id, new ResponseResult() {
            // Running count of bytes written, used for the percentage.
            public int sum = 0;

            @Override
            public void resSuccess(Object resqonseBean) {
                DownloadInfoBean bean = (DownloadInfoBean) resqonseBean;
                final String fileName = bean.fileName;
                final String fileByte = bean.fileByte;

                InputStream on = null;
                FileOutputStream out = null;
                int length = 0;

                BufferedOutputStream buffer = null;
                try {
                    // A decode or write exception goes to the catch block and reports failure with
                    // code 2.
                    byte[] bfile = new BASE64Decoder().decodeBuffer(fileByte);
                    length = bfile.length;
                    on = new ByteArrayInputStream(bfile);

                    byte[] buffer2 = new byte[2048];

                    // The name is the current millis, "&", the last path segment of fileName, then
                    // the suffix. For example, "a/report" with ".docx" gives
                    // "<millis>&report.docx". The timestamp keeps repeated exports of the same
                    // record apart.
                    mFileName = System.currentTimeMillis() + "&" + new File(String.valueOf(fileName)).getName() + suffix;
                    File file = new File(FileUtil.getDownloadDir(), mFileName);
                    out = new FileOutputStream(file);
                    buffer = new BufferedOutputStream(out);
                    int k = 0;

                    while ((k = on.read(buffer2)) != -1) {
                        buffer.write(buffer2, 0, k);

                        sum += k;

                        // Percentage of the decoded bytes copied so far. For example, with length
                        // 5000, after two 2048-byte chunks sum is 4096, so (4096/5000)*100 gives
                        // 81. An empty payload reads -1 at once, so the loop never divides.
                        int pre = (int) ((sum * 1.0 / length * 1.0) * 100);

                        sendMsg(0, pre);
                    }

                    // Code 1 is sent only after every chunk has been written.
                    sendMsg(1, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMsg(2, 0);
                } finally {
                    // Each stream is closed in its own try, so a failing close does not skip the
                    // others.
                    if (buffer != null) {
                        try {
                            buffer.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (on != null) {
                        try {
                            on.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void resFailure(String result) {
                sendMsg(2, 0);
            }
        });
    }

    /**
     * The no-argument Handler binds to the thread that builds the activity, so it runs dialog
     * updates posted from the export callback on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // msg.obj holds the boxed int percentage set by sendMsg.
                    mDownloadDialog.setProgress((int) msg.obj);
                    break;
                case 1:
                    ToastUtil.showToast("导出成功,已保存至下载中心", 0, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();

                    // The open action reads mFileName, which was set before the file was written,
                    // and opens the saved file in LocalFileBrowseActivity.
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();

                            String localFileUrl = FileUtil.getDownloadDir() + mFileName;
                            Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                            intent.putExtra("url", localFileUrl);
                            startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    // On failure the dialog closes and a toast is shown. No file name is recorded
                    // for opening.
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("导出失败", 1, 0);
                    break;
            }
        }

        ;
    };

    /**
     * Wraps a message code and percentage. pre is boxed into msg.obj and is ignored for codes 1
     * and 2.
     */
    private void sendMsg(int flag, int pre) {
        Message msg = new Message();
        msg.what = flag;
        msg.obj = pre;
        mHandler.sendMessage(msg);
    }

    /**
     * Unregisters the receiver added in init and cancels the model's pending requests.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterReceiver(mReceiver);

        if (mHazardManagerModel != null) {
            mHazardManagerModel.cancelRequests();
        }
    }
}
