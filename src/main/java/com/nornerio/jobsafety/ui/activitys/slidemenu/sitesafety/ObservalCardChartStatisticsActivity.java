/*
 * Shows observation-card statistics as a bar, line or pie chart and exports the same statistics as
 * an Excel file. It runs in one of two modes. When started with a ChartTypeBean under
 * "chart_info_bean", the chart type is fixed and the saved filters and data are drawn at once. The
 * title bar's right button then sends the edited bean back with setResult. Without that extra, the
 * user picks the type. The filter fields (type code, dates, location id, office id) are filled by
 * pickers and dialogs. checkGraphStatistic and downloadFile both read them. Download callbacks go
 * through sendMsg into mHandler, and onDestroy sets mIsDestroyed so that late messages are
 * dropped.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationInfoBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationListBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.DownloadInfoBean;
import com.nornerio.jobsafety.dialog.CommonTreeDialog;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.dialog.DownloadDialog;
import com.nornerio.jobsafety.model.BehaviorObservalModel;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.treeview.Node;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.nornerio.jobsafety.util.HttpDownloadUtil;
import com.nornerio.jobsafety.util.OkHttpDownloadUtil;
import com.nornerio.jobsafety.view.EditView;
import com.jb.chart_lib.DensityUtil;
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
 * 观察卡图形统计
 */

public class ObservalCardChartStatisticsActivity extends RHBaseActivity implements View.OnClickListener {

    private TitleBarHelper mTitleBarHelper;
    /**
     * Filter inputs. mTypeEv picks the chart type, and the others hold the dates, location and
     * department shown to the user.
     */
    private EditView mTypeEv, mStartDateEv, mEndDateEv, mLocationEv, mDepartmentEv;
    private TextView mEnsureTv, mExportExcelTv;
    private BarChartView mBarChartView;
    private PieChartShowView mPieChartView;
    private LineChartView mLineChartView;
    /**
     * One-character chart code "1" to "8", matching mChartTypeList index plus one. It stays null
     * until a type is picked or read from the incoming bean.
     */
    private String mChartType;
    /**
     * Date strings in yyyy-MM-dd form from the TimeSelector pattern, or copied from the incoming
     * bean. They are sent to the server as they are.
     */
    private String mStartDate;
    private String mEndDate;
    /**
     * Location and department ids from the pickers. They stay null until chosen, and both requests
     * pass them even when null.
     */
    private String mAddressId;
    private String mOfficeId;
    /**
     * Result of the last checkGraphStatistic call, set to null when it fails. In edit mode it
     * starts as the bean's saved data and is written back on confirm.
     */
    private ChartStatisticInfoBean mInfoBean;
    private List<String> mChartTypeList;
    private CommonModel mCommonModel;
    private CustomDialog<String> mChartTypeDialog;
    private CustomDialog<CheckAccidentLocationInfoBean> mLocationDialog;
    private CommonTreeDialog<DepartmentInfoBean> mDepartmentDialog;
    private BehaviorObservalModel mBehaviorObservalModel;
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Non-null only when the activity was opened with "chart_info_bean". The right title button is
     * wired only in that case, so the confirm branch of onClick can rely on it.
     */
    private ChartTypeBean mChartInfoBean;
    /**
     * True when the last statistics request failed. It is returned to the caller inside the bean.
     */
    private boolean mIsError;
    private TimeSelector mStartTimeSelector;
    private TimeSelector mEndTimeSelector;
    private OkHttpDownloadUtil mDownloadUtil;
    private DownloadDialog mDownloadDialog;
    /**
     * Local name of the most recent export. openFile uses it to build the file path.
     */
    private String mFileName;
    /**
     * Set in onDestroy so the handler ignores messages that arrive after teardown.
     */
    private boolean mIsDestroyed;

