/*
 * Lets the user pick an accident chart kind, a date range, a year and a department. It fetches the
 * matching statistics through AccidentModel and draws them in a bar or pie view, and it can export
 * the same filters as a spreadsheet download. When started with a "chart_info_bean" extra, it
 * restores that bean's filters and chart and locks the type field. In that case the title bar's
 * right button writes the current filters and result back into the bean as the activity result.
 * Click handlers, network callbacks and the export path all share the field state; download
 * progress flows from OkHttpDownloadUtil through sendMsg to mHandler and into the DownloadDialog.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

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
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.CommonModel;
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
 * KEY RESPONSIBILITIES:
 * 事故-图形统计
 */
public class AccidentChartStatisticsActivity extends RHBaseActivity implements View.OnClickListener {

    /**
     * Type field; it gets a click listener only when no bean was passed in, so in edit mode the
     * chart type cannot be changed.
     */
    private EditView mTypeEv;
    private EditView mSelectYearEv;
    private EditView mStartDateEv;
    private EditView mEndDateEv;
    private EditView mDepartmentEv;
    private TextView mEnsureTv;
    private BarChartView mBarChartView;
    private PieChartShowView mPieChartView;
    private LineChartView mLineChartView;
    private TitleBarHelper mTitleBarHelper;
    private TextView mExportExcelTv;
    /**
     * Built on the first tap and reused afterwards, so its item list and click handling are set up
     * only once.
     */
    private CustomDialog<String> mPieChartTypeDialog;//饼图 柱形图类型选择对话框
    private List<String> mPieChartTypeList;//饼图 柱形图类型数据
    /**
     * Runs in year-only mode; its result is stored in mYear, which the export request and the
     * returned bean use but the chart query does not.
     */
    private TimeSelector mTimeSelector;//年选择器
    //开始时间选择器
    private TimeSelector mStartTimeSelector;
    //结束时间选择器
    private TimeSelector mEndTimeSelector;
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;//部门选择对话框
    /**
     * Holds the last successful statistics result, or null after a failed query; it is handed back
     * to the caller inside the bean.
     */
    private ChartStatisticInfoBean mInfoBean;//图表统计信息
    private AccidentModel mAccidentModel;//事故模块接口交互类
    private CommonModel mCommonModel;//通用交互类
    /**
     * Null until a department is picked or restored from the bean, and passed unchanged to both
     * the statistics and the export request.
     */
    private String mOfficeId;//部门机构id
    /**
     * Set only when a tree node is picked, not restored from the bean; the export request sends it
     * as is.
     */
    private String mOfficeName;//部门机构名称
    private String mStartDate;//查询开始日期
    private String mEndDate;//查询结束日期
    private String mYear;//年份
    /**
     * Built when a download starts and read later by the handler to locate the saved file when the
     * user opens it.
     */
    private String mFileName;//文件名称
    private ChartTypeBean mChartInfoBean;//图形统计信息bean
    /**
     * One-character chart code: "5", "6", "7" and "8" pair with the four labels in
     * mPieChartTypeList. Null means nothing is chosen yet, which blocks both querying and export.
     */
    private String mChartType;//图形统计类型
    private LoadingProgressDialog mLoadingProgressDialog;
    private OkHttpDownloadUtil mDownloadUtil;
    private DownloadDialog mDownloadDialog;
    /**
     * Becomes true after a failed query and false after a successful one, and travels back to the
     * caller inside the bean.
     */
    private boolean mIsError;//是否有错误
    /**
     * Volatile so that sendMsg, called from the download listener, sees the flag set in onDestroy.
     */
    private volatile boolean mIsDestroyed;//页面是否已销毁

    @Override
    protected int setContentLayout() {
        // Supplies the views that findView looks up by id.
        return R.layout.activity_accident_chart_statistics;
    }

