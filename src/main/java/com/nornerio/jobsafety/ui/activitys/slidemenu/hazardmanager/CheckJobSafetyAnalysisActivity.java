/*
 * Shows a paged list of job safety analysis records, ten per page, fetched through
 * HazardManagerModel, with pull-down refresh, pull-up load-more, a filter dialog and export of one
 * selected record as a .docx file. Before each list request the caller sets mode flags
 * (mIsRefresh, mIsLoadMore, mIsFilter, mIsFIlterLoadMore), and the single response callback reads
 * them to decide whether to clear, append or end a pull animation. Export decodes a base64 payload
 * into the download directory and reports progress through mHandler messages that drive the
 * DownloadDialog. A broadcast with action "hazard_manager_action" reloads the list while the
 * activity is alive.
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
import com.nornerio.jobsafety.adapter.CheckJobSafetyAnalysisAdapter;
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
 * Handles clicks for the title bar, add and export buttons, and pull events from the refresh
 * layout; the unfiltered and filtered lists keep separate page counters.
 */
public class CheckJobSafetyAnalysisActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {
    private TextView mExportWordTv;
    private TextView mAddTv;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private PullableRecycleView mRecycleView;
    /**
     * One-based page of the unfiltered list; it is incremented before a load-more request and
     * decremented if that request fails, so the same page is asked for again.
     */
    private int mCurrPage = 1;
    /**
     * The adapter is built on this same list, so it is always changed in place and the adapter
     * notified, never replaced.
     */
    private List<HazardManagerInfoBean> mDatas = new ArrayList<>();
    /**
     * Set just before a request and cleared in its callback, so the callback knows whether to drop
     * old rows and which pull animation to finish.
     */
    private boolean mIsRefresh;
    private boolean mIsLoadMore;
    private CheckJobSafetyAnalysisAdapter mAdapter;
    private CheckHazardManagerConditionDialog mConditionDialog;
    /**
     * Marks a load-more of filtered results in flight, while mIsFilter stays true as long as
     * dialog criteria are active.
     */
    private boolean mIsFIlterLoadMore;
    private boolean mIsFilter;
    /**
     * Last criteria from the filter dialog, reused for filtered load-more requests.
     */
    private String mCode;
    private String mName;
    private String mOfficeId;
    private int mFilterPage = 1;
    private CommitSuccBroadcasetReceiver mReceiver;
    private HazardManagerModel mHazardManagerModel;
    private String mUrl;
    /**
     * Name of the last exported file, set during export and read by the dialog's open action to
     * build its path.
     */
    private String mFileName;
    private DownloadDialog mDownloadDialog;

    @Override
    protected void init() {
        initListener();
        initData();
        //注册广播刷新列表
        registReceiver();
    }

    /**
     * The receiver is kept in a field so onDestroy can unregister exactly this instance.
     */
    private void registReceiver() {
        mReceiver = new CommitSuccBroadcasetReceiver();
        IntentFilter filter = new IntentFilter();
        // Must match the action compared in CommitSuccBroadcasetReceiver.onReceive.
        filter.addAction("hazard_manager_action");
        registerReceiver(mReceiver, filter);
    }

    private void initListener() {
        mAddTv.setOnClickListener(this);
        mExportWordTv.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        mUrl = Urls.HAZARD_JOB_SAFETY_ANALYSIS_LIST_CHECK;
        mHazardManagerModel = new HazardManagerModel(mActivity);
        //第一次进入列表刷新
        showLoadingView();
        // Null criteria mean an unfiltered request.
        checkJobSafetyAnlaysisList(mCurrPage, null, null, null);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("作业安全分析")
                .setRightImageRes(R.mipmap.icon_search_gray)
                .setLeftClickListener(this)
                .setRightClickListener(this);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_hazard_manager_list;
    }