    /**
     * Message codes come from sendMsg: 0 means progress with an Integer percent in obj, 1 means
     * the download finished, and 2 means the request or the download failed.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // removeCallbacksAndMessages only clears messages already queued. A download callback
            // that fires later still posts here, and this check keeps it from touching the
            // dismissed dialog.
            if (mIsDestroyed) {
                return;
            }
            switch (msg.what) {
                case 0:
                    // sendMsg boxes the int into an Integer, so this cast unboxes it back.
                    int progress = (int) msg.obj;
                    mDownloadDialog.setProgress(progress);
                    break;
                case 1:
                    ToastUtil.showToast("导出成功,已保存至下载中心",0,0);
                    mDownloadDialog.setProgress(100);
                    mDownloadDialog.finishShow();
                    // A new listener is attached on every successful export, replacing any earlier
                    // one. It always opens the file named by the latest mFileName.
                    mDownloadDialog.setOpenClickListener(new DownloadDialog.OpenClickListener() {
                        @Override
                        public void openFile() {
                            mDownloadDialog.dismiss();
                            // Joins the download directory directly with mFileName, the same name
                            // given to downLoadFile, with no separator added here.
                            String filePath = FileUtil.getDownloadDir()+mFileName;
                            //打开文件 跳转至 LocalFileBrowseActivity
                            Intent intent = new Intent(mContext, LocalFileBrowseActivity.class);
                            // The local path travels under the key "url".
                            intent.putExtra("url", filePath);
                            startActivity(intent);
                        }
                    });
                    break;
                case 2:
                    mDownloadDialog.dismiss();
                    ToastUtil.showToast("导出失败", 1,0);
                    break;
            }
        }

    };

    @Override
    protected int setContentLayout() {
        return R.layout.activity_observal_card_chart_statistics;
    }

    /**
     * initListener dereferences the views from findView, and initData uses mTitleBarHelper from
     * initTitle. Both of those must already have run.
     */
    @Override
    protected void init() {
        initListener();
        initData();
    }

    /**
     * mTypeEv is not wired here. initData attaches it only when no bean was passed, so in edit
     * mode the chart type cannot be changed.
     */
    private void initListener() {
        mStartDateEv.setOnClickListener(this);
        mEndDateEv.setOnClickListener(this);
        mLocationEv.setOnClickListener(this);
        mDepartmentEv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
        mExportExcelTv.setOnClickListener(this);
    }

