/*
 * Shows a paged list of observation-card records with pull-to-refresh, load-more, a filter dialog,
 * a link to a chart screen and a report download. Each list request goes through checkDataList,
 * which sends the current page number and the stored filter fields to BehaviorObservalModel. Its
 * callback then updates mDatas, mCurrPage, whether pull-up is allowed, and the adapter. The filter
 * dialog writes its criteria into those shared fields and reloads page 1, so later refreshes and
 * load-mores keep the filter. A download fetches file info, runs OkHttpDownloadUtil, and reports
 * progress through sendMsg to mHandler, which drives DownloadDialog.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.CheckObservalCardAdapter;
import com.nornerio.jobsafety.bean.DownloadInfoBean;
import com.nornerio.jobsafety.bean.ObservalCardListBean;
import com.nornerio.jobsafety.bean.ObservalCardListInfoBean;
import com.nornerio.jobsafety.dialog.CheckObservalConditionDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.BehaviorObservalModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.OkHttpDownloadUtil;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询统计  -- 包括图表统计和列表
 */
public class CheckStaticActivity extends RHBaseActivity implements View.OnClickListener,
        PullToRefreshLayoutTwo.OnRefreshListener {
    private TextView mStatictisChartTv;
    private TextView mDownloadDataTv;
    private PullableRecycleView mRecycleView;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private CheckObservalCardAdapter mAdapter;
    /**
     * 列表实体类集合
     */
    private List<ObservalCardListInfoBean> mDatas = new ArrayList<>();
    private List<ObservalCardListInfoBean> mSaveDatas = new ArrayList<>();
    private CheckObservalConditionDialog mObservalConditionDialog;
    /**
     * list列表的当前页面
     */
    private int mCurrPage = 1;
    private int mFilterPage = 1;
    /**
     * The filter criteria, from here to mEndDate, stay null until the filter dialog is applied.
     * Every checkDataList call sends them, so pull-to-refresh and load-more reuse the last filter.
     */
    private String mCode;
    private String mName;
    private String mOfficeId;
    private String mAddressId;
    private String mUserClz;
    private String mUserClzBe;
    private String mStartDate;
    private String mEndDate;
    /**
     * Created in initData; checkDataList and downloadReportForm both dereference it, so no request
     * may start before init.
     */
    private BehaviorObservalModel mBehaviorObservalModel;
    /**
     * Created lazily on the first filter. In the page-1 branches, whether it is showing is how the
     * callback tells a filter query from a pull-down refresh.
     */
    private LoadingProgressDialog mLoadingProgressDialog;
    private boolean mIsFilter;
    private boolean mIsLoadMore;
    private boolean mIsRefresh;
    private boolean mIsFIlterLoadMore;
    /**
     * Created lazily on the first download click and set to null in onDestroy. The handler returns
     * early while it is null, so late download messages are dropped.
     */
    private DownloadDialog mDownloadDialog;
    /**
     * Built on the first successful file-info response with its listener attached once, then
     * reused for later downloads.
     */
    private OkHttpDownloadUtil mDownloadUtil;
    /**
     * Replaced on every download. The open-file action reads it when tapped, so it opens the most
     * recent download.
     */
    private String mFileName;
    /**
     * Message codes: 0 is progress, with obj as an Integer percent; 1 is success; 2 is failure.
     * Built in a field initializer, it binds to the looper of the thread constructing the
     * activity, so dialog updates run there rather than on download threads.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDownloadDialog == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    mDownloadDialog.setProgress((Integer) msg.obj);
                    break;
                case 1:
                    com.norsavex.norsavex_library.util.ToastUtil.showToast("下载成功,已保存至下载中心", 0, 0);
                    // Forces 100 because the last progress callback may have reported less.
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            //打开文件
                            String filePath = FileUtil.getDownloadDir() + mFileName;
                            Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                            intent.putExtra("url", filePath);
                            startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("下载失败", 1, 0);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Stays true until a response carries a non-null list. While it is true, results switch the
     * base loading, empty or error views instead of finishing the refresh-layout indicators.
     */
    private boolean mIsFirst = true;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_check_static;
    }

    @Override
    protected void init() {
        // initListener dereferences the views assigned in findView, so those must already be
        // found.
        initListener();
        initData();
    }

    private void initListener() {
        mStatictisChartTv.setOnClickListener(this);
        mDownloadDataTv.setOnClickListener(this);
        mRefreshLayout.setOnRefreshListener(this);
    }

    private void initData() {
        mBehaviorObservalModel = new BehaviorObservalModel(mActivity);
        showLoadingView();
        // mCurrPage is still 1 here, so the first screen is page 1 with no filter.
        checkDataList(mCurrPage);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("查询统计")
                .setRightImageRes(R.mipmap.icon_search_gray)
                .setLeftClickListener(this)
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mStatictisChartTv = (TextView) view.findViewById(R.id.observal_card_chart_tv);
        mDownloadDataTv = (TextView) view.findViewById(R.id.download_observal_card_data_tv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Title bar ids come from the TitleBarHelper set up in initTitle, which routes both
            // title clicks here.
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.observal_card_chart_tv:
                startActivity(ObservalCardChartStatisticsActivity.class);
                break;
            case R.id.download_observal_card_data_tv:
                if (mDownloadDialog == null) {
                    mDownloadDialog = new DownloadDialog(mContext);
                }
                // The dialog is shown before the request starts, so progress messages have a
                // target.
                mDownloadDialog.show();
                downloadReportForm();
                break;
            case R.id.titlebar_right_rl:
                /**
                 *  显示筛选对话框
                 */
                if (mObservalConditionDialog == null) {
                    mObservalConditionDialog = new CheckObservalConditionDialog(mActivity);
                    // The listener is attached only when the dialog is first created; the same
                    // dialog is reused on later taps.
                    mObservalConditionDialog.setOnFilter(new CheckObservalConditionDialog.OnFilter() {
                        @Override
                        public void setFilterData(String code, String name, String officeId, String addressId,
                                                  String userClz, String userClzBe, String startDate, String endDate,
                                                  boolean isFilter) {
                            mCode = code;
                            mName = name;
                            mOfficeId = officeId;
                            mAddressId = addressId;
                            mUserClz = userClz;
                            mUserClzBe = userClzBe;
                            mStartDate = startDate;
                            mEndDate = endDate;
                            // A previous short page may have disabled pull-up, and a new filter
                            // starts paging again.
                            mRecycleView.setCanPullUp(true);
                            if (mLoadingProgressDialog == null) {
                                mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                            }
                            // The dialog stays up until the page-1 branch of the callback sees it
                            // showing and dismisses it.
                            mLoadingProgressDialog.show();
                            checkDataList(1);
                        }
                    });
                }
                mObservalConditionDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 检查记录列表
     */
    public void checkDataList(final int pageNo) {
        // The page size is fixed at 10, which the size < 10 check in the callback relies on to
        // detect the last page.
        mBehaviorObservalModel.checkObservationList(pageNo, 10, mCode, mStartDate, mName, mEndDate, mUserClz,
                mUserClzBe, mOfficeId, mAddressId, new ResponseResult() {
                    @Override
                    public void resSuccess(Object obj) {
                        ObservalCardListBean bean = (ObservalCardListBean) obj;
                        if (bean != null) {
                            List<ObservalCardListInfoBean> listBeans = bean.list;
                            if (listBeans != null) {
                                // The first successful load swaps the loading view for the list
                                // and skips the refresh/load-more bookkeeping.
                                if (mIsFirst == true) {
                                    showDataView();
                                    if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                                        mLoadingProgressDialog.dismiss();
                                    }
                                    mIsFirst = false;
                                } else {
                                    // 下拉刷新传1，    筛选查询和常规查询的下拉
                                    if (pageNo == 1) {
                                        // A showing progress dialog means this page 1 came from a
                                        // filter, so the dialog is closed. Otherwise it came from
                                        // pull-down, so the refresh header is finished.
                                        if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                                            mLoadingProgressDialog.dismiss();
                                        } else {
                                            mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                                        }
                                        // Clearing before addAll makes page 1 replace the old rows
                                        // instead of appending.
                                        if (mDatas.size() > 0) {
                                            mDatas.clear();
                                        }

                                        mCurrPage = 1;
                                        mRecycleView.setCanPullUp(true);
                                        // 刷新
                                    } else if (pageNo != 1 && pageNo > mCurrPage) {
                                        mCurrPage++;
                                        // 上拉加载
                                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                    }
                                }
                                // A short page means the server has no more rows; 7 items, for
                                // example, disables pull-up. A final page of exactly 10 leaves it
                                // on, and the next load-more gets a null list, handled below.
                                if (listBeans.size() < 10) {
                                    mRecycleView.setCanPullUp(false);
                                }
                                mDatas.addAll(listBeans);
                                // The adapter keeps a reference to mDatas, so the list must be
                                // changed in place, never reassigned, for notifyDataSetChanged to
                                // show new rows.
                                if (mAdapter == null) {
                                    mAdapter = new CheckObservalCardAdapter(mActivity, mDatas, R.layout.item_check_observal_card);
                                    mRecycleView.addItemDecoration(new DividerItemDecoration(mContext,
                                            1));
                                    mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                                    mRecycleView.setAdapter(mAdapter);
                                } else {
                                    mAdapter.notifyDataSetChanged();
                                }

                            } else {
                                // A null list on the first load shows the empty view, and mIsFirst
                                // stays true.
                                if (mIsFirst == true) {
                                    showEmptyView();
                                }
                                if (pageNo == 1) {
                                    if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                                        mLoadingProgressDialog.dismiss();
                                    } else {
                                        mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                                    }
                                    if (mDatas.size() > 0) {
                                        mDatas.clear();
                                    }
                                    // Needed so cleared rows disappear when a refresh or filter
                                    // returns no list.
                                    if (mAdapter != null) {
                                        mAdapter.notifyDataSetChanged();
                                    }
                                } else if (pageNo != 1 && pageNo > mCurrPage) {
                                    //不可以上拉加载
                                    mCurrPage++;
                                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                    mRecycleView.setCanPullUp(false);
                                }

                            }
                        } else {
                            // With no bean at all, page 1 only finishes the indicator, and the
                            // rows already shown are kept.
                            if (mIsFirst == true) {
                                showEmptyView();
                            }
                            if (pageNo == 1) {
                                if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                                    mLoadingProgressDialog.dismiss();
                                } else {
                                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                                }
                            } else if (pageNo != 1 && pageNo > mCurrPage) {
                                //不可以上拉加载
                                mCurrPage++;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                mRecycleView.setCanPullUp(false);
                            }
                        }
                    }

                    @Override
                    public void resFailure(String errorMsg) {
                        if (mIsFirst == true) {
                            // The no-network view is chosen by exact match on the model's error
                            // text; any other message gives the generic error view.
                            if (errorMsg.equals("请检查您的网络设置")) {
                                showNoNetworkView();
                            } else {
                                showErrorView();
                            }
                        } else {
                            // mCurrPage is left unchanged on failure, so the next load-more
                            // requests the same page again.
                            if (pageNo == 1) {
                                if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
                                    mLoadingProgressDialog.dismiss();
                                } else {
                                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                                }
                            } else if (pageNo != 1 && pageNo > mCurrPage) {
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                            }
                        }
                    }
                });
    }

    @Override
    public void errorRetryRefreshListener() {
        // After a first-load failure mCurrPage is still 1, so retry repeats the initial request
        // with the stored filters.
        checkDataList(mCurrPage);
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayoutTwo) {
        // Pull-up is re-enabled before the request, since the previous result may have marked the
        // list as complete.
        mRecycleView.setCanPullUp(true);
        checkDataList(1);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayoutTwo) {
        checkDataList(mCurrPage + 1);
    }

    /**
     * 下载报表
     */
    public void downloadReportForm() {
        // First asks the model for the report's URL and base name, then downloads that file.
        mBehaviorObservalModel.downloadReportForm(new ResponseResult() {
            public int sum = 0;

            @Override
            public void resSuccess(Object o) {
                DownloadInfoBean bean = (DownloadInfoBean) o;
                String fileUrl = bean.fileUrl;
                // The listener is attached once. Its callbacks only post messages, so dialog
                // changes happen on the handler's thread.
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
                // The millisecond prefix keeps names distinct across repeated downloads of the
                // same report; "&" separates it from the server's name.
                mFileName = System.currentTimeMillis() + "&" + bean.fileName + ".xlsx";
                mDownloadUtil.downLoadFile(fileUrl, mFileName);

            }

            @Override
            public void resFailure(String errorMsg) {
                // A failed info request is reported like a failed download, through code 2, which
                // dismisses the dialog.
                sendMsg(2, 0);
            }
        });
    }

    /**
     * 给handler发送消息
     */
    private void sendMsg(int what, int value) {
        Message message = new Message();
        message.what = what;
        // The int is boxed to an Integer, which the handler casts back for progress.
        message.obj = value;
        mHandler.sendMessage(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBehaviorObservalModel != null) {
            // Asks the model to cancel outstanding requests so list callbacks stop arriving after
            // destroy.
            mBehaviorObservalModel.cancelRequests();
        }
        // Drops queued download messages. Later ones still reach the handler but return early
        // because mDownloadDialog is set to null below.
        mHandler.removeCallbacksAndMessages(null);
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
            mDownloadDialog = null;
        }
    }
}