    @Override
    protected void findView(View view) {
        mAddTv = view.findViewById(R.id.check_add_tv);
        mExportWordTv = view.findViewById(R.id.check_export_word_tv);
        mRecycleView = view.findViewById(R.id.pull_rcv);
        mRefreshLayout = view.findViewById(R.id.pull_refresh_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                // The dialog is built once and reused, so its listener is attached only on
                // creation and its chosen criteria persist between openings.
                if (mConditionDialog == null) {
                    mConditionDialog = new CheckHazardManagerConditionDialog(mActivity, "作业安全分析");
                    mConditionDialog.setOnFilter(new CheckHazardManagerConditionDialog.OnFilter() {
                        @Override
                        public void setFilterData(String code, String name, String officeId, boolean clearFilter) {
                            mCode = code;
                            mName = name;
                            mOfficeId = officeId;
                            mFilterPage = 1;
                            // Clearing the filter restores both pull directions and reloads
                            // through the layout's refresh; otherwise the first filtered page is
                            // requested with a loading view.
                            if (clearFilter) {
                                showDataView();
                                mIsFilter = false;
                                mRecycleView.setCanPullDown(true);
                                mRecycleView.setCanPullUp(true);
                                mRefreshLayout.autoRefresh();
                            } else {
                                mIsFilter = true;
                                showLoadingView();
                                checkJobSafetyAnlaysisList(mFilterPage, mCode, mName, mOfficeId);
                            }
                        }
                    });
                }
                mConditionDialog.show();
                break;
            case R.id.check_add_tv:
                startActivity(AddJobSafetyAnalysisActivity.class);
                break;
            case R.id.check_export_word_tv:
                // The adapter only exists after a non-null list arrived, so without it nothing can
                // have been selected.
                if (mAdapter == null) {
                    ToastUtil.showToast("请选择一条数据");
                    return;
                }
                // mIdList holds the adapter's selected ids; more than one is rejected here, and
                // zero falls to the same prompt below.
                if (mAdapter.mIdList.size() > 1) {
                    ToastUtil.showToast("只能操作单条数据");
                    return;
                }
                if (mDownloadDialog == null) {
                    mDownloadDialog = new DownloadDialog(mContext);
                }

                List<String> idList = mAdapter.mIdList;
                if (idList.size() == 1) {
                    mDownloadDialog.show();
                    // The suffix is appended to the saved file name.
                    safetyAnalysisExportWord(idList.get(0), "word", ".docx");
                } else {
                    ToastUtil.showToast("请选择一条数据");
                }
                break;
        }
    }