    private void initData() {
        mCommonModel = new CommonModel(mActivity);
        // Label order matches the codes: position 0 is code "1", up to position 7 for code "8".
        // The type dialog maps labels to codes by comparing strings, so a label edited here must
        // also be edited there.
        mChartTypeList = Arrays.asList("观察卡数量统计图", "各部门观察卡曲线图", "冒险行为小项分布图", "冒险行为大项分布图",
                "安全观察卡数量统计图", "安全行为大项分布图", "安全行为小项分布图", "各观察人类别观察卡曲线图");

        // This is null for a fresh statistics screen and set when an existing chart is being
        // edited.
        mChartInfoBean = (ChartTypeBean) getIntent().getSerializableExtra("chart_info_bean");
        if (mChartInfoBean != null) {
            mTypeEv.setEtEnable(false);
            mTitleBarHelper.setRightText("确定").setRightClickListener(this);
            // Takes only the second character of the type string. For example, "x3" gives "3". A
            // type shorter than two characters would throw StringIndexOutOfBoundsException.
            mChartType = mChartInfoBean.type.substring(1, 2);
            mStartDate = mChartInfoBean.startDate;
            mEndDate = mChartInfoBean.endDate;
            mOfficeId = mChartInfoBean.officeId;
            mAddressId = mChartInfoBean.addressId;
            mInfoBean = mChartInfoBean.infoBean;

            // The date fields are filled from the bean, so the content checks in the ensure branch
            // pass without the user picking dates again.
            mStartDateEv.setContentTv(mStartDate);
            mEndDateEv.setContentTv(mEndDate);
            mDepartmentEv.setContentTv(mChartInfoBean.officeName);
            mLocationEv.setContentTv(mChartInfoBean.addressName);

            // Draws the bean's saved infoBean without any network call, using the same layout per
            // code as checkGraphStatistic. Codes 1 and 5 use a bar chart with interval 2. Codes 3
            // and 7 use a bar chart with interval 5 and 20dp left and top padding. Codes 2 and 8
            // use the line chart, and codes 4 and 6 the pie chart.
            if (mChartType.equals("1")) {
                //观察卡数量统计图
                mTypeEv.setContentTv("观察卡数量统计图");
                mBarChartView.setVisibility(View.VISIBLE);
                mBarChartView.setIntervalNum(2);
                mBarChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("2")) {
                //各部门观察卡曲线图
                mTypeEv.setContentTv("各部门观察卡曲线图");
                mLineChartView.setVisibility(View.VISIBLE);
                mLineChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("3")) {
                //冒险行为小项分布图
                mTypeEv.setContentTv("冒险行为小项分布图");
                mBarChartView.setVisibility(View.VISIBLE);
                mBarChartView.setIntervalNum(5);
                mBarChartView.setPadding(DensityUtil.dpToPx(20, mContext), DensityUtil.dpToPx(20, mContext), 0, 0);
                mBarChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("4")) {
                //冒险行为大项分布图
                mTypeEv.setContentTv("冒险行为大项分布图");
                mPieChartView.setVisibility(View.VISIBLE);
                mPieChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("5")) {
                //安全观察卡数量统计图
                mTypeEv.setContentTv("安全观察卡数量统计图");
                mBarChartView.setVisibility(View.VISIBLE);
                mBarChartView.setIntervalNum(2);
                mBarChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("6")) {
                //安全行为大项分布图
                mTypeEv.setContentTv("安全行为大项分布图");
                mPieChartView.setVisibility(View.VISIBLE);
                mPieChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("7")) {
                //安全行为小项分布图
                mTypeEv.setContentTv("安全行为小项分布图");
                mBarChartView.setVisibility(View.VISIBLE);
                mBarChartView.setIntervalNum(5);
                mBarChartView.setPadding(DensityUtil.dpToPx(20, mContext), DensityUtil.dpToPx(20, mContext), 0, 0);
                mBarChartView.setData(mChartInfoBean.infoBean);
            } else if (mChartType.equals("8")) {
                //各观察人类别观察卡曲线图
                mTypeEv.setContentTv("各观察人类别观察卡曲线图");
                mLineChartView.setVisibility(View.VISIBLE);
                mLineChartView.setData(mChartInfoBean.infoBean);
            }
        } else {
            // Type selection is only offered on a new chart.
            mTypeEv.setOnClickListener(this);
        }
    }

