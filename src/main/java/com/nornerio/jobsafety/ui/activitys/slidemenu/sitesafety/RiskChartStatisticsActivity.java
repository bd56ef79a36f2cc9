/*
 * Shows a hazard-statistics chart for a chosen chart type, date range and department, and can
 * export the same statistics as an Excel file. The activity works in one of two modes. If the
 * launching intent carries a "chart_info_bean", it shows that chart with the type locked and sends
 * the edited filters back as its result. Otherwise the user picks the type, then queries with the
 * ensure button. Query and export both read the shared filter fields (mChartType, mYear,
 * mStartDate, mEndDate, mOfficeId). Download progress goes through mHandler so the dialog is
 * updated from its callbacks.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.DownloadInfoBean;
import com.nornerio.jobsafety.dialog.CommonTreeDialog;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.OkHttpDownloadUtil;
import com.nornerio.jobsafety.view.EditView;
import com.jb.chart_lib.bean.ChartStatisticInfoBean;
import com.jb.chart_lib.chart.view.BarChartView;
import com.jb.chart_lib.chart.view.LineChartView;
import com.jb.chart_lib.chart.view.PieChartShowView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 隐患预控-> 图表统计
 */
public class RiskChartStatisticsActivity extends RHBaseActivity implements View.OnClickListener {


    private EditView mTypeEv;
    private EditView mSelectYearEv;
    private EditView mStartDateEv;
    private EditView mEndDateEv;
    private EditView mDepartmentEv;
    private TextView mExportExcelTv;
    private BarChartView mBarChartView;
    private PieChartShowView mPieChartView;
    private LineChartView mLineChartView;
    /**
     * Display names offered in the type dialog; each maps to a code: "1", "3" or "4".
     */
    private List<String> mChartTypeList;
    private CustomDialog<String> mChartTypeDialog;
    private TimeSelector mTimeSelector;
    private TimeSelector mStartTimeSelector;
    private TimeSelector mEndTimeSelector;
    private CommonModel mCommonModel;
    private LoadingProgressDialog mLoadingProgressDialog;
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    /**
     * Non-null only when the activity was opened with an existing chart to edit; the title-bar
     * confirm button writes back into this same object.
     */
    private ChartTypeBean mChartInfoBean;
    private TextView mEnsureTv;
    /**
     * Chart code sent to the server: "1" and "4" draw the pie view, "3" draws the bar view. It
     * stays null until a type is picked or given, and export is refused while null.
     */
    private String mChartType;
    private String mYear;
    private String mStartDate;
    private String mEndDate;
    private String mOfficeId;
    private ChartStatisticInfoBean mInfoBean;
    private RiskManagerModel mRiskManagerModel;
    /**
     * Mirrors the outcome of the last statistics query; it is returned to the caller together with
     * mInfoBean.
     */
    private boolean mIsError;
    private TitleBarHelper mTitleBarHelper;
    private DownloadDialog mDownloadDialog;
    private OkHttpDownloadUtil mDownloadUtil;
    private String mFileName;
    /**
     * Set in onDestroy so messages that arrive after the activity is gone do not touch its
     * dialogs.
     */
    private boolean mIsDestroyed;

