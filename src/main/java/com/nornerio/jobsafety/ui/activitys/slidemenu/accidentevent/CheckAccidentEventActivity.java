/*
 * Shows accident events as a paged list that supports filtering, pull-to-refresh and export to
 * Excel or Word. `init` loads page 1 through `checkAccidentEventList`. The refresh, load-more,
 * filter and retry handlers each set the mode flags and page counters and then call that same
 * method, whose callback reads the flags to decide whether to clear, append or finish a gesture.
 * The filter fields feed both the list query and `downloadFile`. `downloadFile` decodes the
 * returned Base64 content into the download directory and reports progress through `mHandler` to
 * the shared `DownloadDialog`.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import Decoder.BASE64Decoder;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.CheckAccidentEventAdapter;
import com.nornerio.jobsafety.bean.AccidentEventInfoBean;
import com.nornerio.jobsafety.bean.AccidentEventListBean;
import com.nornerio.jobsafety.bean.DownloadInfoBean;
import com.nornerio.jobsafety.dialog.CheckAccidentConditionDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.DividerItemDecoration;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CheckAccidentEventActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

    /**
     * Set by `onRefresh` and read by the list callback, which clears `mDatas` before appending and
     * finishes the pull-down gesture; reset to false once that response arrives.
     */
    private boolean mIsRefresh;
    /**
     * True while an unfiltered pull-up request for `mCurrPage` is in flight, so the callback
     * finishes the load-more gesture instead of replacing the list.
     */
    private boolean mIsLoadMore;
    /**
     * The filtered counterpart of `mIsLoadMore`, set only by `onLoadMore` while `mIsFilter` is
     * true. On failure it tells `resFailure` to roll back `mFilterPage` rather than `mCurrPage`.
     */
    private boolean mIsFIlterLoadMore;
    /**
     * Selects which page counter `onLoadMore` advances. It only becomes true inside the filter
     * dialog callback, so whenever it is true `mAccidentConditionDialog` already exists.
     */
    private boolean mIsFilter;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private PullableRecycleView mRecycleView;
    private CheckAccidentEventAdapter mAccidentEventAdapter;
    private TitleBarHelper mTitleBarHelper;
    private AccidentModel mAccidentModel;
    private List<AccidentEventInfoBean> mDatas;
    private TextView mGraphStatisticsTv;
    private TextView mExportExcelTv;
    private TextView mExportWordTv;
    private DownloadDialog mDownloadDialog;
    private CheckAccidentConditionDialog mAccidentConditionDialog;
    /**
     * Name of the last exported file, written during the download and read later when the user
     * taps open in the dialog.
     */
    private String mFileName;
    /**筛选条件的参数**/
    private String mCode;
    private String mName;
    private String mOfficeId;
    private String mAddressId;
    private String mAccidentTypeId;
    private String mStatus;
    private String mHappenStartDate;
    private String mHappenEndDate;
    /**
     * Filtered and unfiltered paging keep separate counters, both starting at 1; a filter search,
     * `onRefresh` and the retry path reset them so a new query never starts mid-list.
     */
    private int mFilterPage;
    private int mCurrPage;

    {
        // Single list instance handed to the adapter, so later updates clear and refill it in
        // place and then call `notifyDataSetChanged` rather than replacing it.
        mDatas = new ArrayList<>();
        mFilterPage = 1;
        mCurrPage = 1;
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_check_accident_event;
    }

    @Override
    protected void init() {
        // The listeners use the text views assigned in `findView`, so that must have run first or
        // these calls dereference null.
        initListener();
        initData();
    }

    private void initListener() {
        mExportExcelTv.setOnClickListener(this);
        mExportWordTv.setOnClickListener(this);
        mGraphStatisticsTv.setOnClickListener(this);
    }

    private void initData() {
        mAccidentModel = new AccidentModel(mActivity);
        showLoadingView();
        // Initial load runs with `mIsRefresh`, `mIsLoadMore` and `mIsFilter` all false, so the
        // callback simply appends page 1 to the empty list and creates the adapter.
        checkAccidentEventList(mCurrPage);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("查询事故事件")
                .setRightImageRes(R.mipmap.icon_search_gray)
                .setLeftClickListener(this)
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.check_accident_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
        mGraphStatisticsTv = (TextView) view.findViewById(R.id.check_accident_graph_statistics_tv);
        mExportExcelTv = (TextView) view.findViewById(R.id.check_accident_export_excel_tv);
        mExportWordTv = (TextView) view.findViewById(R.id.check_accident_export_word_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_right_rl:
                // The dialog is built once and reused, so the filter callback registered here is
                // the only one and keeps the dialog's state between openings.
                if (mAccidentConditionDialog == null) {
                    mAccidentConditionDialog = new CheckAccidentConditionDialog(mActivity);
                    mAccidentConditionDialog.setOnFilter(new CheckAccidentConditionDialog.OnFilter() {
                        @Override
                        public void setFilterData(String code, String name, String officeId, String addressId, String accidentTypeId, String status, String happenStartDate, String happenEndDate, boolean isClear) {
                            mCode = code;
                            mName = name;
                            mOfficeId = officeId;
                            mAddressId = addressId;
                            mAccidentTypeId = accidentTypeId;
                            mStatus = status;
                            mHappenStartDate = happenStartDate;
                            mHappenEndDate = happenEndDate;
                            mFilterPage = 1;
                            // Reset path: returns to unfiltered mode, re-enables both pull
                            // directions and lets the layout refresh. A real filter instead shows
                            // the loading view and queries page 1 of the filtered results
                            // directly.
                            if (isClear) {//重置
                                showDataView();
                                mIsFilter = false;
                                mRecycleView.setCanPullDown(true);
                                mRecycleView.setCanPullUp(true);
                                mRefreshLayout.autoRefresh();
                            } else {
                                mIsFilter = true;
                                showLoadingView();
                                checkAccidentEventList(mFilterPage);
                            }
                        }
                    });
                }
                mAccidentConditionDialog.show();
                break;
            case R.id.check_accident_graph_statistics_tv:
                startActivity(AccidentChartStatisticsActivity.class);
                break;
            case R.id.check_accident_export_excel_tv:
                if (mDownloadDialog == null) {
                    mDownloadDialog = new DownloadDialog(mContext);
                }
                mDownloadDialog.show();
                // A null id exports every event that matches the current filter fields rather than
                // a single record.
                downloadFile(null,"excel",".xlsx");
                break;
            case R.id.check_accident_export_word_tv:
                // Word export needs exactly one checked row: more than one shows the single-item
                // toast here, and none falls through to the select-one toast below, so the
                // download only starts with one id.
                if (mAccidentEventAdapter != null && mAccidentEventAdapter.mIdList.size()>1){
                    ToastUtil.showToast("只能操作单条数据");
                    return;
                }
                if (mDownloadDialog == null) {
                    mDownloadDialog = new DownloadDialog(mContext);
                }
                int checkedSize = mAccidentEventAdapter == null ? 0 : mAccidentEventAdapter.mIdList.size();
                if (checkedSize==1){
                    mDownloadDialog.show();
                    downloadFile(mAccidentEventAdapter.mIdList.get(0),"word",".docx");
                } else {
                    ToastUtil.showToast("请选择一条数据");
                }
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    /**
     * Fetches one page of 10 events using whatever filter fields are currently set, whether or not
     * filter mode is on. The response is interpreted through the mode flags, so callers must set
     * the flags and page counter before calling.
     */
    public void checkAccidentEventList(final int page) {
        mAccidentModel.getAccidentEventList(page,
                10, mCode, mName, mOfficeId, mAddressId, mAccidentTypeId, mStatus, mHappenStartDate, mHappenEndDate, new ResponseResult() {
                    @Override
                    public void resSuccess(Object data) {
                        AccidentEventListBean accidentEventListBean = (AccidentEventListBean) data;
                        if (accidentEventListBean != null) {
                            List<AccidentEventInfoBean> resultList = accidentEventListBean.list;
                            //显示数据加载成功的view
                            if (page == 1 && (resultList == null || resultList.size() < 1)) {
                                showEmptyView();
                            } else {
                                showDataView();
                            }
                            //下拉刷新完毕
                            if (mIsRefresh) {
                                mIsRefresh = false;
                                mRefreshLayout.notData = false;
                                // Clearing here, before the append below, makes a refresh replace
                                // the list instead of duplicating the rows already shown.
                                mDatas.clear();
                                mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }
                            if (resultList!=null) {
                                //可以上拉加载
                                if (resultList.size() < 10) {
                                    mRecycleView.setCanPullUp(false);
                                } else {
                                    mRecycleView.setCanPullUp(true);
                                }
                                //上拉加载完毕
                                if (mIsLoadMore) {
                                    mIsLoadMore = false;
                                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                } else if (mIsFilter){//筛选后的上拉加载
                                    // Filtered results disable pull-down; only the reset or retry
                                    // paths turn it back on.
                                    mRecycleView.setCanPullDown(false);//不让下拉刷新
                                    if (mIsFIlterLoadMore) {
                                        mIsFIlterLoadMore = false;
                                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                    } else{
                                        // A fresh filter search, not a filtered load-more,
                                        // replaces the current rows with the first filtered page.
                                        mDatas.clear();
                                    }
                                }
                                mDatas.addAll(resultList);
                                // The adapter, layout manager and divider are attached only on the
                                // first successful page, so the decoration is never added twice.
                                if (mAccidentEventAdapter == null) {
                                    mAccidentEventAdapter = new CheckAccidentEventAdapter(mActivity, mDatas, R.layout.item_check_accident_event);
                                    mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                                    mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                                    mRecycleView.setAdapter(mAccidentEventAdapter);
                                } else {
                                    mAccidentEventAdapter.notifyDataSetChanged();
                                }
                            } else{
                                // A missing list is treated as the end of the data: load-more
                                // gestures finish with the no-more-data flag set, and other cases
                                // empty the displayed list.
                                mRecycleView.setCanPullUp(false);
                                if (mIsLoadMore) {
                                    mIsLoadMore=false;
                                    mRefreshLayout.notData=true;
                                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                }else if (mIsFilter){//筛选后的上拉加载

                                    if (mIsFIlterLoadMore){
                                        mIsFIlterLoadMore=false;
                                        mRefreshLayout.notData=true;
                                        mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                    }else{
                                        mRecycleView.setCanPullDown(false);
                                        if (mAccidentEventAdapter!=null) {
                                            mDatas.clear();
                                            mAccidentEventAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }else{
                                    if (mAccidentEventAdapter!=null) {
                                        mDatas.clear();
                                        mAccidentEventAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            if (page == 1) {
                                showEmptyView();
                            }
                        }
                    }

                    @Override
                    public void resFailure(String errmsg) {
                        //下拉刷新failure
                        if (mIsRefresh) {
                            mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                            mIsRefresh = false;
                            //上啦加载failure
                        } else if (mIsLoadMore) {
                            // Rolls the counter back so the next pull-up asks for the same page
                            // again: if page 3 fails, `mCurrPage` goes from 3 to 2 and the retry
                            // increments it back to 3.
                            mCurrPage--;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                            mIsLoadMore = false;
                        } else if (mIsFIlterLoadMore) {
                            mFilterPage--;
                            mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                            mIsFIlterLoadMore = false;
                        } else {//首次进入这个页面加载failure
                            // Only a first or direct load reaches here. The message text is
                            // compared exactly to choose between the no-network view and the
                            // generic error view.
                            if (errmsg.equals("请检查您的网络设置")) {
                                showNoNetworkView();
                            } else {
                                showErrorView();
                            }
                        }
                    }
                });
    }

    public void downloadFile(String id, String type,final String ext) {
        // The export API takes status as an int, so `mStatus` must be null, which sends 0, or
        // numeric text; `Integer.parseInt` throws for anything else.
        int summeryStatus=0;
        if (mStatus!=null) {
            summeryStatus = Integer.parseInt(mStatus);
        }
        mAccidentModel.downloadFile(id, type, mCode, mName, mOfficeId, mAddressId, mAccidentTypeId, mHappenStartDate, summeryStatus,
                mHappenEndDate, new ResponseResult() {
            // Running byte total for the progress bar; each `downloadFile` call creates a new
            // callback, so the count starts at 0 for every export.
            public int sum;

            @Override
            public void resSuccess(Object data) {
                DownloadInfoBean downloadInfoBean = (DownloadInfoBean) data;
                String fileByte = downloadInfoBean.fileByte;
                LogUtil.e("url:" + downloadInfoBean.fileUrl);
                ByteArrayInputStream is = null;
                FileOutputStream fos = null;
                BufferedOutputStream bos = null;
                try {
                    //解码Base64位编码
                    BASE64Decoder decoder = new BASE64Decoder();
                    //生成二进制数组
                    byte[] b = decoder.decodeBuffer(fileByte);
                    // Stored as a double so the progress division below is floating point; an
                    // empty payload gives 0 and the loop ends without sending any progress
                    // message.
                    double len = b.length*1.0;
                    // 输入流
                    is = new ByteArrayInputStream(b);
                    byte[] buffer = new byte[2048];
                    int currLen;//当前每次读取的长度
                    // A timestamp prefix keeps repeated exports of the same server file name from
                    // overwriting each other.
                    mFileName = System.currentTimeMillis() + "&" + downloadInfoBean.fileName+ext;
                    File file = new File(FileUtil.getDownloadDir(),mFileName);
                    // The server-supplied name is resolved canonically and must stay under the
                    // download directory; otherwise the IOException leads to the catch block and
                    // the failure message.
                    if (!isInsideDir(new File(FileUtil.getDownloadDir(), ""), file)) {
                        throw new IOException("invalid file name");
                    }
                    // 文件存储到手机SD卡中输出流
                    fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos);
                    while ((currLen = is.read(buffer)) != -1) {
                        // 把穿过来的字节写入bos中去
                        bos.write(buffer, 0, currLen);
                        sum = sum + currLen;
                        //计算进度值并通知下载对话框
                        int currProgress = (int) (1.0 * sum / len * 1.0 * 100);
                        sendMsg(0, currProgress);
                    }
                    // Completion is posted only after every chunk has been written. Any exception,
                    // including a decode error, jumps to the catch block and posts failure
                    // instead.
                    sendMsg(1, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMsg(2, 0);
                } finally {
                    // Each stream is closed separately so one close error does not stop the others
                    // from being closed.
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void resFailure(String errmsg) {
                sendMsg(2, 0);
            }
        });
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        // A trailing separator is added so that a sibling directory whose name merely starts with
        // the same text does not pass the `startsWith` test.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    private void sendMsg(int code, int obj) {//0:下载中1：下载结束; 2:下载失败
        // Message codes: 0 carries a progress percentage in `obj`, 1 means done, 2 means failed.
        // All dialog updates go through `mHandler`, whose default constructor binds it to the
        // looper of the thread that creates the activity.
        Message error = new Message();
        error.what = code;
        error.obj = obj;
        mHandler.sendMessage(error);
    }

    @Override
    public void errorRetryRefreshListener() {
        //重置筛选条件的一些参数
        if (mIsFilter) {
            mIsFilter = false;
            mIsFIlterLoadMore = false;
            mFilterPage = 1;
            mAccidentConditionDialog.reset();

            mCode = null;
            mName = null;
            mOfficeId = null;
            mAddressId = null;
            mAccidentTypeId = null;
            mStatus = null;
            mHappenStartDate = null;
            mHappenEndDate = null;
            mRecycleView.setCanPullDown(true);
        }
        //刷新非筛选出来的数据需要清空数据源和刷新列表
        if (mDatas.size() > 0) {
            mDatas.clear();
        }

        // Every mode flag and counter returns to its initial state so the callback treats this
        // like the first page load.
        mCurrPage = 1;
        mIsLoadMore = false;
        mIsRefresh = false;
        showLoadingView();
        checkAccidentEventList(mCurrPage);
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayoutTwo) {
        // Refresh always leaves filter mode and restarts unfiltered paging, but it keeps the
        // current filter field values, which the query still sends.
        mIsRefresh = true;
        mRecycleView.setCanPullUp(true);
        mCurrPage = 1;
        mFilterPage = 1;
        mIsFilter = false;
        checkAccidentEventList(mCurrPage);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayoutTwo) {
        // The page counter is advanced before the request; `resFailure` decrements it again if the
        // request fails, so a failed page is retried.
        if (mIsFilter) {//上啦筛选加载更多
            mIsFIlterLoadMore = true;
            mFilterPage++;
            checkAccidentEventList(mFilterPage);
        } else {//上拉加载加载更多
            mIsLoadMore = true;
            mCurrPage++;
            checkAccidentEventList(mCurrPage);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // The progress value was boxed as an Integer by `sendMsg`, so the cast unboxes
                    // it.
                    mDownloadDialog.setProgress((int) msg.obj);
                    break;
                case 1:
                    ToastUtil.showToast("导出成功,已保存至下载中心", 0, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    // The open action is attached only after success, so it always uses the
                    // `mFileName` of the export that just finished.
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            String url = FileUtil.getDownloadDir() + mFileName;
                            Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                            intent.putExtra("url", url);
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
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is created in `initData`, so the null check covers teardown before
        // initialisation has run.
        if (mAccidentModel!=null){
            mAccidentModel.cancelRequests();
        }
    }
}