    @Override
    protected void initTitle() {
        // The left and right title buttons reach onClick as titlebar_left_rl and
        // titlebar_right_rl.
        mTitleBarHelper = new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("图形统计").setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        // Each lookup is cast to the view class the fields expect, so a layout with a different
        // widget under one of these ids would fail here with ClassCastException.
        mTypeEv = (EditView) view.findViewById(R.id.chart_static_type_editview);
        mStartDateEv = (EditView) view.findViewById(R.id.chart_static_start_date_editview);
        mEndDateEv = (EditView) view.findViewById(R.id.chart_static_end_date_editview);
        mLocationEv = (EditView) view.findViewById(R.id.chart_static_location_editview);
        mDepartmentEv = (EditView) view.findViewById(R.id.chart_static_department_editview);
        mEnsureTv = (TextView) view.findViewById(R.id.chart_static_ensure_tv);
        mExportExcelTv = (TextView) view.findViewById(R.id.chart_static_export_excel_tv);
        mBarChartView = (BarChartView) view.findViewById(R.id.bar_chart_view);
        mPieChartView = (PieChartShowView) view.findViewById(R.id.pie_chart_view);
        mLineChartView = (LineChartView) view.findViewById(R.id.line_chart_view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            // Copies the current filters and the last result into the incoming bean and returns it
            // with RESULT_OK. Ids come from the fields, names from the displayed text. If ensure
            // was never pressed, mInfoBean is still the original data and mIsError is false.
            case R.id.titlebar_right_rl: //确定
                String officeName = mDepartmentEv.getContent();
                String addressName = mLocationEv.getContent();
                mChartInfoBean.officeId = mOfficeId;
                mChartInfoBean.officeName = officeName;
                mChartInfoBean.addressId = mAddressId;
                mChartInfoBean.addressName = addressName;
                mChartInfoBean.startDate = mStartDate;
                mChartInfoBean.endDate = mEndDate;
                mChartInfoBean.infoBean = mInfoBean;
                mChartInfoBean.isError = mIsError;
                Intent intent = new Intent();
                intent.putExtra("chart_info_bean", mChartInfoBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.chart_static_type_editview:
                if (mChartTypeDialog == null) {
                    // Built once on first click and reused. Each row's click listener captures its
                    // own label.
                    mChartTypeDialog = new CustomDialog<String>(mActivity, mChartTypeList) {
                        @Override
                        protected void setData(RecycleCommonViewHolder holder, String item) {
                            holder.setText(R.id.custom_dialog_tv, item);
                            holder.setOnItemClickListener(new OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    if ("观察卡数量统计图".equals(item)) {
                                        mChartType = "1";
                                    } else if ("各部门观察卡曲线图".equals(item)) {
                                        mChartType = "2";
                                    } else if ("冒险行为小项分布图".equals(item)) {
                                        mChartType = "3";
                                    } else if ("冒险行为大项分布图".equals(item)) {
                                        mChartType = "4";
                                    } else if ("安全观察卡数量统计图".equals(item)) {
                                        mChartType = "5";
                                    } else if ("安全行为大项分布图".equals(item)) {
                                        mChartType = "6";
                                    } else if ("安全行为小项分布图".equals(item)) {
                                        mChartType = "7";
                                    } else if ("各观察人类别观察卡曲线图".equals(item)) {
                                        mChartType = "8";
                                    }
                                    // The department field is hidden only for code "2" and shown
                                    // again for any other type. Hiding it leaves mOfficeId
                                    // unchanged, so an earlier department choice is still sent.
                                    if ("各部门观察卡曲线图".equals(item)) {
                                        mDepartmentEv.setVisibility(View.GONE);
                                    } else {
                                        if (mDepartmentEv.getVisibility() == View.GONE) {
                                            mDepartmentEv.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    mTypeEv.setContentTv(item);
                                    mChartTypeDialog.dismiss();
                                }
                            });
                        }
                    };
                }
                mChartTypeDialog.show();
                break;
            case R.id.chart_static_start_date_editview:
                if (mStartTimeSelector == null) {
                    // Allows dates from 1970-01-01 to the last day of the year after the current
                    // one. With mode YMD and pattern yyyy-MM-dd, the handler receives a date with
                    // no time part, which is stored both on screen and in mStartDate.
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
                    // Built the same way as the start selector. The two selectors are independent,
                    // so each keeps its own last value.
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
            case R.id.chart_static_location_editview:
                // The first click disables the field and fetches the location list, and the dialog
                // is created in the success callback. The field is re-enabled in either callback.
                // If the server returns an empty list, the dialog stays null and the next click
                // fetches again.
                if (mLocationDialog == null) {
                    mLocationEv.setEnabled(false);
                    getAccidentLocation();
                } else {
                    mLocationDialog.show();
                }
                break;
            case R.id.chart_static_department_editview:
                if (mDepartmentDialog == null) {
                    mDepartmentEv.setEnabled(false);
                    // Like the location field, it is disabled until the department request
                    // answers. Once a dialog exists, it is reused.
                    getDepartmentList("1", null, null, null);
                } else {
                    mDepartmentDialog.show();
                }
                break;
            case R.id.chart_static_ensure_tv:
                // The date checks read the displayed text, while the request uses mStartDate and
                // mEndDate. Both are set together by the selectors or from the bean.
                if (StringUtil.isEmpty(mChartType)) {
                    ToastUtil.showToast("请选择图表类型");
                    return;
                } else if (StringUtil.isEmpty(mStartDateEv.getContent())) {
                    ToastUtil.showToast("请选择开始日期");
                    return;
                } else if (StringUtil.isEmpty(mEndDateEv.getContent())) {
                    ToastUtil.showToast("请选择结束日期");
                    return;
                }
                // All three charts are hidden before the request, so the success callback shows
                // only the view matching the current code. On failure none stays visible.
                mLineChartView.setVisibility(View.GONE);
                mBarChartView.setVisibility(View.GONE);
                mPieChartView.setVisibility(View.GONE);
                checkGraphStatistic(mStartDate, mEndDate);
                break;
            case R.id.chart_static_export_excel_tv: //导出excel 文件
                // Only the chart type is required for export. Null dates or ids are passed through
                // to downloadStatisticFile unchanged.
                if(mChartType != null){
                    if(mDownloadDialog == null){
                        mDownloadDialog = new DownloadDialog(mContext);
                    }
                    // The dialog is shown before the request starts. Every later outcome reaches
                    // it through mHandler messages 0, 1 or 2.
                    mDownloadDialog.show();
                    downloadFile(".xlsx");
                }else {
                    ToastUtil.showToast("请选择图表类型");
                }
                break;
        }
    }


    /**
     * 获取预控地点
     */
    public void getAccidentLocation() {
        // Both callbacks re-enable mLocationEv, which onClick disabled before calling this method.
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                if (!mLocationEv.isEnabled()) {
                    mLocationEv.setEnabled(true);
                }
                CheckAccidentLocationListBean listBean = (CheckAccidentLocationListBean) result;
                if (listBean != null) {
                    final List<CheckAccidentLocationInfoBean> list = listBean.list;
                    if (list != null && list.size() > 0) {
                        if (mLocationDialog == null) {
                            // The dialog is created from the first non-empty response and kept.
                            // Picking a row stores the row's id in mAddressId and its name in the
                            // field.
                            mLocationDialog = new CustomDialog<CheckAccidentLocationInfoBean>(mActivity, list) {
                                @Override
                                protected void setData(RecycleCommonViewHolder holder, final CheckAccidentLocationInfoBean checkAccidentLocationInfoBean) {
                                    holder.setText(R.id.custom_dialog_tv, checkAccidentLocationInfoBean.name);
                                    holder.setOnItemClickListener(new OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int position) {
                                            mAddressId = checkAccidentLocationInfoBean.id;
                                            mLocationEv.setContentTv(checkAccidentLocationInfoBean.name);
                                            mLocationDialog.dismiss();
                                        }
                                    });
                                }
                            };
                        }
                        mLocationDialog.show();
                    }
                }
            }

