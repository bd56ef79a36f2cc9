/*
 * Shows hazard statistics as swipeable charts for three periods: week, month and year. Each period
 * has its own RecyclerView, chart list, adapter, page offset, current chart index and refresh
 * flag, and all three are filled through getChartData. onFilter in the title-bar popup stores the
 * chart type, location id and office id, sets every refresh flag and reloads the week view; the
 * month and year views reload when their tabs are next opened. At startup one loading dialog
 * covers three requests: the week charts, the location list and then the department list.
 * ChartAdapter draws each ChartBean as a bar, line or pie chart, depending on mChartType.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.Utils;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.ChartBean;
import com.nornerio.jobsafety.bean.ChartDataBean;
import com.nornerio.jobsafety.bean.ChartDataListBean;
import com.nornerio.jobsafety.bean.ChartStatisticInfoBean;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationInfoBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationListBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.LegendBean;
import com.nornerio.jobsafety.bean.XAxisBean;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.ObservalCardChartStatisticsPopupWindow;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.view.WrapContentLinearLayoutManager;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 隐患统计Activity
 */
public class RiskChartStatisticsActivity2 extends RHBaseActivity implements View.OnClickListener {

    //周,月,年
    private TextView mWeekTv, mMonthTv, mYearTv;
    //新增隐患
    private TextView mStartObservalTv;
    /**
     * One horizontal list per period. onClick and onFilter keep exactly one of the three visible,
     * and that one matches mSearchTime.
     */
    private RecyclerView mWeekChartRcv, mMonthChartRcv, mYearChartRcv;

    /**
     * Arrow image in the title bar. rotateAnim turns it to show whether the filter popup is open.
     */
    private ImageView mCenterIv;
    //标题栏
    private TitleBarHelper mTitleBarHelper;
    //Dialog
    private ObservalCardChartStatisticsPopupWindow mStatisticsDialog;
    //图表类型表
    private List<ChartTypeBean> mChartTypeList;
    //地点列表
    private List<CheckAccidentLocationInfoBean> mLocationInfoBeanList;
    //部门列表
    private List<DepartmentInfoBean> mDepartmentInfoBeanList;
    /**
     * 默认显示隐患整改状态对比图
     */
    private String mChartType = "1";
    /**
     * 是否是第一次进入
     */
    private boolean mIsFirst;

    /**
     * Issues every request in this screen. onDestroy cancels its requests when the activity is
     * destroyed.
     */
    private CommonModel mCommonModel;
    /**
     * Shared by the startup requests, by getChartData once mIsFirst is false, and by the swipe
     * handlers, which show it before asking for an older page.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    //当前页码
    private int mWeekCurrPage, mMonthCurrPage, mYearCurrPage;

    /**
     * Chart beans for the week list, with the oldest first. Older pages are inserted at the front,
     * so an index into this list moves when earlier charts arrive.
     */
    private List<ChartBean> mWeekChartList = new ArrayList<>();
    private List<ChartBean> mMonthChartList = new ArrayList<>();
    private List<ChartBean> mYearChartList = new ArrayList<>();
    /**
     * Each adapter is created on the first non-empty response for its period and then reused.
     * Later responses only notify it of changes.
     */
    private ChartAdapter mWeekChartAdapter, mMonthChartAdapter, mYearChartAdapter;

    /**
     * 默认是周
     */
    private String mSearchTime = "week";

    /**
     * 当前显示的图表位置
     */
    private int mWeekChartPosition, mMonthChartPosition, mYearChartPosition;

    /**
     * 地点Id,部门Id
     */
    private String mAddressId, mOfficeId;

    /**
     * Dialog是否是开
     */
    private boolean mIsOpen;

    /**
     * 是否是刷新
     */
    private boolean mIsWeekRefresh, mIsMonthRefresh, mIsYearRefresh;

    /**
     * Swipe start and end X. The three touch listeners share these fields, which is harmless
     * because only one list is visible at a time.
     */
    private float mDownX;
    private float mUpX;

    /**
     * Set to false once the first ACTION_MOVE of a gesture records mDownX, and set back to true on
     * ACTION_UP. This makes mDownX the position at which the drag began.
     */
    private boolean mIsSlide = true;

    @Override
    protected int setContentLayout() {
        // The layout must contain the three tab TextViews, the add button and the three
        // RecyclerViews looked up in findView.
        return R.layout.activity_common_chart_statistics;
    }

    @Override
    protected void initTitle() {
        // The left icon and the middle title both call back into onClick, which tells them apart
        // by the ids R.id.titlebar_left_rl and R.id.titlebar_center_rl.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("图形统计")
                .setMiddleImageRes(R.mipmap.down)
                .setMiddleClickListener(this)
                .setLeftClickListener(this);
        mCenterIv = mTitleBarHelper.getCenterIv();
    }

    @Override
    protected void findView(View contentView) {
        mWeekTv = (TextView) contentView.findViewById(R.id.tv_week);
        mMonthTv = (TextView) contentView.findViewById(R.id.tv_month);
        mYearTv = (TextView) contentView.findViewById(R.id.tv_year);
        mStartObservalTv = (TextView) contentView.findViewById(R.id.start_observal_tv);
        mWeekChartRcv = (RecyclerView) contentView.findViewById(R.id.rcv_week_chart);
        mMonthChartRcv = (RecyclerView) contentView.findViewById(R.id.rcv_month_chart);
        mYearChartRcv = (RecyclerView) contentView.findViewById(R.id.rcv_year_chart);
    }

    @Override
    protected void init() {
        // Listeners are registered before initData starts any request, so a response can never
        // arrive before the tabs respond to clicks.
        initListener();
        initData();
    }

    private void initListener() {
        mWeekTv.setOnClickListener(this);
        mMonthTv.setOnClickListener(this);
        mYearTv.setOnClickListener(this);
        mStartObservalTv.setOnClickListener(this);
    }

