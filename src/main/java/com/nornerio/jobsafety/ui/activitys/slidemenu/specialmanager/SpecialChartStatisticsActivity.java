/*
 * Lets the user pick a chart type, year, date range and department, asks the server for statistic
 * data, and draws the result as a pie chart (codes "1", "2", "6") or a bar chart (code "5"); the
 * same choices can be exported as an xlsx file. When launched with a ChartTypeBean extra, the
 * passed chart is shown at once and the title bar's "确定" writes the current choices and last
 * result back into that bean and returns it with setResult. Export progress from the download
 * utility is relayed through sendMsg to mHandler, which drives the DownloadDialog. onDestroy sets
 * mIsDestroyed so the handler ignores late messages, and it cancels pending model requests.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager;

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
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.OkHttpDownloadUtil;
import com.nornerio.jobsafety.view.EditView;
import com.jb.chart_lib.bean.ChartStatisticInfoBean;
import com.jb.chart_lib.chart.view.BarChartView;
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

public class SpecialChartStatisticsActivity extends RHBaseActivity implements View.OnClickListener {

    private EditView mTypeEv;
    private EditView mSelectYearEv;
    private EditView mStartDateEv;
    private EditView mEndDateEv;
    private EditView mDepartmentEv;
    private TextView mEnsureTv;
    private TitleBarHelper mTitleBarHelper;

    /**
     * The order of these labels is the order shown in the type dialog; each label is matched by
     * its exact text to a type code in the dialog's item listener.
     */
    private List<String> mPieChartTypeList = Arrays.asList("所有专项整改状态对比图", "专项整改分类统计图", "责任分布图", "专项类别统计图");
    /**
     * Type code sent to the server: "1", "2", "5" or "6". It stays null until a type is chosen or
     * taken from the passed bean, and export refuses to run while it is null.
     */
    private String mChartType;
    private CustomDialog<String> mPieChartTypeDialog;
    private TimeSelector mTimeSelector;
    private TimeSelector mStartTimeSelector;
    private TimeSelector mEndTimeSelector;
    private CommonModel mCommonModel;
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    private SpecialManagerModel mSpecialManagerModel;
    private LoadingProgressDialog mLoadingProgressDialog;
    private PieChartShowView mPieChartView;
    private BarChartView mBarChartView;
    /**
     * mYear is set only by the year picker and is used by export and the returned bean. The chart
     * query is always sent with a null year.
     */
    private String mYear;
    private String mStartDate;
    private String mEndDate;
    private ChartStatisticInfoBean mInfoBean;
    private ChartTypeBean mChartInfoBean;
    /**
     * Set only by picking a department node or from the passed bean; the department name is not
     * kept here but read back from mDepartmentEv.
     */
    private String mOfficeId;
    private OkHttpDownloadUtil mDownloadUtil;
    private DownloadDialog mDownloadDialog;
    private String mFileName;
    private TextView mExportExcelTv;
    /**
     * Outcome of the last chart query, returned to the caller in the bean's isError field.
     */
    private boolean mIsError;
    /**
     * Set in onDestroy so mHandler drops any download messages that arrive afterwards.
     */
    private boolean mIsDestroyed;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mTypeEv.setOnClickListener(this);
        mSelectYearEv.setOnClickListener(this);
        mStartDateEv.setOnClickListener(this);
        mEndDateEv.setOnClickListener(this);
        mDepartmentEv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
        mExportExcelTv.setOnClickListener(this);
    }

    private void initData() {
        mCommonModel = new CommonModel(mActivity);
        mChartInfoBean = (ChartTypeBean) getIntent().getSerializableExtra("chart_info_bean");
        if (mChartInfoBean != null) {
            // In this mode the chart type is fixed by the caller, so the type field is disabled
            // and only the dates, year and department can change.
            mTypeEv.setEtEnable(false);
            mTitleBarHelper.setRightText("确定").setRightClickListener(this);
            // Only the character at index 1 of the type string is used as the code; the string
            // must be at least two characters long, or substring throws.
            mChartType = mChartInfoBean.type.substring(1, 2);
            mYear = mChartInfoBean.year;
            mStartDate = mChartInfoBean.startDate;
            mEndDate = mChartInfoBean.endDate;
            mOfficeId = mChartInfoBean.officeId;
            mInfoBean = mChartInfoBean.infoBean;
            mStartDateEv.setContentTv(mStartDate);
            mEndDateEv.setContentTv(mEndDate);
            mDepartmentEv.setContentTv(mChartInfoBean.officeName);
            // Codes other than "1", "2", "5" and "6" only fill the date and department fields and
            // leave both chart views hidden.
            if (mChartType.equals("1")) {
                mTypeEv.setContentTv("所有专项整改状态对比图");
                mPieChartView.setVisibility(View.VISIBLE);
                mPieChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("2")) {
                mTypeEv.setContentTv("专项整改分类统计图");
                mPieChartView.setVisibility(View.VISIBLE);
                mPieChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("5")) {
                mTypeEv.setContentTv("责任分布图");
                mBarChartView.setVisibility(View.VISIBLE);
                mBarChartView.setIntervalNum(3);
                mBarChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("6")) {
                mTypeEv.setContentTv("专项类别统计图");
                mPieChartView.setVisibility(View.VISIBLE);
                mPieChartView.setData(mChartInfoBean.infoBean);
            }
        } else {
            // setOnClickListener replaces the listener instead of adding one, so repeating
            // initListener's call still leaves a single listener.
            mTypeEv.setOnClickListener(this);
        }
    }

    @Override
    protected void initTitle() {
        // The helper is kept in a field because initData later adds the right-hand button to it,
        // so initTitle has to run before init.
        mTitleBarHelper = new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("图形统计")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View contentView) {
        mTypeEv = (EditView) contentView.findViewById(R.id.chart_static_type_editview);
        mSelectYearEv = (EditView) contentView.findViewById(R.id.chart_static_select_year_editview);
        mStartDateEv = (EditView) contentView.findViewById(R.id.chart_static_start_date_editview);
        mEndDateEv = (EditView) contentView.findViewById(R.id.chart_static_end_date_editview);
        mDepartmentEv = (EditView) contentView.findViewById(R.id.chart_static_department_editview);
        mEnsureTv = (TextView) contentView.findViewById(R.id.chart_static_ensure_tv);
        mBarChartView = (BarChartView) contentView.findViewById(R.id.bar_chart_view);
        mPieChartView = (PieChartShowView) contentView.findViewById(R.id.pie_chart_view);
        mExportExcelTv = (TextView) contentView.findViewById(R.id.chart_static_export_excel_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_special_chart_statistics;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            // A listener is only attached to this button when a bean was passed in, so
            // mChartInfoBean is set here. mInfoBean starts as the passed-in chart and is replaced
            // by each query.
            case R.id.titlebar_right_rl:
                // Only the department id is kept in a field, so the name sent back to the caller
                // is read from the field's displayed text.
                String officeName = mDepartmentEv.getContent();
                mChartInfoBean.officeId = mOfficeId;
                mChartInfoBean.officeName = officeName;
                mChartInfoBean.startDate = mStartDate;
                mChartInfoBean.endDate = mEndDate;
                mChartInfoBean.year = mYear;
                // mInfoBean holds the passed-in chart until a query replaces it; after a failed
                // query it is null and isError is true.
                mChartInfoBean.infoBean = mInfoBean;
                mChartInfoBean.isError = mIsError;
                Intent intent = new Intent();
                intent.putExtra("chart_info_bean", mChartInfoBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.chart_static_type_editview:
                // The type dialog is built on first use and then reused; picking an item sets the
                // code and the label together and closes the dialog.
                if (mPieChartTypeDialog == null) {
                    mPieChartTypeDialog = new CustomDialog<String>(mActivity, mPieChartTypeList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, final String type) {
                            holder.setText(R.id.custom_dialog_tv, type);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if ("所有专项整改状态对比图".equals(type)) {
                                        mChartType = "1";
                                    } else if ("专项整改分类统计图".equals(type)) {
                                        mChartType = "2";
                                    } else if ("责任分布图".equals(type)) {
                                        mChartType = "5";
                                    } else if ("专项类别统计图".equals(type)) {
                                        mChartType = "6";
                                    }
                                    mTypeEv.setContentTv(type);
                                    mPieChartTypeDialog.dismiss();
                                }
                            });
                        }
                    };
                }
                mPieChartTypeDialog.show();
                break;
            case R.id.chart_static_select_year_editview:
                if (mTimeSelector == null) {
                    mTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mSelectYearEv.setContentTv(time);
                            mYear = time;
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    // In year mode with the "yyyy" pattern the handler receives only the year, and
                    // that string is stored as mYear.
                    mTimeSelector.setMode(TimeSelector.MODE.Y);
                    mTimeSelector.setPattern("yyyy");
                }
                mTimeSelector.show();
                break;
            case R.id.chart_static_start_date_editview:
                if (mStartTimeSelector == null) {
                    mStartTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mStartDateEv.setContentTv(time);
                            mStartDate = time;
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    // The start and end pickers share the same range and "yyyy-MM-dd" format.
                    // Nothing here checks that the start date is not after the end date.
                    mStartTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mStartTimeSelector.setPattern("yyyy-MM-dd");
                }
                mStartTimeSelector.show();
                break;
            case R.id.chart_static_end_date_editview:
                if (mEndTimeSelector == null) {
                    mEndTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mEndDateEv.setContentTv(time);
                            mEndDate = time;
                        }
                    }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                    mEndTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mEndTimeSelector.setPattern("yyyy-MM-dd");
                }
                mEndTimeSelector.show();
                break;
            case R.id.chart_static_department_editview:
                if (mDepartmentDialog == null) {
                    // The field is disabled while the department list loads, so repeated taps
                    // don't start more requests, and both callbacks enable it again. The dialog is
                    // created only from a non-empty list, so a failure or an empty list leaves it
                    // null and the next tap sends a new request.
                    mDepartmentEv.setEnabled(false);
                    // The request is sent with office type "1" and no parent office, name or sort
                    // number.
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.chart_static_ensure_tv:
                // The displayed text is checked rather than the fields; the pickers and initData
                // always set the two together.
                if (StringUtil.isEmpty(mStartDateEv.getContent())) {
                    ToastUtil.showToast("请选择开始日期");
                    return;
                }
                if (StringUtil.isEmpty(mEndDateEv.getContent())) {
                    ToastUtil.showToast("请选择结束日期");
                    return;
                }
                // Both charts are hidden before the query, so a failed query shows no chart and
                // switching between pie and bar types doesn't leave the old view on screen.
                loadingChartView();
                checkGraphStatistic(null, mStartDate, mEndDate);
                break;
            case R.id.chart_static_export_excel_tv:
                // Export only needs a chart type; the year, dates and office may still be null and
                // are sent as they are.
                if (mChartType != null) {
                    if (mDownloadDialog == null) {
                        mDownloadDialog = new DownloadDialog(mContext);
                    }
                    mDownloadDialog.show();
                    downloadFile(".xlsx");
                } else {
                    ToastUtil.showToast("请选择图表类型");
                }
                break;
        }
    }

    /**
     * 获取部门
     */
    public void getDepartmentList(final String officeType, final String downOfficeId, final String downDepartmentName, final String sortNo) {
        // Both callbacks enable the department field again, whatever the outcome.
        mCommonModel.getDepartmentList(officeType, downOfficeId, downDepartmentName, sortNo, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                if (!mDepartmentEv.isEnabled()) {
                    mDepartmentEv.setEnabled(true);
                }
                List<DepartmentInfoBean> beanList = (List<DepartmentInfoBean>) obj;
                if (beanList!=null&&beanList.size()>0){
                    // A new dialog is built from each successful load; its item listener stores
                    // the node id as mOfficeId and shows the node name.
                    mDepartmentDialog = new CommonTreeDialog<DepartmentInfoBean>(mActivity, "图形统计", beanList);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            // A null node is ignored and the dialog stays open.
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
            public void resFailure(String failureStr) {
                if (!mDepartmentEv.isEnabled()) {
                    mDepartmentEv.setEnabled(true);
                }
                ToastUtil.showToast(failureStr);
            }
        });
    }


    private void loadingChartView() {
        mBarChartView.setVisibility(View.GONE);
        mPieChartView.setVisibility(View.GONE);
    }

    /**
     * 图表统计
     */
    public void checkGraphStatistic(String year, String startDate, String endDate) {
        // The model is created lazily and shared by the chart query and the export, and onDestroy
        // cancels its requests.
        if (mSpecialManagerModel == null) {
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        }
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // mOfficeId is null when no department was chosen and no bean supplied one; the argument
        // after it is always null.
        mSpecialManagerModel.checkGraphStatistic(mChartType, year, startDate, endDate, mOfficeId, null, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                mIsError = false;
                mLoadingProgressDialog.dismiss();
                mInfoBean = (ChartStatisticInfoBean) obj;
                // The view is picked from mChartType at the time the response arrives. Any other
                // code stores the result without showing a chart.
                if ("1".equals(mChartType) || "2".equals(mChartType) || "6".equals(mChartType)) {
                    mPieChartView.setVisibility(View.VISIBLE);
                    mPieChartView.setData(mInfoBean);
                } else if ("5".equals(mChartType)) {
                    mBarChartView.setVisibility(View.VISIBLE);
                    mBarChartView.setIntervalNum(3);
                    mBarChartView.setData(mInfoBean);
                }
            }

            @Override
            public void resFailure(String failureStr) {
                mIsError = true;
                // Clearing the result on failure means the title-bar return hands back null chart
                // data with isError set.
                mInfoBean = null;
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast(failureStr);
            }
        });
    }

    /**
     * 下载文件
     *
     * @param suffix 文件后缀名
     */
    public void downloadFile(final String suffix) {
        if (mSpecialManagerModel == null) {
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        }
        mSpecialManagerModel.downloadStatisticFile(mChartType, mYear, mStartDate, mEndDate, mOfficeId, null, new ResponseResult() {
            public int sum = 0;

            @Override
            public void resSuccess(Object obj) {
                DownloadInfoBean bean = (DownloadInfoBean) obj;
                String fileUrl = bean.fileUrl;
                // The download utility and its listener are created once and reused by later
                // exports. Each listener callback only posts a message, so the dialog is updated
                // from mHandler and not from the callback itself.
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
                // The name is the current time in milliseconds, "&", the server's file name and
                // the suffix, for example "123&report.xlsx", so repeated exports of the same file
                // don't overwrite each other. openFile later rebuilds the local path from
                // mFileName.
                mFileName = System.currentTimeMillis() + "&" + bean.fileName + suffix;
                mDownloadUtil.downLoadFile(fileUrl, mFileName);
            }

            @Override
            public void resFailure(String failureStr) {
                // A failed request for the file address is reported through the same failure
                // message as a failed download.
                sendMsg(2, 0);
            }
        });
    }

    /**
     * Message codes: 0 carries the progress percentage in obj, 1 means the download finished and 2
     * means the export failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mIsDestroyed) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // obj is the Integer that sendMsg boxed from its int argument.
                    mDownloadDialog.setProgress((Integer) msg.obj);
                    break;
                case 1:
                    ToastUtil.showToast("导出成功,已保存至下载中心", 0, 0);
                    // The bar is forced to 100 on success, in case the last progress update was
                    // below that.
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // The path joins the download directory and the same mFileName that
                            // was passed to downLoadFile, so it matches the saved file.
                            String filePath = FileUtil.getDownloadDir() + mFileName;
                            Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                            intent.putExtra("url", filePath);
                            startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("导出失败", 1, 0);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The int is always boxed into msg.obj; messages 1 and 2 pass 0, which the handler doesn't
     * read.
     */
    private void sendMsg(int what, int obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The flag makes mHandler drop messages that arrive after destruction, and cancelRequests
        // stops pending department, chart and export requests.
        mIsDestroyed = true;
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
        if (mSpecialManagerModel != null) {
            mSpecialManagerModel.cancelRequests();
        }
    }
}