            @Override
            public void resFailure(String msg) {
                if (!mLocationEv.isEnabled()) {
                    mLocationEv.setEnabled(true);
                }
                ToastUtil.showToast(msg);
            }
        });
    }


    /**
     * 获取部门列表
     */
    public void getDepartmentList(String type, String parentId, String codeId, String codeName) {
        // Both callbacks re-enable mDepartmentEv, which onClick disabled. Unlike the location
        // dialog, a new tree dialog is built on every successful response with a non-empty list.
        mCommonModel.getDepartmentList(type, parentId, codeId, codeName, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                if (!mDepartmentEv.isEnabled()) {
                    mDepartmentEv.setEnabled(true);
                }
                List<DepartmentInfoBean> list = (List<DepartmentInfoBean>) result;
                if (list != null && list.size() > 0) {
                    mDepartmentDialog = new CommonTreeDialog<DepartmentInfoBean>(mActivity, "图形统计", list);
                    mDepartmentDialog.setOnItemClickListener(new CommonTreeDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(Node node, int pos) {
                            // A null node is ignored and the dialog stays open. Otherwise the node
                            // id becomes mOfficeId and its name is displayed.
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
                if (!mDepartmentEv.isEnabled()) {
                    mDepartmentEv.setEnabled(true);
                }
                ToastUtil.showToast(msg);
            }
        });
    }


    /**
     * 生成图形统计数据
     */
    public void checkGraphStatistic(String startDate, String endDate) {
        // The model and loading dialog are created lazily and reused across requests. The type,
        // office and address come from fields, and only the dates come from the parameters.
        if (mBehaviorObservalModel == null) {
            mBehaviorObservalModel = new BehaviorObservalModel(mActivity);
        }
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        mBehaviorObservalModel.checkGraphStatistic(mChartType, startDate, endDate, mOfficeId, mAddressId, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                mIsError = false;
                mLoadingProgressDialog.dismiss();
                mInfoBean = (ChartStatisticInfoBean) result;
                // mChartType is read when the response arrives. If the type was changed while the
                // request was pending, the view is chosen for the new code. The mapping is the
                // same as in initData, for example code "7" gives a bar chart with interval 5 and
                // 20dp padding.
                if (mChartType.equals("1") || mChartType.equals("5")) {
                    mBarChartView.setVisibility(View.VISIBLE);
                    mBarChartView.setIntervalNum(2);
                    mBarChartView.setData(mInfoBean);
                } else if (mChartType.equals("3") || mChartType.equals("7")) {
                    mBarChartView.setVisibility(View.VISIBLE);
                    mBarChartView.setIntervalNum(5);
                    mBarChartView.setPadding(DensityUtil.dpToPx(20, mContext), DensityUtil.dpToPx(20, mContext), 0, 0);
                    mBarChartView.setData(mInfoBean);
                } else if (mChartType.equals("2") || mChartType.equals("8")) {
                    mLineChartView.setVisibility(View.VISIBLE);
                    mLineChartView.setData(mInfoBean);
                } else if (mChartType.equals("4") || mChartType.equals("6")) {
                    mPieChartView.setVisibility(View.VISIBLE);
                    mPieChartView.setData(mInfoBean);
                }
            }

            @Override
            public void resFailure(String msg) {
                // Clearing mInfoBean means a confirm after a failure returns no chart data, with
                // isError true.
                mIsError = true;
                mInfoBean = null;
                mLoadingProgressDialog.dismiss();
                ToastUtil.showToast(msg);
            }
        });
    }


    /**
     * The extension is appended to the server-supplied file name to form the local name.
     */
    public void downloadFile(String extension) {
        if (mBehaviorObservalModel == null) {
            mBehaviorObservalModel = new BehaviorObservalModel(mActivity);
        }

        mBehaviorObservalModel.downloadStatisticFile(mChartType, mStartDate, mEndDate, mOfficeId, mAddressId, new ResponseResult() {
            public int sum = 0;
            @Override
            public void resSuccess(Object result) {
                DownloadInfoBean infoBean = (DownloadInfoBean) result;
                String fileUrl = infoBean.fileUrl;
                // The downloader and its listener are created once and reused by later exports.
                // Each listener callback only forwards a message code, so the dialog is updated by
                // mHandler rather than by the callback.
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
                // Prefixes the current time in milliseconds and "&" to the server name. For
                // example, 123, "report" and ".xlsx" give "123&report.xlsx". Repeated exports of
                // the same report therefore usually get different local names.
                mFileName = System.currentTimeMillis()+"&"+infoBean.fileName+extension;
                mDownloadUtil.downLoadFile(fileUrl, mFileName);
            }

            @Override
            public void resFailure(String msg) {
                // A failed request uses the same code 2 as a failed download, so the dialog is
                // dismissed and an error toast shown.
                sendMsg(2, 0);
            }
        });
    }

    /**
     * Wraps the code and an int payload into a Message for mHandler. The dialog work then runs on
     * the handler's thread, whichever thread the download callback used.
     */
    private void sendMsg(int what, int obj) {
        Message msg = new Message();
        msg.what = what;
        msg.obj = obj;
        mHandler.sendMessage(msg);
    }


    @Override
    protected void onDestroy() {
        // The requests of both models are cancelled so their callbacks do not run on a destroyed
        // screen.
        super.onDestroy();
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
        if (mBehaviorObservalModel != null) {
            mBehaviorObservalModel.cancelRequests();
        }
        // The flag is set before queued messages are removed. Anything already queued is dropped,
        // and anything posted later is ignored by the check in handleMessage.
        mIsDestroyed = true;
        mHandler.removeCallbacksAndMessages(null);
        if (mDownloadDialog != null) {
            mDownloadDialog.dismiss();
        }
    }
}