    private void initData() {
        mStartObservalTv.setText("新增隐患");
        mChartTypeList = new ArrayList<>();
        // Builds the five chart choices in a fixed order and hands them to the filter popup.
        // ChartAdapter.convert recognises mChartType values "1" to "5": "1" draws a bar chart, "2"
        // and "5" draw line charts, and "3" and "4" draw pie charts.
        for (int i = 0; i < 5; i++) {
            ChartTypeBean chartTypeBean = new ChartTypeBean();
            if (i == 0) {
                chartTypeBean.name = "隐患整改状态对比图";
                chartTypeBean.type = "bar";
            } else if (i == 1) {
                chartTypeBean.name = "隐患整改状态比率对比图";
                chartTypeBean.type = "line";
            } else if (i == 2) {
                chartTypeBean.name = "各企业隐患数量饼图";
                chartTypeBean.type = "pie";
            } else if (i == 3) {
                chartTypeBean.name = "隐患数量饼图";
                chartTypeBean.type = "pie";
            } else if (i == 4) {
                chartTypeBean.name = "各类隐患数量曲线图";
                chartTypeBean.type = "line";
            }
            mChartTypeList.add(chartTypeBean);
        }
        // While this is true, getChartData neither shows nor dismisses the shared dialog. The
        // dialog shown here is closed by the location and department callbacks instead, so a fast
        // chart response cannot hide it while the other requests are still running.
        mIsFirst = true;
        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        mLoadingProgressDialog.show();
        mCommonModel = new CommonModel(mActivity);
        // First load: week page 0 with the default chart type "1". The address and office ids are
        // still null, so no filter is applied.
        getChartData(mWeekCurrPage, mSearchTime);
        // Loads the filter lists that the popup is built with. The popup is only created on the
        // first title click, so it receives whatever these lists hold at that moment.
        getAccidentLocation();
    }

    /**
     * 单击事件回调
     */
    @Override
    public void onClick(View v) {
        // The three tab cases restyle the tabs, show only the matching list and fetch that period
        // only if its list is empty or a filter change has set its refresh flag. Otherwise
        // switching tabs keeps the charts already loaded. The title case creates the popup once
        // and then toggles it by rotating the arrow.
        switch (v.getId()) {
            case R.id.tv_week:
                mSearchTime = "week";
                mWeekTv.setBackgroundResource(R.drawable.shape_week_selected);
                mWeekTv.setTextColor(UIUtil.getColor(R.color.white));
                mMonthTv.setBackgroundResource(R.drawable.shape_month_normal);
                mMonthTv.setTextColor(UIUtil.getColor(R.color.color_111111));
                mYearTv.setBackgroundResource(R.drawable.shape_year_normal);
                mYearTv.setTextColor(UIUtil.getColor(R.color.color_111111));
                mWeekChartRcv.setVisibility(View.VISIBLE);
                mMonthChartRcv.setVisibility(View.GONE);
                mYearChartRcv.setVisibility(View.GONE);
                // Reuses the period's saved page offset. After a reload from onFilter the offset
                // is 0, because onFilter resets every page.
                if (mWeekChartList.size() < 1 || mIsWeekRefresh) {
                    getChartData(mWeekCurrPage, mSearchTime);
                }
                break;
            case R.id.tv_month:
                mSearchTime = "month";
                mMonthTv.setBackgroundResource(R.drawable.shape_month_selected);
                mMonthTv.setTextColor(UIUtil.getColor(R.color.white));
                mWeekTv.setBackgroundResource(R.drawable.shape_week_normal);
                mWeekTv.setTextColor(UIUtil.getColor(R.color.color_111111));
                mYearTv.setBackgroundResource(R.drawable.shape_year_normal);
                mYearTv.setTextColor(UIUtil.getColor(R.color.color_111111));
                mWeekChartRcv.setVisibility(View.GONE);
                mMonthChartRcv.setVisibility(View.VISIBLE);
                mYearChartRcv.setVisibility(View.GONE);
                if (mMonthChartList.size() < 1 || mIsMonthRefresh) {
                    getChartData(mMonthCurrPage, mSearchTime);
                }
                break;
            case R.id.tv_year:
                mSearchTime = "year";
                mYearTv.setBackgroundResource(R.drawable.shape_year_selected);
                mYearTv.setTextColor(UIUtil.getColor(R.color.white));
                mMonthTv.setBackgroundResource(R.drawable.shape_month_normal);
                mMonthTv.setTextColor(UIUtil.getColor(R.color.color_111111));
                mWeekTv.setBackgroundResource(R.drawable.shape_week_normal);
                mWeekTv.setTextColor(UIUtil.getColor(R.color.color_111111));
                mWeekChartRcv.setVisibility(View.GONE);
                mMonthChartRcv.setVisibility(View.GONE);
                mYearChartRcv.setVisibility(View.VISIBLE);
                if (mYearChartList.size() < 1 || mIsYearRefresh) {
                    getChartData(mYearCurrPage, mSearchTime);
                }
                break;
            case R.id.start_observal_tv:
                startActivity(ReportRiskActivity.class);
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_center_rl:
                // The popup is created lazily, and the location and department lists are captured
                // when it is built. If the user opens it before those requests finish, it receives
                // null lists.
                if (mStatisticsDialog == null) {
                    mStatisticsDialog = new ObservalCardChartStatisticsPopupWindow(mActivity,
                            mChartTypeList, mLocationInfoBeanList, mDepartmentInfoBeanList) {
                        @Override
                        public void onFilter(String type, String locationId, String officeId) {
                            // Applying a filter closes the popup, replaces the chart type and both
                            // ids, resets all three page offsets to 0 and returns to the week tab.
                            // All three refresh flags are set, so each period's old charts are
                            // cleared or replaced when that period next loads.
                            rotateAnim(180, 0);
                            mIsOpen = false;
                            mChartType = type;
                            mAddressId = locationId;
                            mOfficeId = officeId;
                            mSearchTime = "week";
                            mWeekCurrPage = 0;
                            mMonthCurrPage = 0;
                            mYearCurrPage = 0;
                            mWeekTv.setBackgroundResource(R.drawable.shape_week_selected);
                            mWeekTv.setTextColor(UIUtil.getColor(R.color.white));
                            mMonthTv.setBackgroundResource(R.drawable.shape_month_normal);
                            mMonthTv.setTextColor(UIUtil.getColor(R.color.color_111111));
                            mYearTv.setBackgroundResource(R.drawable.shape_year_normal);
                            mYearTv.setTextColor(UIUtil.getColor(R.color.color_111111));
                            mWeekChartRcv.setVisibility(View.VISIBLE);
                            mMonthChartRcv.setVisibility(View.GONE);
                            mYearChartRcv.setVisibility(View.GONE);
                            mIsWeekRefresh = true;
                            mIsMonthRefresh = true;
                            mIsYearRefresh = true;
                            getChartData(mWeekCurrPage, mSearchTime);
                        }
                    };
                    mStatisticsDialog.setLocationText("地点");
                    mStatisticsDialog.setDepartmentText("部门");
                }
                // mIsOpen records which way the arrow points. Each toggle flips it, and
                // rotateAnim's end callback then calls show on the popup.
                if (mIsOpen) {
                    rotateAnim(180, 0);
                    mIsOpen = false;
                } else {
                    rotateAnim(0, 180);
                    mIsOpen = true;
                }
                break;
        }
    }