    /**
     * Created on the main thread during construction, so messages posted from download callbacks
     * are handled on the UI thread. The what codes come from sendMsg: 0 progress, 1 finished, 2
     * failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mIsDestroyed) {
                return;
            }
            switch (msg.what){
                case 0:         //进度
                    // sendMsg boxes the int into msg.obj, so this cast unboxes it back.
                    int progress = (int) msg.obj;
                    mDownloadDialog.setProgress(progress);
                    break;
                case 1:         //完成
                    ToastUtil.showToast("导出成功,已保存至下载中心", 0,0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // mFileName is the name the file was saved under by the last
                            // downloadFile call, so it points at the file just finished.
                            String path = FileUtil.getDownloadDir() + mFileName;
                            Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                            intent.putExtra("url",path);
                            startActivity(intent);
                        }
                    });

                    break;
                case 2:         //失败
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("导出失败", 1,0);
                    break;
            }
        }
    };

    @Override
    protected void init() {
        // initListener runs before initData, which may re-enable the type view's listener.
        // initData also needs mTitleBarHelper, so initTitle must already have run.
        initListener();
        initData();
    }

    private void initListener() {
        mSelectYearEv.setOnClickListener(this);
        mStartDateEv.setOnClickListener(this);
        mEndDateEv.setOnClickListener(this);
        mDepartmentEv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
        mExportExcelTv.setOnClickListener(this);
    }


    private void initData() {
        mCommonModel = new CommonModel(mActivity);
        mChartTypeList = Arrays.asList("隐患整改状态对比图", "各部门隐患数量饼图", "隐患类别统计图");
        // Present only when the activity is opened to edit an existing chart; its absence selects
        // the free-choice mode.
        mChartInfoBean = (ChartTypeBean) getIntent().getSerializableExtra("chart_info_bean");
        if (mChartInfoBean != null) {
            // In edit mode the chart type cannot change, so the type view gets no click listener
            // (the return below skips it).
            mTypeEv.setEtEnable(false);
            mTitleBarHelper.setRightText("确定").setRightClickListener(this);
            // The type code is the single character at index 1 of the stored type string; for
            // example a type of "x3y" yields "3", which selects the bar chart branch below.
            mChartType = mChartInfoBean.type.substring(1, 2);
            mYear = mChartInfoBean.year;
            mStartDate = mChartInfoBean.startDate;
            mEndDate = mChartInfoBean.endDate;
            mOfficeId = mChartInfoBean.officeId;
            mIsError = mChartInfoBean.isError;
            // Starts with the chart passed in, so confirming without a new query returns the
            // original data.
            mInfoBean = mChartInfoBean.infoBean;
            mStartDateEv.setContentTv(mStartDate);
            mEndDateEv.setContentTv(mEndDate);
            mDepartmentEv.setContentTv(mChartInfoBean.officeName);
            if (mChartType.equals("1")) {
                mTypeEv.setContentTv("隐患整改状态对比图");
                mPieChartView.setVisibility(View.VISIBLE);
                mPieChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("3")) {
                mTypeEv.setContentTv("各部门隐患数量饼图");
                mBarChartView.setVisibility(View.VISIBLE);
                mBarChartView.setIntervalNum(2);
                mBarChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("4")) {
                mTypeEv.setContentTv("隐患类别统计图");
                mPieChartView.setVisibility(View.VISIBLE);
                mPieChartView.setData(mChartInfoBean.infoBean);
            }
            // Skips registering the type click listener; only the free-choice mode reaches the
            // line below.
            return;
        }
        mTypeEv.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("图形统计")
                .setLeftClickListener(this);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_risk_chart_statistics;
    }

    @Override
    protected void findView(View view) {
        mTypeEv = view.findViewById(R.id.chart_static_type_editview);
        mSelectYearEv = view.findViewById(R.id.chart_static_select_year_editview);
        mStartDateEv = view.findViewById(R.id.chart_static_start_date_editview);
        mEndDateEv = view.findViewById(R.id.chart_static_end_date_editview);
        mDepartmentEv = view.findViewById(R.id.chart_static_department_editview);
        mEnsureTv = view.findViewById(R.id.chart_static_ensure_tv);
        mExportExcelTv = view.findViewById(R.id.chart_static_export_excel_tv);
        mBarChartView = view.findViewById(R.id.bar_chart_view);
        mPieChartView = view.findViewById(R.id.pie_chart_view);
        mLineChartView = view.findViewById(R.id.line_chart_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_right_rl:
                // Only reachable in edit mode, since the right title-bar listener is registered
                // only when mChartInfoBean is non-null. The department text is read from the view,
                // while the id comes from the last tree selection.
                String department = mDepartmentEv.getContent();
                mChartInfoBean.officeId = mOfficeId;
                mChartInfoBean.officeName = department;
                mChartInfoBean.startDate = mStartDate;
                mChartInfoBean.endDate = mEndDate;
                mChartInfoBean.year = mYear;
                // mInfoBean starts as the passed-in chart and is replaced by checkGraphStatistic.
                // After a failed query it is null, and isError is true.
                mChartInfoBean.infoBean = mInfoBean;
                mChartInfoBean.isError = mIsError;
                Intent intent = new Intent();
                intent.putExtra("chart_info_bean", mChartInfoBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.chart_static_type_editview:
                // The type dialog is built once and reused; it maps the tapped display name back
                // to its code.
                if (mChartTypeDialog == null) {
                    mChartTypeDialog = new CustomDialog<String>(mActivity, mChartTypeList) {

                        @Override
                        protected void setData(RecycleCommonViewHolder holder, String chartType) {
                            holder.setText(R.id.custom_dialog_tv, chartType);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // Text comparison against the same strings as mChartTypeList;
                                    // a name not listed leaves mChartType unchanged.
                                    if ("隐患整改状态对比图".equals(chartType)) {
                                        mChartType = "1";
                                    } else if ("各部门隐患数量饼图".equals(chartType)) {
                                        mChartType = "3";
                                    } else if ("隐患类别统计图".equals(chartType)) {
                                        mChartType = "4";
                                    }
                                    mTypeEv.setContentTv(chartType);
                                    mChartTypeDialog.dismiss();
                                }
                            });
                        }
                    };
                }
                mChartTypeDialog.show();
                break;
            case R.id.chart_static_select_year_editview:
                // Year picker is created lazily on first tap. Its range runs from 1970 to the end
                // of next year: if the current year is Y, the upper bound is "(Y+1)-12-31 00:00".
                if (mTimeSelector == null) {
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mSelectYearEv.setContentTv(time);
                            mYear = time;
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    mTimeSelector.setMode(TimeSelector.MODE.Y);
                    // With pattern "yyyy" the handler receives only the four-digit year, stored in
                    // mYear for export.
                    mTimeSelector.setPattern("yyyy");
                }
                mTimeSelector.show();
                break;
            case R.id.chart_static_start_date_editview:
                if (mStartTimeSelector == null) {
                    // Start-date picker uses the same range as the year picker but returns
                    // "yyyy-MM-dd" strings into mStartDate.
                    mStartTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mStartDateEv.setContentTv(time);
                            mStartDate = time;
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    mStartTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mStartTimeSelector.setPattern("yyyy-MM-dd");
                }
                mStartTimeSelector.show();
                break;
            case R.id.chart_static_end_date_editview:
                if (mEndTimeSelector == null) {
                    // The end date is picked independently; nothing here compares it with the
                    // start date.
                    mEndTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mEndDateEv.setContentTv(time);
                            mEndDate = time;
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    mEndTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mEndTimeSelector.setPattern("yyyy-MM-dd");
                }
                mEndTimeSelector.show();
                break;
            case R.id.chart_static_department_editview:
                // The tree dialog exists only after a successful non-empty fetch. An empty or
                // failed fetch leaves it null, so the next tap requests the list again.
                if (mDepartmentDialog == null) {
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.chart_static_ensure_tv:
                // The check uses the displayed text rather than mStartDate; in edit mode initData
                // fills both from the passed bean.
                if (StringUtil.isEmpty(mStartDateEv.getContent())) {
                    ToastUtil.showToast("请选择开始日期");
                    return;
                }
                if (StringUtil.isEmpty(mEndDateEv.getContent())) {
                    ToastUtil.showToast("请选择结束日期");
                    return;
                }
                // All charts are hidden first; the query's success callback makes only the
                // matching one visible again.
                loadingChartView();
                // The query sends no year, only the date range; export, by contrast, also sends
                // mYear.
                checkGraphStatistic(null, mStartDate, mEndDate);
                break;
            case R.id.chart_static_export_excel_tv:
                // Export needs only a chart type; the other filters may still be null and are
                // passed as they are.
                if(mChartType != null){
                    if(mDownloadDialog == null){
                        mDownloadDialog = new DownloadDialog(mContext);
                    }
                    mDownloadDialog.show();
                    downloadFile(".xlsx");
                } else{
                    ToastUtil.showToast("请选择图表类型");
                }

                break;
        }
    }


    /**
     * Hides every chart view before a new query. The line chart is only ever hidden in this class.
     */
    private void loadingChartView() {
        mLineChartView.setVisibility(View.GONE);
        mBarChartView.setVisibility(View.GONE);
        mPieChartView.setVisibility(View.GONE);
    }


