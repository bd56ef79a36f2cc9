/*
 * Screen that shows OSHA chart statistics and exports them as .xlsx files. The intent sets it up
 * in one of two ways. A "bundle" extra from the home page gives only a type code and label. A
 * serialized ChartTypeBean from history pre-fills dates, unit and chart data, and adds a right
 * title button that sends the edited bean back as the result. Users pick dates with TimeSelector
 * and a unit from a department tree. "Confirm" queries OSHAModel and shows one of three chart
 * views chosen by mType. Export asks OSHAModel for a file URL, downloads it with
 * OkHttpDownloadUtil and reports progress to the dialog through mHandler.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.DownloadInfoBean;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.CommonTreeDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.OSHAModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.OkHttpDownloadUtil;
import com.nornerio.jobsafety.view.EditView;
import com.nornerio.jobsafety.view.LabelView;
import com.jb.chart_lib.bean.ChartStatisticInfoBean;
import com.jb.chart_lib.chart.view.FunnelView;
import com.jb.chart_lib.chart.view.LineAndBarChartView;
import com.jb.chart_lib.chart.view.LineChartView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.FileUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.List;

public class OSHAChartShowActivity extends RHBaseActivity implements View.OnClickListener {

    private TitleBarHelper mTitleBarHelper;
    private LabelView mLabelView;
    private LabelView mChartLabelView;
    private EditView mStartDateEv;
    private EditView mEndDateEv;
    private EditView mCompanyNameEv;
    private TextView mExportExcelTv;/*导出*/
    private TextView mEnsureTv;/*确定*/
    private OSHAModel mOshaModel;
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    private TimeSelector mStartTimeSelector;
    private TimeSelector mEndTimeSelector;
    private LineChartView mLineChartView;
    private LineAndBarChartView mLineAndBarChartView;
    private FunnelView mFunnelView;
    private RelativeLayout mChartRl;

    /**
     * Latest chart data, either restored from history or replaced by each successful query; it is
     * written back to the history bean on return.
     */
    private ChartStatisticInfoBean mInfoBean;
    private LoadingProgressDialog mLoadingProgressDialog;
    private String mOfficeId, mOfficeName;
    private String mStartDate;
    private String mEndDate;
    /**
     * One-character chart type code that picks the labels, which chart view is shown and which
     * export URL is used.
     */
    private String mType;
    private DownloadDialog mDownloadDialog;
    private ChartTypeBean mChartInfoBean;
    /**
     * True after the last chart query failed; false after a success. It is passed back to the
     * history caller with the other fields.
     */
    private boolean mIsError;
    /**
     * Set in onDestroy so that late network and download callbacks stop touching views.
     */
    private boolean mIsDestroyed;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mStartDateEv.setOnClickListener(this);
        mEndDateEv.setOnClickListener(this);
        mCompanyNameEv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
        mExportExcelTv.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // Home-page path: the bundle must carry "type", or the equals calls below throw on null.
        if (bundle != null) {/*首页 数据*/
            mType = bundle.getString("type");
            String labelDes = bundle.getString("label_des");
            // Type "8" uses the plain label; every other type gets a historical-year prefix.
            if (mType.equals("8")) {
                mLabelView.setText(labelDes);
            } else {
                mLabelView.setText("历史年度" + labelDes);
            }
            // Types "1" and "2" have no on-screen chart, so the chart area, confirm button and
            // chart label are hidden and the export button is relabelled as a download.
            if (mType.equals("1") || mType.equals("2")) {/*员工伤亡率图表统计 员工受伤部分统计*/
                mChartRl.setVisibility(View.GONE);
                mEnsureTv.setVisibility(View.GONE);
                mChartLabelView.setVisibility(View.GONE);
                mExportExcelTv.setText("下载");
            }
        } else {/*历史记录 数据*/
            mChartInfoBean = (ChartTypeBean) intent.getSerializableExtra("chart_info_bean");
            if (mChartInfoBean != null) {
                // The right title button exists only on this history path, so the
                // titlebar_right_rl case in onClick can assume mChartInfoBean is non-null.
                mTitleBarHelper.setRightText("确定").setRightClickListener(this);
                String type = mChartInfoBean.type;
                String chartName = mChartInfoBean.chartName;
                // The type code is the second character of the stored type string, so that string
                // must have at least two characters.
                mType = type.substring(1, 2);
                if (mType.equals("8")) {
                    mLabelView.setText(chartName);
                } else {
                    mLabelView.setText("历史年度" + chartName);
                }
                mStartDate = mChartInfoBean.startDate;
                mEndDate = mChartInfoBean.endDate;
                mOfficeId = mChartInfoBean.officeId;
                mOfficeName = mChartInfoBean.officeName;
                mInfoBean = mChartInfoBean.infoBean;
                mIsError = mChartInfoBean.isError;
                mStartDateEv.setContentTv(mStartDate);
                mEndDateEv.setContentTv(mEndDate);
                mCompanyNameEv.setContentTv(mOfficeName);
                // Same type-to-view mapping as in checkChartStatistics: "3", "5", "6" and "7" use
                // the line chart, "4" the line-and-bar chart, "8" the funnel. Any other type shows
                // no chart.
                if (mType.equals("3") || mType.equals("5") || mType.equals("6") || mType.equals("7")) {
                    mLineChartView.setVisibility(View.VISIBLE);
                    mLineChartView.setData(mInfoBean);
                } else if (mType.equals("4")) {
                    mLineAndBarChartView.setVisibility(View.VISIBLE);
                    mLineAndBarChartView.setData(mInfoBean);
                } else if (mType.equals("8")) {
                    mFunnelView.setVisibility(View.VISIBLE);
                    mFunnelView.setData(mInfoBean, true);
                }
            }
        }
    }


    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("图形统计");


    }

    @Override
    protected void findView(View mContentView) {
        mChartLabelView = (LabelView) mContentView.findViewById(R.id.chart_label_view);
        mLabelView = (LabelView) mContentView.findViewById(R.id.label_view);/*标签*/
        mStartDateEv = (EditView) mContentView.findViewById(R.id.start_date_editview);/*开始时间*/
        mEndDateEv = (EditView) mContentView.findViewById(R.id.end_date_editview);/*结束时间*/
        mCompanyNameEv = (EditView) mContentView.findViewById(R.id.company_name_editview);/*公司名称*/
        mExportExcelTv = (TextView) mContentView.findViewById(R.id.export_excel_tv);/*导出*/
        mEnsureTv = (TextView) mContentView.findViewById(R.id.chart_static_ensure_tv);/*确定*/
        mLineChartView = (LineChartView) mContentView.findViewById(R.id.line_chart_view);
        mLineAndBarChartView = (LineAndBarChartView) mContentView.findViewById(R.id.line_and_bar_chart_view);
        mFunnelView = (FunnelView) mContentView.findViewById(R.id.funnel_chart_view);
        mChartRl = (RelativeLayout) mContentView.findViewById(R.id.chart_rl);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            // Copies the current selections and the latest query outcome into the history bean and
            // returns it with RESULT_OK.
            case R.id.titlebar_right_rl:
                mChartInfoBean.officeId = mOfficeId;
                mChartInfoBean.officeName = mOfficeName;
                mChartInfoBean.startDate = mStartDate;
                mChartInfoBean.endDate = mEndDate;
                mChartInfoBean.infoBean = mInfoBean;
                mChartInfoBean.isError = mIsError;
                Intent intent = new Intent();
                intent.putExtra("chart_info_bean", mChartInfoBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.start_date_editview:/*开始时间*/
                // Each selector is built on first tap and reused. The range runs from 1970 to the
                // last day of next year. Because of the yyyy-MM-dd pattern, mStartDate holds only
                // a date. Nothing checks that the start date is not after the end date.
                if (mStartTimeSelector == null) {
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
            case R.id.end_date_editview:/*结束时间*/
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

            case R.id.company_name_editview:/*公司名称*/
                if (mDepartmentDialog == null) {
                    // Disables the field while the list loads so repeated taps cannot start
                    // duplicate requests; both callbacks in getDepartmentList enable it again.
                    mCompanyNameEv.setEnabled(false);
                    // Loads the tree with type "1" and no id, keyword or parent. If the result is
                    // empty, no dialog is created and the next tap requests the list again.
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.chart_static_ensure_tv:/*确定*/
                // Confirm only needs a unit; the dates may still be null when they are sent to the
                // query.
                if (mOfficeId == null) {
                    ToastUtil.showToast("请选择单位");
                    return;
                }
                // Hides all three chart views before the query so that only the view matching the
                // new result is shown again.
                mLineChartView.setVisibility(View.GONE);
                mLineAndBarChartView.setVisibility(View.GONE);
                mFunnelView.setVisibility(View.GONE);
                checkChartStatistics();
                break;
            case R.id.export_excel_tv:/*导出excel*/
                // Export needs both dates and a unit; each missing one gets its own toast, checked
                // in this order.
                if (mStartDate == null) {
                    ToastUtil.showToast("请选择开始日期");
                    return;
                }
                if (mEndDate == null) {
                    ToastUtil.showToast("请选择结束日期");
                    return;
                }
                if (mOfficeId == null) {
                    ToastUtil.showToast("请选择单位");
                    return;
                }
                // Only the URL differs between branches. Types "1" and "2" have dedicated
                // endpoints; all others use the general export endpoint. Every branch saves an
                // .xlsx file.
                if (mType.equals("1")) {/*员工伤亡率 图表统计 员工受伤率*/
                    if (mDownloadDialog == null) {
                        mDownloadDialog = new DownloadDialog(mContext);
                    }
                    mDownloadDialog.show();
                    downloadChartStatistics(Urls.OSHA_CAREER_HURT_CHART_STATISTICS,".xlsx");
                } else if (mType.equals("2")) {/*员工伤亡率 图表统计 员工受伤部分统计*/
                    if (mDownloadDialog == null) {
                        mDownloadDialog = new DownloadDialog(mContext);
                    }
                    mDownloadDialog.show();
                    downloadChartStatistics(Urls.OSHA_PERSON_HURT_CHART_STATISTICS,".xlsx");
                } else {/*图表统计*/
                    if (mDownloadDialog == null) {
                        mDownloadDialog = new DownloadDialog(mContext);
                    }
                    mDownloadDialog.show();
                    downloadChartStatistics(Urls.OSHA_CHART_STATISTICS_EXPORT,".xlsx");
                }
                break;
        }
    }

    private String mFileName;
    private OkHttpDownloadUtil mDownloadUtil;

    /**
     * Two steps: OSHAModel returns a DownloadInfoBean with the file URL and name, and the file at
     * that URL is then downloaded. Both failure points send message 2.
     */
    private void downloadChartStatistics(String url, final String suffix) {
        if (mOshaModel == null) {
            mOshaModel = new OSHAModel(mActivity);
        }
        mOshaModel.downloadChartStatistics(url, mType, mOfficeId, mOfficeName, mStartDate, mEndDate, new ResponseResult() {
            public int sum = 0;

            @Override
            public void resSuccess(Object object) {
                DownloadInfoBean bean = (DownloadInfoBean) object;
                String fileUrl = bean.fileUrl;
                // The download utility and its listener are created once and reused for later
                // exports. Their callbacks go through sendMsg so the dialog is updated on the
                // handler's thread.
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
                // A millisecond timestamp keeps names unique: time 1234 and server name report
                // give "1234&report.xlsx". The name is kept in a field because the open action in
                // mHandler rebuilds the path from it, so a newer export replaces the file that
                // "open" points to.
                mFileName = System.currentTimeMillis() + "&" + bean.fileName + suffix;
                mDownloadUtil.downLoadFile(fileUrl, mFileName);
            }

            @Override
            public void resFailure(String error) {
                sendMsg(2, 0);
            }
        });
    }

    /**
     * Message codes: 0 means progress, with the percentage boxed in obj; 1 means success; 2 means
     * failure.
     */
    private void sendMsg(int what, int progress) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = progress;
        mHandler.sendMessage(msg);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread here, so the dialog calls below run on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Drops messages that arrive after destruction, when the dialog may no longer be
            // attached.
            if (mIsDestroyed) {
                return;
            }
            switch (msg.what) {
                case 0:
                    mDownloadDialog.setProgress((Integer) msg.obj);
                    break;
                // Success forces the bar to 100 and switches the dialog to its finished state. It
                // then sets an open action that shows the file from the download directory in
                // LocalFileBrowseActivity.
                case 1:
                    ToastUtil.showToast("导出成功,已保存至下载中心",0,0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            String filePath = FileUtil.getDownloadDir()+mFileName;
                            Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                            intent.putExtra("url",filePath);
                            startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("导出失败",1,0);
                    break;
            }
        }
    };

    /**
     * On success, builds a new tree dialog from the returned nodes and replaces any earlier one.
     * Picking a node stores its id and name as the selected unit, which confirm and export both
     * need.
     */
    public void getDepartmentList(String type, String id, String keyword, String parentUnitId) {
        new CommonModel(mActivity).getDepartmentList(type, id, keyword, parentUnitId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (mIsDestroyed) {
                    return;
                }
                if (!mCompanyNameEv.isEnabled()) {
                    mCompanyNameEv.setEnabled(true);
                }
                List nodes = (List) object;
                // A null or empty list leaves mDepartmentDialog unchanged and shows nothing.
                if (nodes != null && nodes.size() > 0) {
                    mDepartmentDialog = new CommonTreeDialog<DepartmentInfoBean>(mActivity, "图形统计", nodes);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int position) {
                            if (node != null) {
                                mOfficeId = node.getId();
                                mOfficeName = node.getName();
                                mCompanyNameEv.setContentTv(mOfficeName);
                                mDepartmentDialog.dismiss();
                            }
                        }
                    });
                    mDepartmentDialog.show();
                }
            }

            @Override
            public void resFailure(String error) {
                if (!mCompanyNameEv.isEnabled()) {
                    mCompanyNameEv.setEnabled(true);
                }
                ToastUtil.showToast(error);
            }
        });
    }

    /**
     * 图形统计
     */
    public void checkChartStatistics() {
        // Model and loading dialog are created once and reused. The loading dialog stays up until
        // either callback dismisses it.
        if (mOshaModel == null) {
            mOshaModel = new OSHAModel(mActivity);
        }
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        mOshaModel.oshaChartStatistics(mType, mOfficeId, mStartDate, mEndDate, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // Records success before rendering so the flag sent back to a history caller
                // matches the data shown.
                mIsError = false;
                mInfoBean = ((ChartStatisticInfoBean) object);
                if (mType.equals("3") || mType.equals("5") || mType.equals("6") || mType.equals("7")) {
                    mLineChartView.setVisibility(View.VISIBLE);
                    mLineChartView.setData(mInfoBean);
                } else if (mType.equals("4")) {
                    mLineAndBarChartView.setVisibility(View.VISIBLE);
                    mLineAndBarChartView.setData(mInfoBean);
                } else if (mType.equals("8")) {
                    mFunnelView.setVisibility(View.VISIBLE);
                    mFunnelView.setData(mInfoBean, true);
                }
                mLoadingProgressDialog.dismiss();
            }

            @Override
            public void resFailure(String error) {
                // On failure, mInfoBean keeps its previous data, and the chart views stay hidden
                // from the confirm step.
                mIsError = true;
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast(error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Raises the flag before cancelling so any callback that still arrives is ignored by the
        // checks that read it.
        mIsDestroyed = true;
        if (mOshaModel != null) {
            mOshaModel.cancelRequests();
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_osha_chart_show;
    }
}
