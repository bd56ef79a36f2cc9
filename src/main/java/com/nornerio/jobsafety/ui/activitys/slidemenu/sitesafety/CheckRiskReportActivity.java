/*
 * Shows hazard report records in a pull-to-refresh list, ten per page, with an optional filter
 * picked in a condition dialog. It can export the results as Excel, or one selected record as
 * Word. Paging runs in two modes chosen by mIsFilter: unfiltered pages count in mCurrPage and
 * filtered pages in mFilterPage. The flags mIsRefresh, mIsLoadMore and mIsFIlterLoadMore record
 * which gesture started the pending request, so the getRiskReportList callback knows whether to
 * clear, append or finish a layout. Exports decode a Base64 payload into a file in the download
 * directory and report to one shared DownloadDialog through mHandler messages 0 (progress), 1
 * (done) and 2 (failure).
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import Decoder.BASE64Decoder;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.CheckRiskManagerAdapter;
import com.nornerio.jobsafety.bean.DownloadInfoBean;
import com.nornerio.jobsafety.bean.RiskManagerInfoBean;
import com.nornerio.jobsafety.bean.RiskManagerListBean;
import com.nornerio.jobsafety.dialog.CheckRiskReportConditionDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.RiskManagerModel;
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

/**
 * 查询隐患报告
 */
public class CheckRiskReportActivity extends RHBaseActivity implements View.OnClickListener, PullToRefreshLayoutTwo.OnRefreshListener {