    /**
     * 旋转动画
     */
    public void rotateAnim(float fromDegrees, float toDegrees) {
        // Rotates around the image centre (0.5, 0.5 relative to itself), so the arrow turns in
        // place.
        Animation anim = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after every rotation, opening or closing. It requires mStatisticsDialog to
                // be non-null, which every caller ensures.
                mStatisticsDialog.show(mTitleBarHelper.mTitleRl);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //设置动画结束后保持当前的位置（即不返回到动画开始前的位置）
        anim.setFillAfter(true);
        anim.setDuration(200);
        //匀速旋转
        anim.setInterpolator(new LinearInterpolator());
        mCenterIv.startAnimation(anim);
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup is showing, the key is not passed to the superclass and false is
        // returned. The arrow rotates back and the activity stays open. In every other case the
        // superclass decides.
        boolean isFinish = false;
        if (mStatisticsDialog != null && mStatisticsDialog.isShow()) {
            rotateAnim(180, 0);
            mIsOpen = false;
        } else {
            isFinish = super.onKeyDown(keyCode, event);
        }
        return isFinish;
    }

    /**
     * 获取地点列表
     */
    public void getAccidentLocation() {
        // The department request is started only inside the success callback, so the two requests
        // run one after the other. The loading dialog is dismissed by whichever request ends the
        // chain: the department callbacks on success, or this failure callback.
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // Clearing mIsFirst here lets getChartData show and dismiss the dialog itself from
                // now on. This covers tab switches, filter changes and swipes.
                mIsFirst = false;
                //getAccidentLocation()执行完再调用getDepartmentList(), 防止数据为空
                getDepartmentList("1", null, null, null);
                CheckAccidentLocationListBean accidentLocationListBean = (CheckAccidentLocationListBean) object;
                if (accidentLocationListBean != null) {
                    mLocationInfoBeanList = accidentLocationListBean.list;
                }
            }