    /**
     * Fetches departments and, on first success, builds and shows the tree dialog, which is reused
     * afterwards. The onClick call passes type "1" with no id, name or code.
     */
    public void getDepartmentList(String departType, String departId, String departName, String departCode) {
        mCommonModel.getDepartmentList(departType, departId, departName, departCode, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                List<DepartmentInfoBean> infoBeans = (List<DepartmentInfoBean>) data;
                // A null or empty list shows nothing; resFailure is also silent, so a failed fetch
                // gives the user no message.
                if (infoBeans != null && infoBeans.size() > 0) {
                    mDepartmentDialog = new CommonTreeDialog<>(mActivity, "图形统计", infoBeans);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            // A null node is ignored and the dialog stays open; otherwise the node
                            // id becomes the office filter for queries and export.
                            if (node != null) {
                                mOfficeId = node.getId();
                                mDepartmentEv.setContentTv(node.getName());
                                mDepartmentDialog.dismiss();
                            }
                        }
                    });
                    mDepartmentDialog.show();
                }
            }

            @Override
            public void resFailure(String msg) {

            }
        });
    }

    /**
     * 查询当前图表类型的统计数据并显示对应图表
     *
     * @param year
     * @param startDate
     * @param endDate
     */
    public void checkGraphStatistic(String year, String startDate, String endDate) {
        // The model and loading dialog are created on first use and reused for later queries.
        if (mRiskManagerModel == null) {
            mRiskManagerModel = new RiskManagerModel(mActivity);
        }
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // Sends the current chart type and office id along with the given dates. The result
        // replaces mInfoBean, which confirm returns to the caller.
        mRiskManagerModel.checkGraphStatistic(mChartType, year, startDate, endDate, mOfficeId, null, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                mIsError = false;
                mLoadingProgressDialog.dismiss();
                mInfoBean = (ChartStatisticInfoBean) data;
                // Codes "1" and "4" share the pie view; "3" uses the bar view with an interval of
                // 2. Any other code shows no chart.
                if ("1".equals(mChartType) || "4".equals(mChartType)) {
                    mPieChartView.setVisibility(View.VISIBLE);
                    mPieChartView.setData(mInfoBean);
                } else if ("3".equals(mChartType)) {
                    mBarChartView.setVisibility(View.VISIBLE);
                    mBarChartView.setIntervalNum(2);
                    mBarChartView.setData(mInfoBean);
                }
            }

            @Override
            public void resFailure(String msg) {
                mIsError = true;
                // Cleared so that confirm does not return chart data that no longer matches the
                // chosen filters.
                mInfoBean = null;
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Asks the server for an export of the current filters, then downloads the returned fileUrl.
     * The download dialog must already be showing, since the handler updates it.
     */
    public void downloadFile(String fileName){
        if(mRiskManagerModel == null){
            mRiskManagerModel = new RiskManagerModel(mActivity);
        }
        mRiskManagerModel.downloadStatisticFile(mChartType, mYear, mStartDate, mEndDate,mOfficeId, null, new ResponseResult() {
            @Override
            public void resSuccess(Object data) {
                DownloadInfoBean infoBean = (DownloadInfoBean) data;
                String url = infoBean.fileUrl;

                // One downloader and its listener are kept for the activity; the listener forwards
                // each callback as a handler message because it does not touch views itself.
                if(mDownloadUtil == null){
                    mDownloadUtil =  new OkHttpDownloadUtil();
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
                // A millisecond timestamp prefix keeps repeated exports of the same report apart.
                // For example, time 1234 and fileName "abc" give "1234&abc.xlsx".
                mFileName = System.currentTimeMillis() + "&" + infoBean.fileName + ".xlsx";
                mDownloadUtil.downLoadFile(url, mFileName);
            }

            @Override
            public void resFailure(String msg) {
                // A failed export request is reported through the same path as a failed download:
                // the dialog is closed and a failure toast is shown.
                sendMsg(2, 0);
            }
        });
    }
    /**
     * The progress goes in msg.obj as a boxed Integer, and the finish and failure messages carry
     * 0.
     */
    private void sendMsg(int what, int progress) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = progress;
        mHandler.sendMessage(msg);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag is set before cancelling requests, so any message already queued is ignored by
        // the handler.
        mIsDestroyed = true;
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
        if(mRiskManagerModel != null){
            mRiskManagerModel.cancelRequests();
        }
    }
}