    @Override
    protected void init() {
        // Runs after the views and mTitleBarHelper exist, because initData writes to both.
        initListener();//初始化监听器
        initData();//初始化数据
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        // The type field is left out here; initData wires it only in create mode.
        mSelectYearEv.setOnClickListener(this);
        mStartDateEv.setOnClickListener(this);
        mEndDateEv.setOnClickListener(this);
        mDepartmentEv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
        mExportExcelTv.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    private void initData() {
        //初始化饼图 柱形图类型数据
        mPieChartTypeList = Arrays.asList("事故数量统计(月)", "事故数量统计(年)", "事故整改状态对比图", "各部门事故数量柱状图");
        mCommonModel = new CommonModel(mActivity);
        // A present bean means an existing chart is being edited rather than a new one created.
        mChartInfoBean = (ChartTypeBean) getIntent().getSerializableExtra("chart_info_bean");
        if (mChartInfoBean != null) {
            mTypeEv.setEtEnable(false);
            // Shows the right button that returns the edited bean; it is wired only in edit mode,
            // the only mode in which mChartInfoBean is non-null.
            mTitleBarHelper.setRightText("确定").setRightClickListener(this);
            // Takes the second character of the type string, so a type "x7" yields "7" and selects
            // the pie chart; a type shorter than two characters makes substring throw.
            mChartType = mChartInfoBean.type.substring(1, 2);
            mYear = mChartInfoBean.year;
            mStartDate = mChartInfoBean.startDate;
            mEndDate = mChartInfoBean.endDate;
            mOfficeId = mChartInfoBean.officeId;
            mInfoBean = mChartInfoBean.infoBean;
            // Restoring the error flag keeps it unchanged if the user confirms without running a
            // new query.
            mIsError = mChartInfoBean.isError;
            mStartDateEv.setContentTv(mStartDate);
            mEndDateEv.setContentTv(mEndDate);
            // Only the field text is restored; mOfficeName stays null until a node is picked.
            mDepartmentEv.setContentTv(mChartInfoBean.officeName);
            // Each code picks the view and its interval number: "5" uses the bar view with 2, "6"
            // with 1, "8" with 3, and "7" uses the pie view.
            if (mChartType.equals("5")) {
                mTypeEv.setContentTv("事故数量统计(月)");
                mBarChartView.setVisibility(View.VISIBLE);
                mBarChartView.setIntervalNum(2);
                mBarChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("6")) {
                mTypeEv.setContentTv("事故数量统计(年)");
                mBarChartView.setVisibility(View.VISIBLE);
                mBarChartView.setIntervalNum(1);
                mBarChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("7")) {
                mTypeEv.setContentTv("事故整改状态对比图");
                mPieChartView.setVisibility(View.VISIBLE);
                mPieChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("8")) {
                mTypeEv.setContentTv("各部门事故数量柱状图");
                mBarChartView.setVisibility(View.VISIBLE);
                mBarChartView.setIntervalNum(3);
                mBarChartView.setData(mChartInfoBean.infoBean);
            }
        } else {
            // In create mode the type is chosen through the dialog instead of coming from the
            // bean.
            mTypeEv.setOnClickListener(this);
        }
    }

    @Override
    protected void initTitle() {
        // The left click goes to onClick, where titlebar_left_rl finishes without setting a
        // result.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("图形统计").setLeftClickListener(this);
    }

    @Override
    protected void findView(View v) {
        // Every field and chart view is looked up here; initListener and initData depend on these
        // being non-null.
        mTypeEv = v.findViewById(R.id.chart_static_type_editview);
        mSelectYearEv = v.findViewById(R.id.chart_static_select_year_editview);
        mStartDateEv = v.findViewById(R.id.chart_static_start_date_editview);
        mEndDateEv = v.findViewById(R.id.chart_static_end_date_editview);
        mDepartmentEv = v.findViewById(R.id.chart_static_department_editview);
        mEnsureTv = v.findViewById(R.id.chart_static_ensure_tv);
        mBarChartView = v.findViewById(R.id.bar_chart_view);
        mPieChartView = v.findViewById(R.id.pie_chart_view);
        mLineChartView = v.findViewById(R.id.line_chart_view);
        mExportExcelTv = v.findViewById(R.id.chart_static_export_excel_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl://返回
                finish();
                break;
            // Copies the live filters and result into the passed-in bean. The department name is
            // read from the field text, so a restored name survives when no new node was picked.
            case R.id.titlebar_right_rl://确定
                String departmentName = mDepartmentEv.getContent();
                mChartInfoBean.officeId = mOfficeId;
                mChartInfoBean.officeName = departmentName;
                mChartInfoBean.startDate = mStartDate;
                mChartInfoBean.endDate = mEndDate;
                mChartInfoBean.year = mYear;
                mChartInfoBean.infoBean = mInfoBean;
                mChartInfoBean.isError = mIsError;
                Intent intent = new Intent();
                intent.putExtra("chart_info_bean", mChartInfoBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.chart_static_export_excel_tv://导出excel
                // Export needs only a chart type; dates, year and department may still be null and
                // are sent as they are.
                if (mChartType != null) {
                    if (mDownloadDialog == null) {
                        mDownloadDialog = new DownloadDialog(mContext);
                    }
                    // The dialog is shown before the download starts so the handler always finds
                    // it created when progress arrives.
                    mDownloadDialog.show();
                    // The suffix is appended to the server-provided file name to form the local
                    // file name.
                    downloadFile(".xlsx");
                } else {
                    ToastUtil.showToast("请选择图表类型");
                }
                break;
            case R.id.chart_static_type_editview://图表类型
                if (mPieChartTypeDialog == null) {
                    // The item click maps a label to its code; a label matching none of the four
                    // keeps the previous code while still showing the new text.
                    mPieChartTypeDialog = new CustomDialog<String>(mActivity, mPieChartTypeList) {
                        @Override
                        protected void setData(final RecycleCommonViewHolder holder, final String item) {
                            holder.setText(R.id.custom_dialog_tv, item);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if ("事故数量统计(月)".equals(item)) {
                                        mChartType = "5";
                                    } else if ("事故数量统计(年)".equals(item)) {
                                        mChartType = "6";
                                    } else if ("事故整改状态对比图".equals(item)) {
                                        mChartType = "7";
                                    } else if ("各部门事故数量柱状图".equals(item)) {
                                        mChartType = "8";
                                    }
                                    mTypeEv.setContentTv(item);
                                    mPieChartTypeDialog.dismiss();
                                }
                            });
                        }
                    };
                }
                mPieChartTypeDialog.show();
                break;
            case R.id.chart_static_select_year_editview://选择年
                if (mTimeSelector == null) {
                    // The selectable range runs from 1970-01-01 to 31 December of the year after
                    // the current one.
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mSelectYearEv.setContentTv(time);
                            mYear = time;
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    // Year mode with pattern "yyyy", so handle receives a four-digit year string.
                    mTimeSelector.setMode(TimeSelector.MODE.Y);
                    mTimeSelector.setPattern("yyyy");
                }
                mTimeSelector.show();
                break;
            case R.id.chart_static_start_date_editview://选择开始日期
                if (mStartTimeSelector == null) {
                    mStartTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mStartDateEv.setContentTv(time);
                            mStartDate = time;
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    // Day mode with pattern "yyyy-MM-dd"; the string is stored as is, with no
                    // check against the end date.
                    mStartTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mStartTimeSelector.setPattern("yyyy-MM-dd");
                }
                mStartTimeSelector.show();
                break;
            case R.id.chart_static_end_date_editview://选择结束日期
                if (mEndTimeSelector == null) {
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
            case R.id.chart_static_department_editview://选择部门
                if (mDepartmentDialog == null) {
                    // Disabling the field blocks repeat taps while the department list loads; both
                    // callbacks re-enable it. The dialog is only created for a non-empty list, so
                    // after an empty result the next tap fetches again.
                    mDepartmentEv.setEnabled(false);
                    // Requests the tree from parent id "1" with no further filters.
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.chart_static_ensure_tv://确定

                // The checks read the field texts, but the request itself uses the mStartDate and
                // mEndDate fields the selectors set.
                if (StringUtil.isEmpty(mChartType)) {
                    ToastUtil.showToast("请选择图表类型");
                    return;
                }
                if (StringUtil.isEmpty(mStartDateEv.getContent())) {
                    ToastUtil.showToast("请选择开始日期");
                    return;
                }
                if (StringUtil.isEmpty(mEndDateEv.getContent())) {
                    ToastUtil.showToast("请选择结束日期");
                    return;
                }
                // Hides all chart views first so an old chart does not stay visible while the new
                // one loads or after a failure.
                loadingChartView();
                // Year is passed as null, so mYear does not affect the chart query.
                checkGraphStatistic(null, mStartDate, mEndDate);
                break;

        }
    }

    /**
     * 加载图表展示View
     */
    private void loadingChartView() {
        // The line chart view is hidden here but is never shown anywhere else in this class.
        mLineChartView.setVisibility(View.GONE);
        mBarChartView.setVisibility(View.GONE);
        mPieChartView.setVisibility(View.GONE);
    }

    /**
     * 部门信息获取
     * @param parentId  父机构 id
     * @param parentIds 当前及以上机构ids
     * @param name      机构名称
     * @param code      机构code
     */
    public void getDepartmentList(String parentId, String parentIds, String name, String code) {
        mCommonModel.getDepartmentList(parentId, parentIds, name, code, new ResponseResult() {
            @Override
            public void resSuccess(Object response) {
                // Re-enables the field that the click handler disabled before the request.
                if (!mDepartmentEv.isEnabled()) {
                    mDepartmentEv.setEnabled(true);
                }
                List<DepartmentInfoBean> departmentInfoList = (List<DepartmentInfoBean>) response;
                if (departmentInfoList != null && departmentInfoList.size() > 0) {
                    // A new dialog replaces the field only when the list has entries, so later
                    // taps reuse it without refetching.
                    mDepartmentDialog = new CommonTreeDialog<>(mActivity, "图形统计", departmentInfoList);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            // A null node is ignored and the dialog stays open.
                            if (node != null) {
                                mOfficeId = node.getId();
                                mOfficeName = node.getName();
                                mDepartmentEv.setContentTv(mOfficeName);
                                mDepartmentDialog.dismiss();
                            }
                        }
                    });
                    mDepartmentDialog.show();
                }
            }

            @Override
            public void resFailure(String message) {
                // Failure also re-enables the field, so the user can tap again to retry the fetch.
                if (!mDepartmentEv.isEnabled()) {
                    mDepartmentEv.setEnabled(true);
                }
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * 获取图形统计信息
     * @param year      年
     * @param beginDate 开始日期
     * @param endDate   结束日期
     */
    public void checkGraphStatistic(String year, String beginDate, String endDate) {
        // Created on first use and shared with downloadFile.
        if (mAccidentModel == null) {
            mAccidentModel = new AccidentModel(mActivity);
        }
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        // The loading dialog is dismissed in both callbacks, so it never outlives a request.
        mLoadingProgressDialog.show();
        // Sends the chart code, the dates and the office id; the last two filter arguments are
        // always null here.
        mAccidentModel.checkGraphStatistic(mChartType, year, beginDate, endDate, mOfficeId, null, null, new ResponseResult() {
            @Override
            public void resSuccess(Object response) {
                // Success clears the error flag, keeps the result for the bean, and shows exactly
                // one view chosen by mChartType.
                mIsError = false;
                mLoadingProgressDialog.dismiss();
                mInfoBean = (ChartStatisticInfoBean) response;
                if (mChartType.equals("5")) {
                    mBarChartView.setVisibility(View.VISIBLE);
                    mBarChartView.setIntervalNum(2);
                    mBarChartView.setData(mInfoBean);
                } else if (mChartType.equals("6")) {
                    mBarChartView.setVisibility(View.VISIBLE);
                    mBarChartView.setIntervalNum(1);
                    mBarChartView.setData(mInfoBean);
                } else if (mChartType.equals("8")) {
                    mBarChartView.setVisibility(View.VISIBLE);
                    mBarChartView.setIntervalNum(3);
                    mBarChartView.setData(mInfoBean);
                } else if (mChartType.equals("7")) {
                    mPieChartView.setVisibility(View.VISIBLE);
                    mPieChartView.setData(mInfoBean);
                }
            }

            @Override
            public void resFailure(String message) {
                // Failure drops the previous result, so a bean returned afterwards carries a null
                // infoBean with isError set.
                mIsError = true;
                mInfoBean = null;
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast(message);
            }
        });
    }

    /**
     * 下载文件
     * @param suffix 下载文件 后缀名
     */
    public void downloadFile(String suffix) {
        if (mAccidentModel == null) {
            mAccidentModel = new AccidentModel(mActivity);
        }
        // Unlike the chart query, the export sends mYear and mOfficeName as well.
        mAccidentModel.downloadStatisticFile(mChartType, mYear, mStartDate, mEndDate, mOfficeId, mOfficeName, null, null, new ResponseResult() {
            @Override
            public void resSuccess(Object response) {
                DownloadInfoBean downloadInfoBean = (DownloadInfoBean) response;
                String fileUrl = downloadInfoBean.fileUrl;
                // The download util and its listener are created once. The listener maps progress,
                // success and failure to message codes 0, 1 and 2 for mHandler.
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
                // A millisecond timestamp prefix separates repeated exports. For example, time
                // 1000, server name "report" and suffix ".xlsx" give "1000&report.xlsx".
                mFileName = System.currentTimeMillis() + "&" + downloadInfoBean.fileName + suffix;
                mDownloadUtil.downLoadFile(fileUrl, mFileName);
            }

            @Override
            public void resFailure(String message) {
                // A failed export request uses the same code 2 path as a failed download.
                sendMsg(2, 0);
            }
        });
    }

    /**
     * 下载文件回调信息分发
     * @param what     标志
     * @param Progress 下载文件进度
     */
    private void sendMsg(int what, int Progress) {
        // After destruction, no messages are queued for a handler whose dialog belongs to a
        // finished activity.
        if (mIsDestroyed) {
            return;
        }
        Message msg = new Message();
        msg.what = what;
        // The progress int is boxed to Integer here and unboxed in the handler for code 0.
        msg.obj = Progress;
        mHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * dialog updates run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    mDownloadDialog.setProgress((Integer) msg.obj);
                    break;
                case 1:
                    // Code 1 forces the bar to 100, switches the dialog to its finished state and
                    // wires the open action.
                    ToastUtil.showToast("导出成功,已保存至下载中心", 0, 0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // The path joins FileUtil.getDownloadDir with the same mFileName that
                            // was passed to downLoadFile.
                            String filePath = FileUtil.getDownloadDir() + mFileName;
                            Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                            intent.putExtra("url", filePath);
                            startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    // Code 2 closes the dialog whether the request or the download failed.
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("导出失败", 1, 0);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the flag stops new messages, and removing queued ones stops pending updates to
        // the dialog.
        mIsDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mAccidentModel != null) {
            // Cancelling the pending model requests keeps their callbacks from touching views
            // after the activity is gone.
            mAccidentModel.cancelRequests();
        }
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
    }
}