    /**
     * Page size is fixed at 10, which the short-page check in the callback relies on to detect the
     * last page.
     */
    private void checkJobSafetyAnlaysisList(final int page, String safetyAnalysisContext, String leaderOfResponsibility, String deptId) {
        mHazardManagerModel.checkJobSafetyAnalysisList(mUrl, page, 10, safetyAnalysisContext, leaderOfResponsibility, deptId, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                HazardManagerListBean hazardManagerListBean = (HazardManagerListBean) data;
                if (hazardManagerListBean != null) {
                    List<HazardManagerInfoBean> list = hazardManagerListBean.list;

                    // An empty result shows the empty view only on page 1; an empty later page
                    // keeps rows already shown.
                    if (page == 1 && (list == null || list.size() < 1)) {
                        showEmptyView();
                    } else {
                        showDataView();
                    }

                    // A refresh drops old rows only once its response arrives, so the list stays
                    // visible while pulling, and resets notData so load-more can run again.
                    if (mIsRefresh) {
                        mIsRefresh = false;
                        mRefreshLayout.notData = false;
                        mDatas.clear();
                        mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }

                    if (list != null) {
                        // A short page means no more data: 7 rows turns pull-up off, while exactly
                        // 10 leaves it on even if the next page is empty.
                        if (list.size() < 10) {
                            mRecycleView.setCanPullUp(false);
                        } else {
                            mRecycleView.setCanPullUp(true);
                        }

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
                        // The adapter, divider and layout manager are set up once, on the first
                        // non-null list; later responses only notify.
                        if (mAdapter == null) {
                            mAdapter = new CheckJobSafetyAnalysisAdapter(mActivity, mDatas, R.layout.item_check_job_safety_analysis);
                            mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecycleView.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    } else {
                        mRecycleView.setCanPullUp(false);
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
                    // A null response body only affects the view on page 1.
                    if (page == 1) {
                        showEmptyView();
                    }
                }
            }

            @Override
            public void resFailure(String msg) {
                // Failures are matched to the request mode; a failed load-more rolls its page
                // back, e.g. mCurrPage 3 becomes 2, so the next pull retries page 3.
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
                    // Failure of an initial or first filtered load shows the no-network view for
                    // this exact message, else the generic error view.
                    if (msg.equals("请检查您的网络设置")) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // mConditionDialog is non-null here because mIsFilter is only set true from the dialog's
        // callback.
        if (mIsFilter) {
            mIsFilter = false;
            mIsFIlterLoadMore = false;
            mFilterPage = 1;
            mConditionDialog.reset();
            mCode = null;
            mName = null;
            mRecycleView.setCanPullDown(true);
        }
        // Retry leaves any filter mode and reloads unfiltered page 1 from an empty list.
        if (mDatas.size() > 0) {
            mDatas.clear();
        }
        mCurrPage = 1;
        mIsLoadMore = false;
        mIsRefresh = false;
        showLoadingView();
        checkJobSafetyAnlaysisList(mCurrPage, null, null, null);
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Pull-down always reloads unfiltered page 1 and ends filter mode; the old rows are
        // cleared in the callback when mIsRefresh is seen.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mRecycleView.setCanPullDown(true);
        mCurrPage = 1;
        mFilterPage = 1;
        mIsFilter = false;
        checkJobSafetyAnlaysisList(mCurrPage, null, null, null);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Load-more continues whichever list is on screen, using the saved criteria when filtered.
        if (mIsFilter) {
            mIsFIlterLoadMore = true;
            mFilterPage++;
            checkJobSafetyAnlaysisList(mFilterPage, mCode, mName, mOfficeId);
        } else {
            mIsLoadMore = true;
            mCurrPage++;
            checkJobSafetyAnlaysisList(mCurrPage, null, null, null);
        }
    }

    /**
     * Created with the activity, so its messages run on that thread; what 0 carries a progress
     * percent, 1 means the file is written, 2 means the export failed.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mDownloadDialog.setProgress((Integer) msg.obj);
                    break;
                case 1:
                    ToastUtil.showToast("导出成功,已保存至下载中心", 0, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    // The path is rebuilt from the download directory and mFileName, the same
                    // parts used when the file was written.
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            String filePath = FileUtil.getDownloadDir() + mFileName;
                            Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                            intent.putExtra("url",filePath);
                            startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("导出失败", 1, 0);
                    break;
            }

        }
    };

    /**
     * word导出
     *
     * @param type 下载类型
     */
    public void safetyAnalysisExportWord(String id, String type, final String suffix) {
        // Fetches the record's export payload and writes it to the download directory, reporting
        // each step through sendMsg.
        mHazardManagerModel.jobSafetyAnalysisExportWord(id, new ResponseResult() {
            // A new callback object is made per export, so this byte count starts at zero each
            // time.
            public int downloaded = 0;

            @Override
            public void resSuccess(Object data) {
                DownloadInfoBean downloadInfo = (DownloadInfoBean) data;
                String fileByte = downloadInfo.fileByte;
                InputStream is = null;
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                try {

                    // The whole file arrives base64-encoded and is decoded at once; the copy loop
                    // below only exists to report progress in 2048-byte chunks.
                    byte[] bs = new BASE64Decoder().decodeBuffer(fileByte);
                    int total = bs.length;
                    is = new ByteArrayInputStream(bs);

                    // Name is current millis, '&', the final name component from the server and
                    // the suffix, e.g. "<millis>&report.docx"; a null server name yields "null" in
                    // its place.
                    mFileName = System.currentTimeMillis() + "&" + lastPathSegment(downloadInfo.fileName) + suffix;
                    byte[] buffer = new byte[2048];
                    int len = 0;
                    File file = new File(FileUtil.getDownloadDir(), mFileName);
                    fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos);
                    while ((len = is.read(buffer)) != -1) {
                        bos.write(buffer, 0, len);
                        downloaded += len;
                        // With total 5000, chunks of 2048, 2048 and 904 give 40, 81 and 100, as
                        // the cast truncates.
                        double progress = 1.0 * downloaded / total * 1.0 * 100;
                        int progess = (int) progress;
                        sendMsg(0, progess);
                    }
                    sendMsg(1, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMsg(2, 0);
                } finally {
                    // Each stream is closed in its own try so one failed close does not skip the
                    // others; closing bos first flushes its buffer into fos.
                    try {
                        if (bos != null) {
                            bos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (is != null) {
                            is.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void resFailure(String errMsg) {
                // A failed request also goes through message 2 so the dialog is dismissed.
                sendMsg(2, 0);
            }
        });
    }

    /**
     * Keeps only the final name component, e.g. "dir/sub/report" gives "report"; null stays null.
     */
    private static String lastPathSegment(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * obj holds the boxed int, which case 0 of mHandler casts back to Integer.
     */
    private void sendMsg(int what, int progess) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = progess;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in init; pending model requests are cancelled after it.
        unregisterReceiver(mReceiver);
        if (mHazardManagerModel != null) {
            mHazardManagerModel.cancelRequests();
        }
    }

    /**
     * An inner class so it can reach mRefreshLayout; a matching broadcast triggers the same layout
     * refresh used when the filter is cleared.
     */
    public class CommitSuccBroadcasetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("hazard_manager_action")) {
                mRefreshLayout.autoRefresh();
            }
        }
    }
}