            @Override
            public void resFailure(String message) {
                mIsFirst = false;
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    /**
     * 获取部门数据
     */
    public void getDepartmentList(String specialType, String type, String grade, String extId) {
        // Both outcomes dismiss the dialog because this is the last request of the startup chain.
        // On failure mDepartmentInfoBeanList keeps its previous value, which is null at startup.
        mCommonModel.getDepartmentList(specialType, type, grade, extId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                mLoadingProgressDialog.dismiss();
                mDepartmentInfoBeanList = (List<DepartmentInfoBean>) object;
            }

            @Override
            public void resFailure(String message) {
                mLoadingProgressDialog.dismiss();
            }
        });
    }


    /**
     * 获取图表数据
     */
    public void getChartData(int page, final String searchTime) {
        // Requests one page of charts for the period in searchTime, using the current chart type
        // and filter ids. The page is 0 for the latest charts; each swipe past the first chart
        // lowers it by one to ask for older charts. The response is routed by searchTime, not by
        // the current tab, so a late reply still fills the list that asked for it.
        if (!mIsFirst) {
            mLoadingProgressDialog.show();
        }
        mCommonModel.checkStatisticsData(Urls.CHECK_RISK_CHART_DATA, searchTime, page, mOfficeId, mAddressId, mChartType, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mIsFirst) {
                    mLoadingProgressDialog.dismiss();
                }
                List<ChartStatisticInfoBean> chartStatisticInfoBeen = (List<ChartStatisticInfoBean>) object;
                // A non-empty result is merged into the period's list. An empty result changes
                // nothing unless a refresh is pending and old charts are present, in which case
                // those charts are cleared.
                if (chartStatisticInfoBeen != null && chartStatisticInfoBeen.size() > 0) {
                    if (searchTime.equals("week")) {
                        setWeekChartData(chartStatisticInfoBeen);
                    } else if (searchTime.equals("month")) {
                        setMonthChartData(chartStatisticInfoBeen);
                    } else if (searchTime.equals("year")) {
                        setYearChartData(chartStatisticInfoBeen);
                    }
                } else {
                    //刷新后没有数据时清空之前的图表
                    if (searchTime.equals("week") && mIsWeekRefresh && mWeekChartList.size() > 0 && mWeekChartAdapter != null) {
                        mIsWeekRefresh = false;
                        mWeekChartList.clear();
                        mWeekChartAdapter.notifyDataSetChanged();
                    } else if (searchTime.equals("month") && mIsMonthRefresh && mMonthChartList.size() > 0 && mMonthChartAdapter != null) {
                        mIsMonthRefresh = false;
                        mMonthChartList.clear();
                        mMonthChartAdapter.notifyDataSetChanged();
                    } else if (searchTime.equals("year") && mIsYearRefresh && mYearChartList.size() > 0 && mYearChartAdapter != null) {
                        mIsYearRefresh = false;
                        mYearChartList.clear();
                        mYearChartAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void resFailure(String message) {
                LogUtil.e("message:" + message);
                if (!mIsFirst) {
                    mLoadingProgressDialog.dismiss();
                }
                // Undoes the decrement made before a swipe request, so the next swipe asks for the
                // same older page again. It uses the searchTime the request was made with, not the
                // tab selected now, so the page of the tab that asked is restored. Page 0 is never
                // changed because it is the starting page.
                if (searchTime.equals("week")) {
                    if (mWeekCurrPage != 0) {
                        mWeekCurrPage++;
                    }
                } else if (searchTime.equals("month")) {
                    if (mMonthCurrPage != 0) {
                        mMonthCurrPage++;
                    }
                } else if (searchTime.equals("year")) {
                    if (mYearCurrPage != 0) {
                        mYearCurrPage++;
                    }
                }
            }
        });
    }

    /**
     * 设置本周的图表数据
     */
    private void setWeekChartData(List<ChartStatisticInfoBean> chartStatisticInfoBeen) {
        // Old charts are dropped only during a refresh. Otherwise the new page is added in front
        // of the charts already loaded.
        if (mIsWeekRefresh && mWeekChartList.size() > 0) {
            mWeekChartList.clear();
        }
        // Turns each statistic into a ChartBean. Only the first xAxis entry is used, and each of
        // its date strings becomes a day-of-month label.
        for (int i = 0; i < chartStatisticInfoBeen.size(); i++) {
            ChartBean chartBean = new ChartBean();
            ChartStatisticInfoBean chartStatisticInfoBean = chartStatisticInfoBeen.get(i);
            List<XAxisBean> xAxisBeen = chartStatisticInfoBean.xAxis;
            List<String> xNameList = new ArrayList<>();
            if (xAxisBeen != null && xAxisBeen.size() > 0) {
                XAxisBean xAxisBean = xAxisBeen.get(0);
                ArrayList<String> dateList = xAxisBean.data;
                // Labels drop a leading zero: "05" splits on "0" into {"", "5"} and keeps "5".
                // "10" has its zero at index 1, so it stays "10".
                for (int j = 0; j < dateList.size(); j++) {
                    String dateStr = dateList.get(j);
                    Date date = DateUtil.parse(dateStr, null);
                    String dayStr = DateUtil.format(date, "dd");
                    if (dayStr.contains("0") && dayStr.indexOf("0") == 0) {
                        String strs[] = dayStr.split("0");
                        xNameList.add(strs[1]);
                    } else {
                        xNameList.add(dayStr);
                    }
                }
                // Range text shown above the chart, built from the first and last raw date
                // strings. It needs a non-empty date list, since get(0) is called on it.
                chartBean.dateLimit = dateList.get(0) + "~" + dateList.get(dateList.size() - 1);
            }

            chartBean.xAxis = xNameList;
            chartBean.series = chartStatisticInfoBean.series;
            chartBean.legend = chartStatisticInfoBean.legend;
            chartBean.remark = chartStatisticInfoBean.remark;
            // add(i, ...) with i counting up from 0 inserts the page, in its own order, in front
            // of any existing charts. Example: with 3 charts loaded, a page of 2 ends up at
            // indexes 0 and 1, and the old charts move to indexes 2 to 4.
            mWeekChartList.add(i, chartBean);
        }
        // Points at the newest chart of the batch just inserted. After an older page loads, that
        // is the chart just before the one the user had swiped back from.
        mWeekChartPosition = chartStatisticInfoBeen.size() - 1;
        if (mWeekChartAdapter == null) {
            if (mIsWeekRefresh) {
                mIsWeekRefresh = false;
            }
            // The layout manager, adapter and touch listener are installed only once, on the first
            // non-empty response. Later pages only notify the adapter.
            mWeekChartRcv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mWeekChartAdapter = new ChartAdapter(mActivity, mWeekChartList, R.layout.item_chart_view);
            mWeekChartRcv.setAdapter(mWeekChartAdapter);
            mWeekChartRcv.scrollToPosition(chartStatisticInfoBeen.size() - 1);
            mIsSlide = true;

            //左右滑动切换图表
            mWeekChartRcv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Every touch is consumed: both branches return true, so the RecyclerView
                    // never scrolls by itself. Charts change only through the swipe logic below or
                    // the arrow buttons. While a refresh is pending, gestures are swallowed and
                    // ignored.
                    if (!mIsWeekRefresh) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // ACTION_DOWN is ignored; the drag start is taken from the first
                                // ACTION_MOVE instead. A tap with no move therefore compares
                                // against the previous gesture's mDownX.
                                if (mIsSlide) {
                                    mDownX = event.getX();
                                    mIsSlide = false;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                mIsSlide = true;
                                mUpX = event.getX();
                                // A horizontal travel of more than 80 px counts as a swipe.
                                // Example: mDownX 300 and mUpX 420 give +120, so the list steps
                                // back to the previous chart. If it is already at the first chart,
                                // it asks for page mWeekCurrPage − 1 instead.
                                if (mUpX - mDownX > 80) {  //上一张
                                    if (mWeekChartPosition == 0) {
                                        mLoadingProgressDialog.show();
                                        --mWeekCurrPage;
                                        getChartData(mWeekCurrPage, mSearchTime);
                                    } else {
                                        --mWeekChartPosition;
                                        mWeekChartRcv.smoothScrollToPosition(mWeekChartPosition);
                                    }
                                } else if (mDownX - mUpX > 80) {  //下一张
                                    // Swiping forward stops at the last loaded chart, and no newer
                                    // page is requested.
                                    if (mWeekChartPosition != mWeekChartList.size() - 1) {
                                        ++mWeekChartPosition;
                                        mWeekChartRcv.smoothScrollToPosition(mWeekChartPosition);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                break;

                        }
                        return true;
                    }
                    return true;
                }
            });
        } else {
            // Later pages reuse the adapter and jump without animation to the newest chart of the
            // batch, which matches mWeekChartPosition above.
            mWeekChartAdapter.notifyDataSetChanged();
            mWeekChartRcv.scrollToPosition(chartStatisticInfoBeen.size() - 1);
            if (mIsWeekRefresh) {
                mIsWeekRefresh = false;
            }
        }
    }


    /**
     * 设置本月的图表数据
     */
    private void setMonthChartData(List<ChartStatisticInfoBean> chartStatisticInfoBeen) {
        // Same flow as setWeekChartData, using the month list, adapter, page and position. Labels
        // are day-of-month numbers with any leading zero removed.
        if (mIsMonthRefresh && mMonthChartList.size() > 0) {
            mMonthChartList.clear();
        }
        for (int i = 0; i < chartStatisticInfoBeen.size(); i++) {
            ChartBean chartBean = new ChartBean();
            ChartStatisticInfoBean chartStatisticInfoBean = chartStatisticInfoBeen.get(i);
            List<XAxisBean> xAxisBeen = chartStatisticInfoBean.xAxis;
            List<String> xNameList = new ArrayList<>();
            if (xAxisBeen != null && xAxisBeen.size() > 0) {
                XAxisBean xAxisBean = xAxisBeen.get(0);
                ArrayList<String> dateList = xAxisBean.data;
                for (int j = 0; j < dateList.size(); j++) {
                    String dateStr = dateList.get(j);
                    Date date = DateUtil.parse(dateStr, null);
                    String dayStr = DateUtil.format(date, "dd");
                    if (dayStr.contains("0") && dayStr.indexOf("0") == 0) {
                        String strs[] = dayStr.split("0");
                        xNameList.add(strs[1]);
                    } else {
                        xNameList.add(dayStr);
                    }
                }
                chartBean.dateLimit = dateList.get(0) + "~" + dateList.get(dateList.size() - 1);
            }
            chartBean.xAxis = xNameList;
            chartBean.series = chartStatisticInfoBean.series;
            chartBean.legend = chartStatisticInfoBean.legend;
            chartBean.remark = chartStatisticInfoBean.remark;
            mMonthChartList.add(i, chartBean);
        }
        mMonthChartPosition = chartStatisticInfoBeen.size() - 1;
        // Unlike the week branch, this does not reset mIsSlide when the listener is first
        // installed.
        if (mMonthChartAdapter == null) {
            if (mIsMonthRefresh) {
                mIsMonthRefresh = false;
            }
            mMonthChartRcv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mMonthChartAdapter = new ChartAdapter(mActivity, mMonthChartList, R.layout.item_chart_view);
            mMonthChartRcv.setAdapter(mMonthChartAdapter);
            mMonthChartRcv.scrollToPosition(chartStatisticInfoBeen.size() - 1);
            mMonthChartRcv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (!mIsMonthRefresh) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (mIsSlide) {
                                    mDownX = event.getX();
                                    mIsSlide = false;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                mIsSlide = true;
                                mUpX = event.getX();
                                // Same 80 px rule as the week list. Swiping back at index 0 lowers
                                // mMonthCurrPage and requests that older page.
                                if (mUpX - mDownX > 80) {  //上一张
                                    if (mMonthChartPosition == 0) {
                                        mLoadingProgressDialog.show();
                                        --mMonthCurrPage;
                                        getChartData(mMonthCurrPage, mSearchTime);
                                    } else {
                                        mMonthChartRcv.smoothScrollToPosition(--mMonthChartPosition);
                                    }
                                } else if (mDownX - mUpX > 80) {  //下一张
                                    if (mMonthChartPosition != mMonthChartList.size() - 1) {
                                        mMonthChartRcv.smoothScrollToPosition(++mMonthChartPosition);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                break;

                        }
                        return true;
                    }
                    return true;
                }
            });
        } else {
            mMonthChartAdapter.notifyDataSetChanged();
            mMonthChartRcv.scrollToPosition(chartStatisticInfoBeen.size() - 1);
            if (mIsMonthRefresh) {
                mIsMonthRefresh = false;
            }
        }
    }

    /**
     * 设置本年的图表数据
     */
    private void setYearChartData(List<ChartStatisticInfoBean> chartStatisticInfoBeen) {
        // Same flow as the week and month versions, except that dates are parsed as "yyyy-MM" and
        // labelled by month number. Example: "09" becomes "9", while "11" is kept as is.
        if (mIsYearRefresh && mYearChartList.size() > 0) {
            mYearChartList.clear();
        }
        for (int i = 0; i < chartStatisticInfoBeen.size(); i++) {
            ChartBean chartBean = new ChartBean();
            ChartStatisticInfoBean chartStatisticInfoBean = chartStatisticInfoBeen.get(i);
            List<XAxisBean> xAxisBeen = chartStatisticInfoBean.xAxis;
            List<String> xNameList = new ArrayList<>();
            if (xAxisBeen != null && xAxisBeen.size() > 0) {
                XAxisBean xAxisBean = xAxisBeen.get(0);
                ArrayList<String> dateList = xAxisBean.data;
                for (int j = 0; j < dateList.size(); j++) {
                    String dateStr = dateList.get(j);
                    Date date = DateUtil.parse(dateStr, "yyyy-MM");
                    String dayStr = DateUtil.format(date, "MM");
                    if (dayStr.contains("0") && dayStr.indexOf("0") == 0) {
                        String strs[] = dayStr.split("0");
                        xNameList.add(strs[1]);
                    } else {
                        xNameList.add(dayStr);
                    }
                }
                chartBean.dateLimit = dateList.get(0) + "~" + dateList.get(dateList.size() - 1);
            }
            chartBean.xAxis = xNameList;
            chartBean.series = chartStatisticInfoBean.series;
            chartBean.legend = chartStatisticInfoBean.legend;
            chartBean.remark = chartStatisticInfoBean.remark;
            mYearChartList.add(i, chartBean);
        }
        mYearChartPosition = chartStatisticInfoBeen.size() - 1;
        if (mYearChartAdapter == null) {
            if (mIsYearRefresh) {
                mIsYearRefresh = false;
            }
            mYearChartRcv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mYearChartAdapter = new ChartAdapter(mActivity, mYearChartList, R.layout.item_chart_view);
            mYearChartRcv.setAdapter(mYearChartAdapter);
            mYearChartRcv.scrollToPosition(chartStatisticInfoBeen.size() - 1);
            mYearChartRcv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    if (!mIsYearRefresh) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (mIsSlide) {
                                    mDownX = event.getX();
                                    mIsSlide = false;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                mIsSlide = true;
                                mUpX = event.getX();
                                // At index 0, a back swipe lowers mYearCurrPage and loads that
                                // page. The new charts are then inserted in front of the list by
                                // this method.
                                if (mUpX - mDownX > 80) {  //上一张
                                    if (mYearChartPosition == 0) {
                                        mLoadingProgressDialog.show();
                                        --mYearCurrPage;
                                        getChartData(mYearCurrPage, mSearchTime);
                                    } else {
                                        mYearChartRcv.smoothScrollToPosition(--mYearChartPosition);
                                    }
                                } else if (mDownX - mUpX > 80) {  //下一张
                                    if (mYearChartPosition != mYearChartList.size() - 1) {
                                        mYearChartRcv.smoothScrollToPosition(++mYearChartPosition);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_CANCEL:
                                break;
                        }
                        return true;
                    }
                    return true;
                }
            });
        } else {
            mYearChartAdapter.notifyDataSetChanged();
            mYearChartRcv.scrollToPosition(chartStatisticInfoBeen.size() - 1);
            if (mIsYearRefresh) {
                mIsYearRefresh = false;
            }
        }
    }

    /**
     * 初始化线性图表
     */
    private void initLineChart(final LineChart chart, final List<String> xName, List<String> lineNameList, List<ChartDataBean> series) {
        // Draws one line per series that has data, at x = 1..n, and labels the x axis from xName.
        // lineNameList is not used; each line is named after its series.
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(true);
        XAxis xl = chart.getXAxis();
        xl.enableGridDashedLine(10f, 10f, 0f);
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(false);
        xl.setDrawGridLines(true);
        // Month views ask for 23 labels and year views for 12. Week views keep the library's
        // default label count.
        if (mSearchTime.equals("month")) {
            xl.setLabelCount(23);
        } else if (mSearchTime.equals("year")) {
            xl.setLabelCount(12);
        }
        xl.setDrawGridLines(true);
        //动态加载x坐标
        xl.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String name = "";
                // Only whole values from 1 to xName.size() get a label, taken from xName[value −
                // 1]. Example: value 3 shows xName.get(2). In month view, even values are shown as
                // "." while the chart's scaleX is below 1.5, so roughly every other day is
                // labelled until the user zooms in.
                if (value > 0 && value < xName.size() + 1) {
                    if (value == (int) value) {
                        if (value % 2 == 0 && chart.getScaleX() < 1.5 && mSearchTime.equals("month")) {
                            name = ".";  //不知道原因, 设置label为白色还是会显示第一个, 所以设置居中后改为点
                        } else {
                            name = xName.get((int) value - 1);
                        }
                    }
                }
                return name;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });


        YAxis mLeftAxis = chart.getAxisLeft();
        mLeftAxis.enableGridDashedLine(10f, 10f, 0f);
        mLeftAxis.setDrawAxisLine(true);
        // The Y axis starts at 0, because only non-negative counts are drawn.
        mLeftAxis.setAxisMinValue(0f);

        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            ChartDataBean chartDataBean = series.get(i);
            List<ChartDataListBean> dataListBeen = chartDataBean.data;
            if (dataListBeen != null && dataListBeen.size() > 0) {
                // Colours are picked from ColorTemplate.JOYFUL_COLORS by series index, so the
                // number of series must not exceed that array's length.
                int color = ColorTemplate.JOYFUL_COLORS[i];
                setLineChartData(chart, dataListBeen, color, chartDataBean.name, xName, iLineDataSets);
            }
        }

        LineData lineData = new LineData(iLineDataSets);
        chart.setData(lineData);
        // The axis runs from 1 to xName.size() + 1, so the first point sits on the left edge and
        // one empty slot is left after the last point.
        chart.getXAxis().setAxisMinimum(1f); // 为了坐标可以左右活动
        chart.getXAxis().setAxisMaximum(xName.size() + 1);
        chart.invalidate();
        chart.animateXY(2500, 2500);

        Legend legend = chart.getLegend();
        legend.setWordWrapEnabled(true);  //换行显示
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setFormSize(12f);
        legend.setXEntrySpace(2f);
        legend.setYEntrySpace(2f);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Adds one data set to iLineDataSets. Point j (counting from 1) takes the value of
     * dataListBeen[j − 1], so x matches the label index that initLineChart's formatter expects.
     */
    private void setLineChartData(LineChart chart, List<ChartDataListBean> dataListBeen, int color, String name, List<String> xName, ArrayList<ILineDataSet> iLineDataSets) {
        final ArrayList<Entry> mLineValues = new ArrayList<>();
        for (int j = 1; j < dataListBeen.size() + 1; j++) {
            ChartDataListBean dataListBean = dataListBeen.get(j - 1);
            mLineValues.add(new BarEntry(j, dataListBean.value));
        }
        LineDataSet mLineDataSet = new LineDataSet(mLineValues, name);
        mLineDataSet.setColor(Color.BLACK);
        mLineDataSet.setCircleColor(Color.WHITE);
        mLineDataSet.setLineWidth(1.75f);
        mLineDataSet.setCircleRadius(3f);
        mLineDataSet.setDrawCircleHole(false);
        mLineDataSet.setValueTextSize(9f);
        if (Utils.getSDKInt() >= 18) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            mLineDataSet.setFillDrawable(drawable);
        } else {
            mLineDataSet.setFillColor(Color.BLACK);
        }
        mLineDataSet.setColor(color);
        iLineDataSets.add(mLineDataSet);
    }

    /**
     * 初始化柱状图表
     */
    private void initBarChart(final BarChart chart, final List<String> xName, List<String> lineNameList, List<ChartDataBean> series) {
        // Builds a grouped bar chart with one BarDataSet per series that has data. Touch and drag
        // stay enabled, while pinch zoom is turned off.
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);

        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setDrawValueAboveBar(true);
        chart.setTouchEnabled(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);

        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        if (mSearchTime.equals("month")) {
            xAxis.setLabelCount(23);
        } else if (mSearchTime.equals("year")) {
            xAxis.setLabelCount(12);
        }

        xAxis.setDrawGridLines(true);
        // Centred labels put each day's name in the middle of its group, not on a gridline.
        xAxis.setCenterAxisLabels(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String name = "";
                if (value > 0 && value < xName.size() + 1) {
                    if (value == (int) value) {
                        if (value % 2 == 0 && chart.getScaleX() < 1.5 && mSearchTime.equals("month")) {
                            name = ".";  //不知道原因, 设置label为白色还是会显示第一个, 所以设置居中后改为点
                        } else {
                            name = xName.get((int) value - 1);
                        }
                    }
                }
                return name;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis yAxis = chart.getAxisLeft();
        //自定义y轴最小值
        yAxis.setAxisMinimum(0f);
        //设置Y字线
        yAxis.setDrawGridLines(true);


        chart.getAxisRight().setEnabled(false);
        chart.getAxisRight().setEnabled(false);

        ArrayList<IBarDataSet> barDataSets = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            ChartDataBean chartDataBean = series.get(i);
            List<ChartDataListBean> dataListBeen = chartDataBean.data;
            if (dataListBeen != null && dataListBeen.size() > 0) {
                int color = ColorTemplate.JOYFUL_COLORS[i];
                // Bar names come from the legend list by series index. When the legend is present
                // it must hold at least as many names as there are series; otherwise the series
                // name is used.
                String name = lineNameList != null ? lineNameList.get(i) : chartDataBean.name;
                setBarChartData(dataListBeen, color, name, barDataSets);
            }
        }

        BarData barData = new BarData(barDataSets);

        barData.setValueTextSize(10f);
        barData.setBarWidth(0.5f);
        chart.setData(barData);
        // The width is chosen so each group fills exactly one x unit with groupBars(1f, 0.02f,
        // 0.02f). With 3 series the width is 0.98/3 − 0.02 ≈ 0.3067, and 3 × (0.3067 + 0.02) +
        // 0.02 = 1.0. The calculation uses series.size(), so series skipped for having no data
        // still take up space.
        chart.getBarData().setBarWidth(0.98f / series.size() - 0.02f); // 设置柱子宽度
        chart.getXAxis().setAxisMinimum(0f); // 为了坐标可以左右活动
        chart.getXAxis().setAxisMaximum(xName.size() + 1);
        //axisMinimum和axisMaximum必须放在groupBars前面才会起效果
        if (barDataSets.size() > 1) {
            chart.groupBars(1f, 0.02f, 0.02f);
        }

        chart.invalidate();
        // 添加显示动画
        chart.animateXY(3000, 3000);


        chart.setDrawGridBackground(false);

        //设置无缝隙
        chart.setFitBars(true);
    }

    /**
     * Bar j (counting from 1) holds dataListBeen[j − 1]. A value of 0 is entered as −50, which is
     * below the axis minimum of 0 set in initBarChart.
     */
    private void setBarChartData(List<ChartDataListBean> dataListBeen, int color, String name, ArrayList<IBarDataSet> barDataSets) {
        ArrayList<BarEntry> yVals = new ArrayList<>();
        for (int j = 1; j < dataListBeen.size() + 1; j++) {
            ChartDataListBean dataListBean = dataListBeen.get(j - 1);
            if (dataListBean.value != 0) {
                yVals.add(new BarEntry(j, dataListBean.value));
            } else {
                yVals.add(new BarEntry(j, -50));
            }
        }


        BarDataSet set;

        set = new BarDataSet(yVals, name);
        set.setColors(new int[]{color});

        barDataSets.add(set);
    }

    /**
     * 初始化饼图数据
     */
    private void initPieChart(final PieChart chart, final List<ChartDataListBean> data) {
        // Values are shown as percentages of the total through setUsePercentValues and
        // PercentFormatter. The hole radius is 48, and the transparent circle radius of 20 is
        // smaller than the hole.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(20, 10, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawHoleEnabled(true);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(48f);
        chart.setTransparentCircleRadius(20f);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(0);
        //转动
        chart.setRotationEnabled(true);
        // highlight an entry when the user taps it
        chart.setHighlightPerTapEnabled(true);
        chart.setBackgroundColor(UIUtil.getColor(R.color.white));
        // Data is set before the animation and legend setup, and only when convert found at least
        // one series.
        setPieChartData(chart, data);
        chart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.VERTICAL);
        l.setDrawInside(false);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);

        // entry label styling
        chart.setEntryLabelTextSize(8f);
    }

    private void setPieChartData(PieChart chart, List<ChartDataListBean> data) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                ChartDataListBean dataListBean = data.get(i);
                // Every value is multiplied by 10. Because the chart shows percentages, the same
                // factor on every slice leaves the proportions unchanged; for example, 2 and 3
                // still show as 40% and 60%.
                entries.add(new PieEntry(dataListBean.value * 10, dataListBean.name));
            }

            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
            ArrayList<Integer> colors = new ArrayList<>();
            for (int c : ColorTemplate.JOYFUL_COLORS) {
                colors.add(c);
            }

            // The palette is the JOYFUL colours with holo blue added at the end.
            colors.add(ColorTemplate.getHoloBlue());
            dataSet.setColors(colors);
            PieData pieData = new PieData(dataSet);
            pieData.setValueFormatter(new PercentFormatter());
            chart.setData(pieData);
            // undo all highlights
            chart.highlightValues(null);
            chart.invalidate();
        } else {
            // With null or empty data the chart is cleared, so it shows the no-data text set in
            // convert and no stale slices.
            chart.clear();
            chart.invalidate();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still running through the model when the activity is destroyed.
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
    }

    /**
     * Inner class, so convert reads the activity's current mChartType, mSearchTime, lists and
     * positions each time a chart is bound.
     */
    public class ChartAdapter extends BaseRecycleViewAdapter<ChartBean> {

        public ChartAdapter(Activity context, List<ChartBean> data, int layoutId) {
            super(context, data, layoutId);
        }

        /**
         * Each item layout holds all three chart views. Every bind shows exactly one of them and
         * hides the other two, so recycled holders never show a chart of the wrong kind. Charts
         * are configured from scratch on every bind.
         */
        @Override
        public void convert(final RecycleCommonViewHolder holder, ChartBean item, final int position) {
            LogUtil.e("mChartType:" + mChartType);
            // Type "1" draws bars and passes the legend's names, if present, to name the bars.
            // Without series data the bar chart is made visible but left unconfigured.
            if (mChartType.equals("1")) {
                holder.setText(R.id.item_date_tv, item.dateLimit);
                BarChart barChart = (BarChart) holder.getView(R.id.item_bar_chart);
                LineChart lineChart = (LineChart) holder.getView(R.id.item_line_chart);
                PieChart pieChart = (PieChart) holder.getView(R.id.item_pie_chart);
                lineChart.setVisibility(View.GONE);
                pieChart.setVisibility(View.GONE);
                barChart.setVisibility(View.VISIBLE);
                List<String> lineNameList = null;
                List<ChartDataBean> series = item.series;
                List<String> xName = item.xAxis;
                LegendBean legend = item.legend;
                if (legend != null) {
                    lineNameList = legend.data;
                }
                if (series != null && series.size() > 0) {
                    initBarChart(barChart, xName, lineNameList, series);
                }
            } else if (mChartType.equals("2") || mChartType.equals("5")) {
                holder.setText(R.id.item_date_tv, item.dateLimit);
                BarChart barChart = (BarChart) holder.getView(R.id.item_bar_chart);
                LineChart lineChart = (LineChart) holder.getView(R.id.item_line_chart);
                PieChart pieChart = (PieChart) holder.getView(R.id.item_pie_chart);
                lineChart.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
                pieChart.setVisibility(View.GONE);
                List<String> lineNameList = null;
                List<ChartDataBean> series = item.series;
                List<String> xName = item.xAxis;
                LegendBean legend = item.legend;
                if (legend != null) {
                    lineNameList = legend.data;
                }
                if (series != null && series.size() > 0) {
                    initLineChart(lineChart, xName, lineNameList, series);
                }
            } else if (mChartType.equals("3") || mChartType.equals("4")) {
                // Pie types show the item's remark instead of a date range, and only the first
                // series' data is drawn.
                holder.setText(R.id.item_date_tv, item.remark);
                BarChart barChart = (BarChart) holder.getView(R.id.item_bar_chart);
                LineChart lineChart = (LineChart) holder.getView(R.id.item_line_chart);
                PieChart pieChart = (PieChart) holder.getView(R.id.item_pie_chart);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                pieChart.setVisibility(View.VISIBLE);
                // Set before any data is applied, so an empty pie shows this text after
                // setPieChartData clears it.
                pieChart.setNoDataText("没有数据呢(⊙o⊙)");
                List<ChartDataBean> series = item.series;
                if (series != null && series.size() > 0) {
                    ChartDataBean chartDataBean = series.get(0);
                    List<ChartDataListBean> data = chartDataBean.data;
                    initPieChart(pieChart, data);
                }
            }

            // These arrows scroll by the bound position and update m*ChartPosition. Unlike a
            // swipe, they don't load an older page at the first chart.
            holder.getView(R.id.item_pre_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The previous arrow moves to position − 1 and stores that index as the
                    // current position. At index 0 it does nothing.
                    LogUtil.e("position:" + position);
                    if (mSearchTime.equals("week")) {
                        if (position != 0) {
                            mWeekChartRcv.smoothScrollToPosition(mWeekChartPosition = position - 1);
                        }
                    } else if (mSearchTime.equals("month")) {
                        if (position != 0) {
                            mMonthChartRcv.smoothScrollToPosition(mMonthChartPosition = position - 1);
                        }
                    } else if (mSearchTime.equals("year")) {
                        if (position != 0) {
                            mYearChartRcv.smoothScrollToPosition(mYearChartPosition = position - 1);
                        }
                    }
                }
            });
            // The next arrow moves to position + 1 unless the bound item is the last in the list
            // for the selected period. Because position comes from the bind, an older page
            // inserted later can make it stale until the item is bound again.
            holder.getView(R.id.item_next_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSearchTime.equals("week")) {
                        if (position != mWeekChartList.size() - 1) {
                            mWeekChartRcv.smoothScrollToPosition(mWeekChartPosition = position + 1);
                        }
                    } else if (mSearchTime.equals("month")) {
                        if (position != mMonthChartList.size() - 1) {
                            mMonthChartRcv.smoothScrollToPosition(mMonthChartPosition = position + 1);
                        }
                    } else if (mSearchTime.equals("year")) {
                        if (position != mYearChartList.size() - 1) {
                            mYearChartRcv.smoothScrollToPosition(mYearChartPosition = position + 1);
                        }
                    }
                }
            });
        }
    }

}
