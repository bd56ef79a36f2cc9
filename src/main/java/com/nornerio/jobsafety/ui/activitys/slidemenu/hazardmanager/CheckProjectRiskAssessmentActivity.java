/*
 * Lists project risk assessments from the server, ten rows a page, in a pull-to-refresh
 * RecyclerView: pull-down reloads page 1 and pull-up fetches the next page. The caller sets four
 * flags before calling checkProjectRiskAssessList, and its callback reads them to decide whether
 * rows are replaced or appended and which refresh animation to finish. The search dialog turns
 * filter mode on or off, and a "hazard_manager_action" broadcast starts an auto refresh. The
 * export button fetches a Word file for exactly one ticked row and saves it to the download
 * directory.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import Decoder.BASE64Decoder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.CheckProjectRiskAssessmentAdapter;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 项目风险评估: the PRA list, paged 10 rows at a time, with a code/name filter, a Word export of
 * one ticked row and the entry to a new assessment. It pages like CheckJobRiskAnalysisActivity:
 * the unfiltered and the filtered list keep their own page counters.
 */
public class CheckProjectRiskAssessmentActivity extends RHBaseActivity implements View.OnClickListener,
        PullToRefreshLayoutTwo.OnRefreshListener {

    private TextView mAddTv, mExportWordTv;
    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;

    private CheckHazardManagerConditionDialog mConditionDialog;
    private DownloadDialog mDownloadDialog;
    private CheckProjectRiskAssessmentAdapter mAdapter;
    private HazardManagerModel mHazardManagerModel;

    /**
     * The refresh and load-more flags are set just before a request and cleared in its callback.
     * mIsFilter stays set while filtered rows are shown, so onLoadMore knows which counter and
     * arguments to use.
     */
    private boolean mIsRefresh, mIsLoadMore, mIsFilter, mIsFilterLoadMore;
    /**
     * Filter values from the dialog, sent again with every filtered pull-up.
     */
    private String mName, mCode;
    /**
     * The same list instance is given to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private List<HazardManagerInfoBean> mDatas = new ArrayList<>();
    /**
     * The next page to ask for in each mode. Both start at 1, and a failed pull-up rolls the
     * matching counter back by one.
     */
    private int mCurrPage = 1, mFilterPage = 1;
    /**
     * Name of the last exported file. The dialog's open button reads it again to build the path.
     */
    private String mFileName;
    /**
     * Registered in init and unregistered in onDestroy.
     */
    private CommitSuccBroadcastReceiver mReceiver;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_hazard_manager_list;
    }

    @Override
    protected void init() {
        mAddTv.setOnClickListener(this);
        mExportWordTv.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);

        // Created before the first request, because checkProjectRiskAssessList uses it.
        mHazardManagerModel = new HazardManagerModel(mActivity);
        showLoadingView();
        // No flag is set for this first load, so the callback neither clears rows nor finishes an
        // animation; it only appends.
        checkProjectRiskAssessList(mCurrPage, null, null);

        // AddProjectRiskAssessActivitySeven sends this action after a submit.
        mReceiver = new CommitSuccBroadcastReceiver();
        registerReceiver(mReceiver, new IntentFilter("hazard_manager_action"));
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("项目风险评估")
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
                // The dialog and its listener are created once and reused on every later search
                // tap.
                if (mConditionDialog == null) {
                    mConditionDialog = new CheckHazardManagerConditionDialog(mActivity, "项目风险评估");
                    mConditionDialog.setOnFilter(new CheckHazardManagerConditionDialog.OnFilter() {
                        @Override
                        public void setFilterData(String code, String name, String officeId, boolean isReset) {
                            mCode = code;
                            mName = name;
                            mFilterPage = 1;
                            // On reset the screen leaves filter mode and lets autoRefresh run
                            // onRefresh, which reloads unfiltered page 1.
                            if (isReset) {
                                showDataView();
                                mIsFilter = false;
                                mRecycleView.setCanPullDown(true);
                                mRecycleView.setCanPullUp(true);
                                mRefreshLayout.autoRefresh();
                            } else {
                                // A new filter shows the loading view and asks for page 1 with
                                // code and name. mIsFilter makes the callback clear the old rows.
                                mIsFilter = true;
                                showLoadingView();
                                checkProjectRiskAssessList(mFilterPage, mCode, mName);
                            }
                        }
                    });
                }
                // Shows the dialog with the project labels (编码, 项目名称) and no department row.
                mConditionDialog.setProjectRiskInfo();
                break;

            case R.id.check_add_tv:
                startActivity(AddProjectRiskAssessActivity.class);
                break;

            case R.id.check_export_word_tv:
                // Export needs exactly one ticked id in the adapter's mIdList. None, or no adapter
                // yet, gives the first toast; two or more give the second.
                if (mAdapter == null || mAdapter.mIdList.size() < 1) {
                    ToastUtil.showToast("请选择一条数据");
                } else if (mAdapter.mIdList.size() > 1) {
                    ToastUtil.showToast("只能操作单条数据");
                } else {
                    // The dialog is created on first use and shown before the request, so the
                    // export callbacks can update or dismiss it.
                    if (mDownloadDialog == null) {
                        mDownloadDialog = new DownloadDialog(mContext);
                    }
                    mDownloadDialog.show();
                    projectRiskAssessExportWord(mAdapter.mIdList.get(0));
                }
                break;
        }
    }

    /**
     * 获取项目风险评估列表
     */
    private void checkProjectRiskAssessList(final int page, String code, String name) {
        // The page size of 10 matches the pull-up check in the callback. Code and name are null
        // for the unfiltered list.
        mHazardManagerModel.checkJobSafetyAnalysisList(Urls.HAZARD_PROJECT_RISK_ASSESSMENT_LIST_CHECK, page, 10, code, name, null, new ResponseResult() {
            @Override
            public void resSuccess(Object resqonseBean) {
                HazardManagerListBean listBean = (HazardManagerListBean) resqonseBean;
                List<HazardManagerInfoBean> list = listBean == null ? null : listBean.list;

                // The empty view appears only when page 1 comes back empty. An empty later page
                // keeps the rows already shown.
                if (page == 1 && (list == null || list.size() < 1)) {
                    showEmptyView();
                } else {
                    showDataView();
                }

                // A pull-down refresh clears the old rows before the new page is added and resets
                // notData.
                if (mIsRefresh) {
                    mIsRefresh = false;
                    mRefreshLayout.notData = false;
                    mDatas.clear();
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                }

                // A short or missing page is the last one.
                mRecycleView.setCanPullUp(list != null && list.size() >= 10);

                // A pull-up in either mode appends the page, and notData marks a missing list. For
                // example, if page 3 returns 4 rows, they are appended and pull-up is turned off.
                if (mIsLoadMore || mIsFilterLoadMore) {
                    mIsLoadMore = false;
                    mIsFilterLoadMore = false;
                    mRefreshLayout.notData = list == null;
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                } else if (mIsFilter) {
                    // The first filtered page replaces the rows; pull-down stays off while filtering.
                    mRecycleView.setCanPullDown(false);
                    mDatas.clear();
                } else if (list == null) {
                    // A plain load that returns no list leaves the rows empty.
                    mDatas.clear();
                }

                if (list != null) {
                    mDatas.addAll(list);
                }

                // The adapter, divider and layout manager are set up once, on the first success;
                // later pages only notify.
                if (mAdapter == null) {
                    mAdapter = new CheckProjectRiskAssessmentAdapter(mActivity, mDatas, R.layout.item_check_project_risk_assessment);
                    mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, LinearLayoutManager.VERTICAL));
                    mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                    mRecycleView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void resFailure(String result) {
                // A failed page load rolls its counter back so the next pull-up asks for it again.
                if (mIsRefresh) {
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                    mIsRefresh = false;
                } else if (mIsLoadMore) {
                    // For example, a failed pull-up for page 3 sets mCurrPage back to 2, and the
                    // next pull-up asks for page 3 again.
                    mCurrPage--;
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                    mIsLoadMore = false;
                } else if (mIsFilterLoadMore) {
                    mFilterPage--;
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                    mIsFilterLoadMore = false;
                } else if ("请检查您的网络设置".equals(result)) {
                    showNoNetworkView();
                } else {
                    showErrorView();
                }
            }
        });
    }

    @Override
    public void errorRetryRefreshListener() {
        // Retry leaves filter mode and reloads unfiltered page 1.
        if (mIsFilter) {
            mIsFilter = false;
            mIsFilterLoadMore = false;
            mFilterPage = 1;
            // The dialog exists whenever mIsFilter is true, because only its listener sets that
            // flag.
            mConditionDialog.reset();
            mCode = null;
            mName = null;
            mRecycleView.setCanPullDown(true);
        }
        // Clearing the rows and all flags makes the callback treat the reload as a plain first
        // load.
        mDatas.clear();
        mCurrPage = 1;
        mIsLoadMore = false;
        mIsRefresh = false;
        showLoadingView();
        checkProjectRiskAssessList(mCurrPage, null, null);
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Pull-down always returns to unfiltered mode and resets both page counters to 1.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mRecycleView.setCanPullDown(true);
        mCurrPage = 1;
        mFilterPage = 1;
        mIsFilter = false;
        checkProjectRiskAssessList(mCurrPage, null, null);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        // Pull-up continues in the current mode, and the counter is raised before the request is
        // sent.
        if (mIsFilter) {
            mIsFilterLoadMore = true;
            mFilterPage++;
            checkProjectRiskAssessList(mFilterPage, mCode, mName);
        } else {
            mIsLoadMore = true;
            mCurrPage++;
            checkProjectRiskAssessList(mCurrPage, null, null);
        }
    }

    public class CommitSuccBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // autoRefresh ends in onRefresh, which reloads unfiltered page 1.
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Decodes the base64 document and saves it to the download directory as
     * "<millis>&<name>.docx", then tells the dialog.
     */
    public void projectRiskAssessExportWord(String id) {
        mHazardManagerModel.projectRiskAssessExportWord(id, new ResponseResult() {
            @Override
            public void resSuccess(Object resqonseBean) {
                DownloadInfoBean bean = (DownloadInfoBean) resqonseBean;
                FileOutputStream out = null;
                try {
                    // A decode failure or a missing bean lands in the catch, which reports the
                    // export as failed.
                    byte[] bytes = new BASE64Decoder().decodeBuffer(bean.fileByte);
                    // getName keeps only the last path segment of the server's name, so "a/b"
                    // becomes "b". A null name becomes "null" through String.valueOf.
                    mFileName = System.currentTimeMillis() + "&" + new File(String.valueOf(bean.fileName)).getName() + ".docx";
                    out = new FileOutputStream(new File(FileUtil.getDownloadDir(), mFileName));
                    out.write(bytes);
                    // Success is reported right after the write; the stream is closed afterwards
                    // in finally.
                    exportSucceeded();
                } catch (Exception e) {
                    e.printStackTrace();
                    exportFailed();
                } finally {
                    // The stream is closed whether or not the write succeeded.
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void resFailure(String result) {
                exportFailed();
            }
        });
    }

    private void exportSucceeded() {
        ToastUtil.showToast("导出成功,已保存至下载中心", 0, 0);
        // Sets the dialog to 100 and its finished state, then attaches the open action that shows
        // the saved file in LocalFileBrowseActivity.
        mDownloadDialog.setProgress(100);
        mDownloadDialog.finishShow();
        mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
            @Override
            public void openFile() {
                mDownloadDialog.dismiss();
                Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                intent.putExtra("url", FileUtil.getDownloadDir() + mFileName);
                startActivity(intent);
            }
        });
    }

    private void exportFailed() {
        // Any failure, whether from the server or while saving, dismisses the dialog before the
        // toast.
        mDownloadDialog.dismiss();
        ToastUtil.showToast("导出失败", 1, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is removed and any pending model requests are cancelled.
        unregisterReceiver(mReceiver);
        if (mHazardManagerModel != null) {
            mHazardManagerModel.cancelRequests();
        }
    }
}