    private PullableRecycleView mRecycleView;
    public CheckRiskManagerAdapter mRiskManagerAdapter;
    /**
     * Backing list given to the adapter by reference; the callbacks clear and append to it in
     * place and then notify, so it must never be replaced by a new list.
     */
    private List<RiskManagerInfoBean> mDatas = new ArrayList<>();
    /**
     * 1-based unfiltered page; onLoadMore increments it before requesting and resFailure
     * decrements it again, so a failed page is asked for once more.
     */
    private int mCurrPage = 1;
    private RiskManagerModel mRiskManagerModel;
    private boolean mIsRefresh;
    /**
     * Layout passed to the last onRefresh; the success callback finishes its refresh animation.
     */
    private PullToRefreshLayoutTwo mRefresh;
    private boolean mIsLoadMore;
    /**
     * Layout passed to the last onLoadMore; it is finished after any load-more that returns a
     * list.
     */
    private PullToRefreshLayoutTwo mLoadMore;
    private TextView mExportExcelTv;
    private TextView mExportWordTv;
    private CheckRiskReportConditionDialog mRiskReportConditionDialog;
    private PullToRefreshLayoutTwo mRefreshLayout;
    private TextView mGraphStatisticTv;
    /**
     * True while filtered results are shown; onLoadMore then uses mFilterPage and the stored
     * criteria, and the success callback disables pull-down.
     */
    private boolean mIsFilter;
    private int mFilterPage = 1;
    /**
     * Criteria last stored from the dialog; downloadFile also sends them, so the Excel export uses
     * whatever criteria are stored. Unfiltered requests pass null for each and 0 for mStatus.
     */
    private String mCode;
    private String mName;
    private String mOfficeId;
    private String mAddressId;
    private String mBaseHTroubleTypeId;
    private String mHappenStartDate;
    private String mHappenEndDate;
    private String mSeverity;
    private int mStatus;
    private boolean mIsFIlterLoadMore;
    private DownloadDialog mDownloadDialog;
    /**
     * Name of the last exported file; the open-file listener reads it when clicked, so it always
     * opens the latest export.
     */
    private String mFileName;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_check_risk_report;
    }

    /**
     * findView must already have run, because the listeners are attached to the views it looks up.
     */
    @Override
    protected void init() {
        initListtener();
        initData();
    }

    private void initListtener() {
        mGraphStatisticTv.setOnClickListener(this);
        mExportExcelTv.setOnClickListener(this);
        mExportWordTv.setOnClickListener(this);
    }

    private void initData() {
        showLoadingView();
        mRiskManagerModel = new RiskManagerModel(mActivity);
        // First load is unfiltered page 1: every criterion null and status 0.
        getRiskReportList(mCurrPage,null,null,null,null,null,0,null,null,null);
        mRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        // The left and right title bar clicks both come to this activity's onClick, which finishes
        // on the left one and opens the filter dialog on the right one.
        titleBarHelper.setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("查询隐患报告")
                .setRightImageRes(R.mipmap.icon_search_gray)
                .setLeftClickListener(this)
                .setRightClickListener(this);

    }

    @Override
    protected void findView(View view) {
        mExportExcelTv = (TextView) view.findViewById(R.id.check_export_excel_tv);
        mExportWordTv = (TextView) view.findViewById(R.id.check_export_word_tv);
        mGraphStatisticTv = (TextView) view.findViewById(R.id.check_graph_statistics_tv);
        mRecycleView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.check_export_excel_tv:
                // The dialog is created on first use and shared by both export types and by
                // mHandler.
                if(mDownloadDialog == null){
                    mDownloadDialog = new DownloadDialog(mContext);
                }
                mDownloadDialog.show();
                // The Excel export passes a null id, so only the stored filter fields select what
                // is exported.
                downloadFile(null,"excel",".xlsx");
                break;
            case R.id.check_export_word_tv:
                // The Word export needs exactly one id in the adapter's mIdList. A null adapter
                // (list never loaded) or an empty selection gives the "select one" toast; two or
                // more give the "single item only" toast.
                if (mRiskManagerAdapter == null) {
                    ToastUtil.showToast("请选择一条数据");
                } else if (mRiskManagerAdapter.mIdList.size() > 1) {
                    ToastUtil.showToast("只能操作单条数据");
                } else {
                    if(mDownloadDialog == null){
                        mDownloadDialog = new DownloadDialog(mContext);
                    }
                    if (mRiskManagerAdapter.mIdList.size() == 1) {
                        mDownloadDialog.show();
                        downloadFile(mRiskManagerAdapter.mIdList.get(0),"word",".docx");
                    } else {
                        ToastUtil.showToast("请选择一条数据");
                    }
                }
                break;
            case R.id.check_graph_statistics_tv:
                startActivity(RiskChartStatisticsActivity.class);
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                // The dialog and its filter callback are built once; later clicks only show it
                // again.
                if(mRiskReportConditionDialog == null){
                    mRiskReportConditionDialog = new CheckRiskReportConditionDialog(mActivity);
                    mRiskReportConditionDialog.setOnFilter(new CheckRiskReportConditionDialog.OnFilter() {
                        @Override
                        public void setFilterData(String code, String name, String officeId, String addressId, String baseHTroubleTypeId, int status, String happenStartDate, String happenEndDate,String severity, boolean isFilter) {
                            mCode = code;
                            mName = name;
                            mOfficeId = officeId;
                            mAddressId = addressId;
                            mBaseHTroubleTypeId = baseHTroubleTypeId;
                            mStatus = status;
                            mHappenStartDate = happenStartDate;
                            mHappenEndDate = happenEndDate;
                            mSeverity = severity;
                            mFilterPage = 1;
                            // When the dialog reports isFilter true, the list leaves filter mode:
                            // both pull directions are enabled again, and the layout's automatic
                            // refresh runs instead of a direct request.
                            if(isFilter){
                                showDataView();
                                mIsFilter = false;
                                mRecycleView.setCanPullDown(true);
                                mRecycleView.setCanPullUp(true);
                                mRefreshLayout.autoRefresh();
                            }else{
                                // Otherwise filter mode starts. With mIsFilter set and
                                // mIsFIlterLoadMore clear, the success callback empties mDatas
                                // before adding the first filtered page.
                                mIsFilter = true;
                                showLoadingView();
                                getRiskReportList(mFilterPage, mCode, mName, mOfficeId, mAddressId, mBaseHTroubleTypeId, mStatus, mHappenStartDate, mHappenEndDate,mSeverity);
                            }
                        }
                    });
                }
                mRiskReportConditionDialog.show();
                break;
        }
    }

    /***
     * 下载文件
     */
    public void downloadFile( String id, final String fileType,final String suffix) {
        mRiskManagerModel.downloadFile(id,fileType,mCode,mName,mOfficeId,mAddressId,mBaseHTroubleTypeId,mHappenStartDate, mStatus, mHappenEndDate,mSeverity, new ResponseResult() {
            // Running byte count. It is a field of this callback object, so each downloadFile call
            // starts again from zero.
            public int  sum = 0;
            @Override
            public void resSuccess(Object o) {
                DownloadInfoBean downloadInfoBean = (DownloadInfoBean) o;
                String fileByte = downloadInfoBean.fileByte;
                BASE64Decoder base64Decoder = new BASE64Decoder();
                BufferedOutputStream output = null;
                FileOutputStream out = null;
                ByteArrayInputStream in = null;
                try {
                    // The whole Base64 payload is decoded into memory; its length is the divisor
                    // for progress.
                    byte[] decodeBuffer = base64Decoder.decodeBuffer(fileByte);
                    final int total = decodeBuffer.length;
                    in = new ByteArrayInputStream(decodeBuffer);
                    byte[] buff = new byte[2048];
                    // The name joins the current milliseconds, "&", the server file name and the
                    // suffix, for example "<millis>&report.xlsx".
                    mFileName =  System.currentTimeMillis()+"&"+downloadInfoBean.fileName +suffix;
                    File file = new File(FileUtil.getDownloadDir(), mFileName );
                    // If the server name holds a path separator, File.getName keeps only the last
                    // segment and the two differ. For example, "a/b" gives "b", which does not
                    // match the full name, so an IOException is thrown and the catch posts message
                    // 2.
                    if (!file.getName().equals(mFileName)) {
                        throw new IOException("Invalid file name: " + downloadInfoBean.fileName);
                    }
                    out = new FileOutputStream(file);
                    output = new BufferedOutputStream(out);
                    // Copies in 2048-byte chunks, posting message 0 with a percentage after each
                    // chunk and message 1 once the input is exhausted.
                    while (true) {
                        int len = in.read(buff);
                        if (len == -1) {
                            sendMsg(1,0);
                            break;
                        }
                        output.write(buff, 0, len);
                        sum += len;
                        // For example, with total 5000, two chunks give sum 4096, so 4096/5000*100
                        // = 81.92 and the cast gives 81. An empty payload reads -1 at once, so
                        // this line never runs with total 0.
                        final int progress = (int) (sum * 1.0 / total * 1.0 *100);
                        sendMsg(0,progress);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any decode, name or write error posts 2, which dismisses the dialog and
                    // shows the failure toast.
                    sendMsg(2,0);

                }finally {
                    // The buffered stream is closed first so its remaining bytes are flushed into
                    // out before the other streams close.
                    if (output != null) {
                        try {
                            output.close();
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

                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            @Override
            public void resFailure(String msg) {
                // A failed request gives the same failure path as a failed write.
                sendMsg(2,0);
            }
        });
    }

    /**
     * what selects the handler case, and progress travels boxed as an Integer in obj, which
     * handleMessage casts back.
     */
    private void sendMsg(int what,int progress) {
        Message message = new Message();
        message.what = what;
        message.obj = progress;
        mHandler.sendMessage(message);
    }

    /**
     * Built when the activity is built, so it runs on that thread's looper; dialog updates from
     * the download callback go through it.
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
                    // The listener is set again on each completion. It builds the path by joining
                    // the download directory and mFileName and opens it in
                    // LocalFileBrowseActivity.
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            String url = FileUtil.getDownloadDir() + mFileName;
                            Intent intent = new Intent(mContext,LocalFileBrowseActivity.class);
                            intent.putExtra("url",url);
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
     * Requests one page of up to 10 rows. page is final so the callback can tell page 1 apart; the
     * flags set by the caller decide how the result merges into mDatas.
     */
    public void getRiskReportList(final int page,String code,String name,String officeId,String addressId,String baseHTroubleTypeId,int status,String happenStartDate,String happenEndDate,final String severity){
        mRiskManagerModel.getRiskManagerList(page, 10,code,name,officeId,addressId,baseHTroubleTypeId,status,happenStartDate, happenEndDate,severity,new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
               RiskManagerListBean riskManagerInfoListBean = (RiskManagerListBean) o;
                if (riskManagerInfoListBean != null) {
                    List<RiskManagerInfoBean> list = riskManagerInfoListBean.list;
                    // The empty view shows only when page 1 comes back empty; an empty later page
                    // keeps the rows already shown.
                    if (page == 1 && (list == null || list.size() < 1)) {
                        showEmptyView();
                    } else {
                        showDataView();
                    }
                    // 下拉刷新
                    if (mIsRefresh) {
                        // On pull-down success it clears notData, empties mDatas before the new
                        // rows are appended, and finishes the refresh layout with SUCCEED.
                        mIsRefresh = false;
                        mRefreshLayout.notData = false;
                        mDatas.clear();
                        mRefresh.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }
                    if (list != null) {
                        // Fewer than 10 rows marks the last page, for example 7 rows on page 3, so
                        // pull-up is turned off.
                        if (list.size() < 10) {
                            mRecycleView.setCanPullUp(false);
                        } else {
                            mRecycleView.setCanPullUp(true);
                        }

                        // 上拉加载更多
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                        } else if(mIsFilter){
                            mRecycleView.setCanPullDown(false);
                            if(mIsFIlterLoadMore){
                                mIsFIlterLoadMore = false;
                                mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }else{
                                mDatas.clear();
                            }
                        }

                        mDatas.addAll(list);

                        // The adapter, divider and layout manager are set up once, on the first
                        // non-null list; later results only notify.
                        if (mRiskManagerAdapter == null) {
                            mRiskManagerAdapter = new CheckRiskManagerAdapter(mActivity, mDatas, R.layout.item_check_risk_manager);
                            mRecycleView.addItemDecoration(new DividerItemDecoration(mContext, 1));
                            mRecycleView.setLayoutManager(new LinearLayoutManager(mContext));
                            mRecycleView.setAdapter(mRiskManagerAdapter);
                        } else {
                            mRiskManagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // With no list there are no more rows. A load-more, filtered or not, sets
                        // notData and finishes the layout. A first filtered page, or any other
                        // request, empties what is shown, but only once an adapter exists.
                        mRecycleView.setCanPullUp(false);
                        if (mIsLoadMore) {
                            mIsLoadMore = false;
                            mRefreshLayout.notData = true;
                            mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED); // 没有更多数据
                            mRecycleView.setCanPullUp(false);
                        }else if(mIsFilter){
                            if(mIsFIlterLoadMore){
                                mIsFIlterLoadMore = false;
                                mRefreshLayout.notData = true;
                                mLoadMore.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                mRecycleView.setCanPullUp(false);
                            }else{
                                mRecycleView.setCanPullDown(false);
                                if(mRiskManagerAdapter != null){
                                    mDatas.clear();
                                    mRiskManagerAdapter.notifyDataSetChanged();
                                }
                            }
                        }else{
                            if (mRiskManagerAdapter != null) {
                                mDatas.clear();
                                mRiskManagerAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                } else {
                    // 第一页没有数据
                    if (page == 1) {
                        // A null result shows the empty view only on page 1 and otherwise leaves
                        // the list as it is.
                        showEmptyView();
                    }
                }
            }

            @Override
            public void resFailure(String msg) {
                // The failure path undoes what started the request. A refresh or load-more is
                // finished with FAIL, and the incremented page counter is rolled back, so
                // mCurrPage 3 returns to 2 and the next pull-up asks for page 3 again.
                LogUtil.e(":" + msg);
                if (mIsRefresh) { // 刷新
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                    mIsRefresh = false;
                } else if (mIsLoadMore) { // 加载更多
                    mCurrPage--;
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                    mIsLoadMore = false;
                } else if(mIsFIlterLoadMore){
                    mFilterPage --;
                    mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.FAIL);
                    mIsFIlterLoadMore = false;
                }else{
                    // An initial or first filtered load has no layout to finish, so it shows the
                    // no-network view when msg matches the network-settings text and the error
                    // view otherwise.
                    if ( msg.equals("请检查您的网络设置")) {
                        showNoNetworkView();
                    } else {
                        showErrorView();
                    }
                }
            }
        });
    }

    @Override
    public void onRefresh(PullToRefreshLayoutTwo layout) {
        mRefresh = layout;
        mRecycleView.setCanPullUp(true);
        mIsRefresh = true;
        mCurrPage = 1;
        mFilterPage = 1;
        mIsFilter = false;
        getRiskReportList(mCurrPage,null,null,null,null,null,0,null,null,null);
    }

    @Override
    public void onLoadMore(PullToRefreshLayoutTwo layout) {
        mLoadMore = layout;
        if(mIsFilter){
            mIsFIlterLoadMore = true;
            mFilterPage ++;
            getRiskReportList(mFilterPage, mCode, mName, mOfficeId, mAddressId, mBaseHTroubleTypeId, mStatus, mHappenStartDate, mHappenEndDate,mSeverity);
        }else{
            mIsLoadMore = true;
            mCurrPage++;
            getRiskReportList(mCurrPage,null,null,null,null,null,0,null,null,null);
        }
    }

    @Override
    public void errorRetryRefreshListener() {
        // mIsFilter becomes true only inside the dialog's callback, so the dialog exists here.
        // Retrying from filter mode resets the dialog, clears every criterion and re-enables
        // pull-down.
        if(mIsFilter){
            mIsFilter = false;
            mIsFIlterLoadMore = false;
            mFilterPage = 1;
            mRiskReportConditionDialog.reset();

            mCode = null;
            mName = null;
            mOfficeId = null;
            mAddressId = null;
            mBaseHTroubleTypeId = null;
            mStatus = 0;
            mHappenStartDate = null;
            mHappenEndDate = null;
            mSeverity = null;
            mRecycleView.setCanPullDown(true);
        }
        if(mDatas.size() >0 ){
            mDatas.clear();
        }
        // Then all paging state is reset and unfiltered page 1 is reloaded into the emptied list.
        mCurrPage = 1;
        mIsLoadMore = false;
        mIsRefresh = false;
        showLoadingView();
        getRiskReportList(mCurrPage,null,null,null,null,null,0,null,null,null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mRiskManagerModel is created in initData, so it is null only when init never ran;
        // otherwise its pending requests are cancelled here.
        if(mRiskManagerModel != null){
            mRiskManagerModel.cancelRequests();
        }
    }
}
