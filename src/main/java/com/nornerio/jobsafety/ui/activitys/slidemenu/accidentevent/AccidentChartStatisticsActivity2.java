/*
 * Shows accident statistics as pages of charts in three horizontally scrolling lists, one each for
 * week, month and year, with a title-bar popup that sets the chart type, location and department
 * filters. Data comes from CommonModel through getChartData. It then goes to setWeekChartData,
 * setMonthChartData or setYearChartData, which turn each ChartStatisticInfoBean into a ChartBean
 * and bind it through ChartAdapter. ChartAdapter.convert draws a bar, line or pie chart according
 * to mChartType. Each period keeps its own chart list, page number, current position and refresh
 * flag, while mSearchTime names the tab on show. Swiping right past the first chart asks for the
 * next lower page number and puts its charts in front of those already shown.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.OrientationHelper;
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
 * Activity whose single onClick handles the period tabs, the add button and both title-bar areas,
 * dispatched by view id.
 */
public class AccidentChartStatisticsActivity2 extends RHBaseActivity implements View.OnClickListener {

    private RecyclerView mWeekChartRcv, mMonthChartRcv, mYearChartRcv;

    private TextView mWeekTv, mMonthTv, mYearTv;

    private LoadingProgressDialog mLoadingProgressDialog;

    private TitleBarHelper mTitleBarHelper;
    /**
     * Chart type code sent with each request and read by ChartAdapter.convert at bind time: "3"
     * draws bars, "4" lines, "1" and "2" pies, and any other value changes none of the three chart
     * views. It starts as "1" and is replaced by the popup's onFilter.
     */
    private String mChartType = "1";
    /**
     * Charts of the week tab in display order, with older pages inserted at the front; the field
     * is only cleared and refilled, never reassigned.
     */
    private List<ChartBean> mWeekChartList = new ArrayList<>();
    private List<ChartBean> mMonthChartList = new ArrayList<>();
    private List<ChartBean> mYearChartList = new ArrayList<>();
    /**
     * Set for all three tabs by the popup's filter. While it is set, the tab's next data replaces
     * its list instead of extending it, its touch listener ignores gestures, and a tab click
     * fetches again even if charts are present. It is cleared once data for that tab is applied,
     * or when an empty result clears stale charts.
     */
    private boolean mIsWeekRefresh;
    private boolean mIsMonthRefresh;
    private boolean mIsYearRefresh;
    /**
     * Page numbers sent with each request: 0 is the first page, and each swipe past the first
     * chart lowers it by one, so older pages are -1, -2 and so on. The filter resets all three to
     * 0, and a failed request for a page other than 0 raises it back.
     */
    private int mWeekCurrPage;
    private int mMonthCurrPage;
    private int mYearCurrPage;
    /**
     * Tab on show: "week", "month" or "year". It picks which list the previous and next buttons
     * scroll, sets the x-axis label count and turns on the dotted month labels; getChartData
     * branches on its own timeType argument instead.
     */
    private String mSearchTime = "week";
    private ChartAdapter mWeekChartAdapter;
    /**
     * Index of the chart the week list was last moved to, used by the swipe and button handlers
     * and set to the last new chart after each load; month and year keep their own.
     */
    private int mWeekChartPosition;
    /**
     * Shared by the touch listeners of all three lists. True means no ACTION_MOVE has been seen
     * since the last ACTION_UP, so the next move records the start X and an up with no move before
     * it is ignored.
     */
    private boolean mIsSlide = true;
    private int mMonthChartPosition;
    private int mYearChartPosition;
    private ChartAdapter mMonthChartAdapter;
    private ChartAdapter mYearChartAdapter;
    private TextView mStartObservalTv;
    private ImageView mCenterIv;
    /**
     * Whether the filter arrow is turned to the open state; toggled on each title tap and cleared
     * by onFilter and by a key press while the popup shows.
     */
    private boolean mIsOpen;
    private ObservalCardChartStatisticsPopupWindow mStatisticsDialog;
    private List<DepartmentInfoBean> mDepartmentInfoBeanList;
    private List<CheckAccidentLocationInfoBean> mLocationInfoBeanList;
    /**
     * True from initData until the location request answers. While it is true, getChartData
     * neither shows nor dismisses the loading dialog, because the dialog shown in initData is
     * dismissed by the location failure or by the department callbacks.
     */
    private boolean mIsFirst;
    /**
     * X of the first move and of the lifting touch in one gesture; a difference of more than 80
     * pixels counts as a swipe.
     */
    private float mDownX;
    private float mUpX;
    /**
     * Filter ids chosen in the popup and passed with every chart request; null until the first
     * filter.
     */
    private String mOfficeId;
    private String mAddressId;
    private CommonModel mCommonModel;
    /**
     * Entries handed to the popup, built in initData as four names with the kinds pie, pie, bar
     * and line.
     */
    private List<ChartTypeBean> mChartTypeList;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_common_chart_statistics;
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity).
                setLeftImageRes(R.mipmap.back)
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

    private void initListener() {
        mWeekTv.setOnClickListener(this);
        mMonthTv.setOnClickListener(this);
        mYearTv.setOnClickListener(this);
        mStartObservalTv.setOnClickListener(this);
    }

    /**
     * Builds the popup's type list and shows the loading dialog. It then starts two requests side
     * by side: the week charts for page 0, and the location list, which in turn asks for
     * departments.
     */
    private void initData() {
        mStartObservalTv.setText("新增事故");
        mChartTypeList = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            ChartTypeBean chartTypeBean = new ChartTypeBean();
            if (i == 0) {
                chartTypeBean.name = "各类事故事件饼图";
                chartTypeBean.type = "pie";
            } else if (i == 1) {
                chartTypeBean.name = "各企业某类事故事件数量饼图";
                chartTypeBean.type = "pie";
            } else if (i == 2) {
                chartTypeBean.name = "各类事件事数量状图";
                chartTypeBean.type = "bar";
            } else if (i == 3) {
                chartTypeBean.name = "所有整改措施状图比率对比图";
                chartTypeBean.type = "line";
            }
            mChartTypeList.add(chartTypeBean);
        }
        // Set before the requests so getChartData does not show a second dialog on top of the one
        // shown next.
        mIsFirst = true;
        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        mLoadingProgressDialog.show();
        mCommonModel = new CommonModel(mActivity);
        getChartData(mWeekCurrPage, mSearchTime);
        // Its success or failure path ends the loading dialog shown above.
        getAccidentLocation();
    }

    @Override
    public void onClick(View v) {
        // Each tab case restyles the three tab buttons and shows only its own list. It fetches
        // only when its list is empty or a filter refresh is pending, so switching back to a
        // loaded tab reuses its charts.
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
                // Requests the tab's current page, which may be an older page reached by swiping
                // rather than page 0.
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
                startActivity(AddAccidentEventActivity.class);
                break;

            case R.id.titlebar_left_rl:
                finish();
                break;

            case R.id.titlebar_center_rl:
                // The popup is built once, on the first title tap, with the location and
                // department lists as they stand then; a list whose request has not yet answered
                // is passed as null.
                if (mStatisticsDialog == null) {
                    mStatisticsDialog = new ObservalCardChartStatisticsPopupWindow(mActivity, mChartTypeList, mLocationInfoBeanList, mDepartmentInfoBeanList) {
                        @Override
                        public void onFilter(String type, String locationId, String officeId) {
                            // Turns the arrow back; as for every rotation, the popup's show is
                            // called again when the turn ends.
                            rotateAnim(180, 0);
                            mIsOpen = false;
                            // 筛选页-筛选
                            mChartType = type;

                            mAddressId = locationId;
                            mOfficeId = officeId;
                            // A filter always returns to the week tab at page 0 and restyles the
                            // tabs to match, whichever tab was showing.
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

                            // All three tabs are marked so each replaces its charts on its next
                            // load; month and year load only when their tab is clicked.
                            mIsWeekRefresh = true;
                            mIsMonthRefresh = true;
                            mIsYearRefresh = true;

                            getChartData(mWeekCurrPage, mSearchTime);
                        }

                    };

                    mStatisticsDialog.setLocationText("地点");
                    mStatisticsDialog.setDepartmentText("部门");
                }
                // Only the arrow state is toggled here; the popup itself is shown from the
                // rotation's end callback in rotateAnim.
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
     * Turns the title arrow between the two angles around its own centre over 200 ms, keeping the
     * end angle, and calls the popup's show when the turn ends. mStatisticsDialog must already be
     * set, because the end callback uses it with no null check.
     */
    public void rotateAnim(float fromDegrees, float toDegrees) {
        Animation anim = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mStatisticsDialog.show(mTitleBarHelper.mTitleRl);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Without fill-after the arrow would snap back to its starting angle when the animation
        // ends.
        anim.setFillAfter(true);
        anim.setDuration(200);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        mCenterIv.startAnimation(anim);
    }

    /*
    * 返回键先关闭筛选弹窗
    * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the popup shows, any key press only turns the arrow back. Returning false without
        // calling super keeps the default handling, such as back finishing the activity, from
        // running for that press.
        if (mStatisticsDialog != null && mStatisticsDialog.isShow()) {
            rotateAnim(180, 0);
            mIsOpen = false;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fetches the accident locations for the popup and, on success, chains the department request;
     * that chain ends the loading dialog shown by initData.
     */
    public void getAccidentLocation() {
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // Cleared here so later chart requests show and dismiss the dialog themselves.
                mIsFirst = false;
                // 获取部门信息
                getDepartmentList("1", null, null, null);

                // A null result leaves the location list unset; the department request has already
                // started either way.
                CheckAccidentLocationListBean accidentLocationListBean = (CheckAccidentLocationListBean) object;
                if (accidentLocationListBean != null) {
                    mLocationInfoBeanList = accidentLocationListBean.list;
                }
            }

            @Override
            public void resFailure(String message) {
                mIsFirst = false;
                // On failure the department request is never made, so the dialog is dismissed here
                // instead.
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    /**
     * Fetches departments with the given filter values and stores the result for the popup,
     * dismissing the dialog on both outcomes; getAccidentLocation calls it with "1" and three
     * nulls.
     */
    public void getDepartmentList(String specialType, String type, String grade, String extId) {
        mCommonModel.getDepartmentList(specialType, type, grade, extId, new ResponseResult() {

            @Override
            public void resSuccess(Object object) {
                mLoadingProgressDialog.dismiss();
                // The result is cast unchecked to a List of DepartmentInfoBean; a null result
                // leaves the field null.
                mDepartmentInfoBeanList = (List<DepartmentInfoBean>) object;
            }

            @Override
            public void resFailure(String message) {
                mLoadingProgressDialog.dismiss();
            }
        });
    }


    /**
     * Requests one page of charts for a period with the current type, location and office filters,
     * and hands a non-empty result to that period's setter. timeType, not mSearchTime, decides
     * which list gets the result, so a reply that arrives after the user has changed tab still
     * lands in its own tab.
     */
    public void getChartData(final int page, String timeType) {
        // Skipped during the first load, when initData already shows the dialog.
        if (!mIsFirst) {
            mLoadingProgressDialog.show();
        }
        // The accident chart endpoint is called with the period, page, office id, address id and
        // chart type.
        mCommonModel.checkStatisticsData(Urls.CHECK_ACCIDENT_CHART_DATA, timeType, page, mOfficeId,
                mAddressId, mChartType, new ResponseResult() {
                    @Override
                    public void resSuccess(Object object) {
                        if (!mIsFirst) {
                            mLoadingProgressDialog.dismiss();
                        }
                        // Unchecked cast; a null result and an empty list are handled the same way
                        // below.
                        List<ChartStatisticInfoBean> list = (List<ChartStatisticInfoBean>) object;
                        if (list != null && list.size() > 0) {
                            if (timeType.equals("week")) {
                                setWeekChartData(list);
                            } else if (timeType.equals("month")) {
                                setMonthChartData(list);
                            } else if (timeType.equals("year")) {
                                setYearChartData(list);
                            }
                        } else {
                            // An empty result adds no charts. Only when a filter refresh is
                            // pending for the tab this request was made for, and that tab holds
                            // charts and has an adapter, are its stale charts cleared.
                            if (timeType.equals("week") && mIsWeekRefresh && mWeekChartList.size() > 0 && null != mWeekChartAdapter) {
                                mIsWeekRefresh = false;
                                mWeekChartList.clear();
                                mWeekChartAdapter.notifyDataSetChanged();
                            } else if (timeType.equals("month") && mIsMonthRefresh && mMonthChartList.size() > 0 && null != mMonthChartAdapter) {
                                mIsMonthRefresh = false;
                                mMonthChartList.clear();
                                mMonthChartAdapter.notifyDataSetChanged();
                            } else if (timeType.equals("year") && mIsYearRefresh && mYearChartList.size() > 0 && null != mYearChartAdapter) {
                                mIsYearRefresh = false;
                                mYearChartList.clear();
                                mYearChartAdapter.notifyDataSetChanged();
                            }
                        }
                    }


                    @Override
                    public void resFailure(String message) {
                        // Only logs and adjusts the page number below; the chart lists stay as
                        // they were.
                        LogUtil.e("message:" + message);
                        if (!mIsFirst) {
                            mLoadingProgressDialog.dismiss();
                        }
                        if (timeType.equals("week")) {
                            if (mWeekCurrPage != 0) {
                                // Undoes the decrement made by the swipe that asked for an older
                                // page, so the next swipe retries the same page. Page 0 was never
                                // decremented, so it is left alone. This branches on the timeType
                                // this request was made for, not on the tab showing now.
                                mWeekCurrPage++;
                            }
                        } else if (timeType.equals("month")) {
                            if (mMonthCurrPage != 0) {
                                mMonthCurrPage++;
                            }
                        } else if (timeType.equals("year")) {
                            if (mYearCurrPage != 0) {
                                mYearCurrPage++;
                            }
                        }

                    }
                });
    }

    /**
     * Turns a week page into ChartBeans and inserts them at the front of mWeekChartList, or
     * replaces the list when a filter refresh is pending. The first call creates the layout
     * manager, adapter and swipe listener; later calls only notify and scroll. Example: with 3
     * charts shown and a page of 4 arriving, the new charts take indices 0 to 3, the old ones move
     * to 4 to 6, and the position becomes 3.
     */
    private void setWeekChartData(List<ChartStatisticInfoBean> list) {
        // Clearing only on refresh is what lets an older page extend the list instead of replacing
        // it.
        if (mIsWeekRefresh && mWeekChartList.size() > 0) {
            mWeekChartList.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            ChartBean chartBean = new ChartBean();
            ChartStatisticInfoBean chartStatisticInfoBean = list.get(i);
            List<XAxisBean> xAxis = chartStatisticInfoBean.xAxis;
            List<String> xNameList = new ArrayList<>();
            // With no x axis, the chart gets an empty label list and no date range.
            if (xAxis != null && xAxis.size() > 0) {
                XAxisBean axisBean = xAxis.get(0);
                ArrayList<String> dateList = axisBean.data;
                for (int j = 0; j < dateList.size(); j++) {
                    String dateStr = dateList.get(j);
                    // Only the day of the month, formatted as dd, becomes the label.
                    Date date = DateUtil.parse(dateStr, null);
                    String dayStr = DateUtil.format(date, "dd");
                    // Drops a leading zero: splitting "05" on "0" gives "" and "5", so the label
                    // is 5. "10" and "20" have their zero at index 1 and stay whole.
                    if (dayStr.contains("0") && dayStr.indexOf("0") == 0) {
                        xNameList.add(dayStr.split("0")[1]);
                    } else {
                        xNameList.add(dayStr);
                    }
                }
                // The range caption joins the first and last raw axis strings with a tilde.
                chartBean.dateLimit = dateList.get(0) + "~" + dateList.get(dateList.size() - 1);
            }
            chartBean.xAxis = xNameList;
            chartBean.series = chartStatisticInfoBean.series;
            chartBean.legend = chartStatisticInfoBean.legend;
            chartBean.remark = chartStatisticInfoBean.remark;
            // Adding at i instead of appending puts the page, in its own order, before the charts
            // already present.
            mWeekChartList.add(i, chartBean);
        }
        // Points at the last new chart; when the list was extended, that is the chart just before
        // the one that was first.
        mWeekChartPosition = list.size() - 1;
        if (mWeekChartAdapter == null) {
            // With no adapter yet, any pending refresh is simply cleared, because the list was
            // filled from empty.
            if (mIsWeekRefresh) {
                mIsWeekRefresh = false;
            }
            mWeekChartRcv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false));
            mWeekChartAdapter = new ChartAdapter(mActivity, mWeekChartList, R.layout.item_chart_view);
            mWeekChartRcv.setAdapter(mWeekChartAdapter);
            // Shows the last chart of the page on the first load.
            mWeekChartRcv.scrollToPosition(list.size() - 1);
            // Resets the shared gesture flag, so the first move on this list records a fresh start
            // X.
            mIsSlide = true;
            mWeekChartRcv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // While a refresh is pending, every touch is consumed and ignored.
                    if (!mIsWeekRefresh) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                // An up with no move before it is a tap and does nothing.
                                if (mIsSlide) {
                                    break;
                                }
                                mIsSlide = true;
                                mUpX = event.getX();
                                // A right swipe of more than 80 pixels, for example a first move
                                // at 300 and an up at 400, loads the next lower page at the first
                                // chart and otherwise scrolls one chart back. A left swipe of more
                                // than 80 pixels scrolls one chart on, unless the last chart is
                                // showing.
                                if ((mUpX - mDownX) > 80) {
                                    // Showing the dialog here also covers the case where mIsFirst
                                    // is still true and getChartData does not show it.
                                    if (mWeekChartPosition == 0) {
                                        mLoadingProgressDialog.show();
                                        // Lowered before the request; the failure handler raises
                                        // it again.
                                        mWeekCurrPage--;
                                        getChartData(mWeekCurrPage, mSearchTime);
                                    } else {
                                        mWeekChartPosition--;
                                        mWeekChartRcv.smoothScrollToPosition(mWeekChartPosition);
                                    }
                                } else if ((mDownX - mUpX) > 80
                                        && mWeekChartPosition != mWeekChartList.size() - 1) {
                                    mWeekChartPosition++;
                                    mWeekChartRcv.smoothScrollToPosition(mWeekChartPosition);
                                }
                                break;

                            case MotionEvent.ACTION_MOVE:
                                if (mIsSlide) {
                                    mDownX = event.getX();
                                    mIsSlide = false;
                                }
                                break;
                        }
                    }
                    // Returning true consumes every touch, so the list's own scrolling never runs
                    // and position changes come only from the smooth scrolls here.
                    return true;
                }
            });
        } else {
            // The whole data set is notified, because the new page went to the front or replaced
            // the list.
            mWeekChartAdapter.notifyDataSetChanged();
            mWeekChartRcv.scrollToPosition(list.size() - 1);
            if (mIsWeekRefresh) {
                mIsWeekRefresh = false;
            }
        }
    }

    /**
     * Same steps as setWeekChartData for the month list; the labels are again the day of the
     * month.
     */
    private void setMonthChartData(List<ChartStatisticInfoBean> list) {
        if (mIsMonthRefresh && mMonthChartList.size() > 0) {
            mMonthChartList.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            ChartBean chartBean = new ChartBean();
            ChartStatisticInfoBean chartStatisticInfoBean = list.get(i);
            List<XAxisBean> xAxis = chartStatisticInfoBean.xAxis;
            List<String> xNameList = new ArrayList<>();
            if (xAxis != null && xAxis.size() > 0) {
                XAxisBean axisBean = xAxis.get(0);
                ArrayList<String> dateList = axisBean.data;
                for (int j = 0; j < dateList.size(); j++) {
                    String dateStr = dateList.get(j);
                    Date date = DateUtil.parse(dateStr, null);
                    String dayStr = DateUtil.format(date, "dd");
                    if (dayStr.contains("0") && dayStr.indexOf("0") == 0) {
                        xNameList.add(dayStr.split("0")[1]);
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
        mMonthChartPosition = list.size() - 1;
        if (mMonthChartAdapter == null) {
            if (mIsMonthRefresh) {
                mIsMonthRefresh = false;
            }
            mMonthChartRcv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false));
            mMonthChartAdapter = new ChartAdapter(mActivity, mMonthChartList, R.layout.item_chart_view);
            mMonthChartRcv.setAdapter(mMonthChartAdapter);
            mMonthChartRcv.scrollToPosition(list.size() - 1);
            // Same swipe rules as the week list, using the month position and page.
            mMonthChartRcv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!mIsMonthRefresh) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                if (mIsSlide) {
                                    break;
                                }
                                mIsSlide = true;
                                mUpX = event.getX();
                                if ((mUpX - mDownX) > 80) {
                                    if (mMonthChartPosition == 0) {
                                        mLoadingProgressDialog.show();
                                        mMonthCurrPage--;
                                        getChartData(mMonthCurrPage, mSearchTime);
                                    } else {
                                        mMonthChartRcv.smoothScrollToPosition(--mMonthChartPosition);
                                    }
                                } else if ((mDownX - mUpX) > 80
                                        && mMonthChartPosition != mMonthChartList.size() - 1) {
                                    mMonthChartRcv.smoothScrollToPosition(++mMonthChartPosition);
                                }
                                break;

                            case MotionEvent.ACTION_MOVE:
                                if (mIsSlide) {
                                    mDownX = event.getX();
                                    mIsSlide = false;
                                }
                                break;
                        }
                    }
                    return true;
                }
            });
        } else {
            mMonthChartAdapter.notifyDataSetChanged();
            mMonthChartRcv.scrollToPosition(list.size() - 1);
            if (mIsMonthRefresh) {
                mIsMonthRefresh = false;
            }
        }
    }

    /**
     * Same steps as setWeekChartData for the year list, except that axis strings are parsed as
     * yyyy-MM and labelled by month number, so "05" becomes 5 while "10" to "12" stay whole.
     */
    private void setYearChartData(List<ChartStatisticInfoBean> list) {
        if (mIsYearRefresh && mYearChartList.size() > 0) {
            mYearChartList.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            ChartBean chartBean = new ChartBean();
            ChartStatisticInfoBean chartStatisticInfoBean = list.get(i);
            List<XAxisBean> xAxis = chartStatisticInfoBean.xAxis;
            List<String> xNameList = new ArrayList<>();
            if (xAxis != null && xAxis.size() > 0) {
                XAxisBean axisBean = xAxis.get(0);
                ArrayList<String> dateList = axisBean.data;
                for (int j = 0; j < dateList.size(); j++) {
                    String dateStr = dateList.get(j);
                    Date date = DateUtil.parse(dateStr, "yyyy-MM");
                    String dayStr = DateUtil.format(date, "MM");
                    if (dayStr.contains("0") && dayStr.indexOf("0") == 0) {
                        xNameList.add(dayStr.split("0")[1]);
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
        mYearChartPosition = list.size() - 1;
        if (mYearChartAdapter == null) {
            if (mIsYearRefresh) {
                mIsYearRefresh = false;
            }
            mYearChartRcv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, OrientationHelper.HORIZONTAL, false));
            mYearChartAdapter = new ChartAdapter(mActivity, mYearChartList, R.layout.item_chart_view);
            mYearChartRcv.setAdapter(mYearChartAdapter);
            mYearChartRcv.scrollToPosition(list.size() - 1);
            mYearChartRcv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!mIsYearRefresh) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_UP:
                                if (mIsSlide) {
                                    break;
                                }
                                mIsSlide = true;
                                mUpX = event.getX();
                                if ((mUpX - mDownX) > 80) {
                                    if (mYearChartPosition == 0) {
                                        mLoadingProgressDialog.show();
                                        mYearCurrPage--;
                                        getChartData(mYearCurrPage, mSearchTime);
                                    } else {
                                        mYearChartRcv.smoothScrollToPosition(--mYearChartPosition);
                                    }
                                } else if ((mDownX - mUpX) > 80
                                        && mYearChartPosition != mYearChartList.size() - 1) {
                                    mYearChartRcv.smoothScrollToPosition(++mYearChartPosition);
                                }
                                break;

                            case MotionEvent.ACTION_MOVE:
                                if (mIsSlide) {
                                    mDownX = event.getX();
                                    mIsSlide = false;
                                }
                                break;
                        }
                    }
                    return true;
                }
            });
        } else {
            mYearChartAdapter.notifyDataSetChanged();
            mYearChartRcv.scrollToPosition(list.size() - 1);
            if (mIsYearRefresh) {
                mIsYearRefresh = false;
            }
        }
    }


    /**
     * Binds each ChartBean into item_chart_view, which holds a bar, a line and a pie chart.
     * convert shows only one of them, chosen by the current mChartType, and wires the item's
     * previous and next buttons.
     */
    public class ChartAdapter extends BaseRecycleViewAdapter<ChartBean> {

        public ChartAdapter(Activity activity, List<ChartBean> datas, int layoutId) {
            super(activity, datas, layoutId);
        }

        @Override
        public void convert(RecycleCommonViewHolder holder, final ChartBean chartBean, final int position) {
            // Bar and line items show the date range as their caption; pie items show the remark.
            if (mChartType.equals("3")) {
                holder.setText(R.id.item_date_tv, chartBean.dateLimit);
                final BarChart barChart = (BarChart) holder.getView(R.id.item_bar_chart);
                LineChart lineChart = (LineChart) holder.getView(R.id.item_line_chart);
                PieChart pieChart = (PieChart) holder.getView(R.id.item_pie_chart);

                lineChart.setVisibility(View.GONE);
                pieChart.setVisibility(View.GONE);
                barChart.setVisibility(View.VISIBLE);

                List<String> lineNameList = null;
                List<ChartDataBean> series = chartBean.series;
                List<String> xName = chartBean.xAxis;
                LegendBean legend = chartBean.legend;
                if (legend != null) {
                    lineNameList = legend.data;
                }
                // With no series, nothing is set on the bar chart.
                if (series != null && series.size() > 0) {
                    initBarChart(barChart, xName, lineNameList, series);
                }
            } else if (mChartType.equals("4")) {
                holder.setText(R.id.item_date_tv, chartBean.dateLimit);
                final BarChart barChart = (BarChart) holder.getView(R.id.item_bar_chart);
                final LineChart lineChart = (LineChart) holder.getView(R.id.item_line_chart);
                PieChart pieChart = (PieChart) holder.getView(R.id.item_pie_chart);

                lineChart.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
                pieChart.setVisibility(View.GONE);
                List<String> lineNameList = null;
                List<ChartDataBean> series = chartBean.series;
                List<String> xName = chartBean.xAxis;
                LegendBean legend = chartBean.legend;
                if (legend != null) {
                    lineNameList = legend.data;
                }
                if (series != null && series.size() > 0) {
                    initLineChart(lineChart, xName, lineNameList, series);
                }
            } else if (mChartType.equals("1") || mChartType.equals("2")) {
                // Pie items use the remark as their caption and draw only the first series.
                holder.setText(R.id.item_date_tv, chartBean.remark);
                BarChart barChart = (BarChart) holder.getView(R.id.item_bar_chart);
                LineChart lineChart = (LineChart) holder.getView(R.id.item_line_chart);
                PieChart pieChart = (PieChart) holder.getView(R.id.item_pie_chart);

                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                pieChart.setVisibility(View.VISIBLE);
                pieChart.setNoDataText("没有数据呢(⊙o⊙)");
                List<ChartDataBean> series = chartBean.series;
                List<String> xAxis = chartBean.xAxis;
                if (series != null && series.size() > 0) {
                    // Only series 0 is drawn; initPieChart clears the chart when its data list is
                    // null or empty.
                    ChartDataBean chartDataBean = series.get(0);
                    List<ChartDataListBean> data = chartDataBean.data;
                    initPieChart(pieChart, data);
                }
            }

            // The buttons use the position captured at bind time and pick the list by mSearchTime.
            // Each click stores the new index in that period's position, so later swipes continue
            // from it. At index 0 the previous button does nothing and loads no older page.
            holder.getView(R.id.item_pre_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

            // The next button stops at the last index of the period's list.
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

    /********************** 折线图 **********************/
    private void initLineChart(LineChart chart, final List<String> xName, List<String> lineNameList, List<ChartDataBean> series) {
        // Sets up a draggable line chart that zooms in X only, with one data set per non-empty
        // series plotted at x = 1 to n and labelled from xName.
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);

        chart.setDrawGridBackground(false);

        // enable touch gestures
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(true);

        XAxis xAxis = chart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);  //改变X坐标轴文字位置
        xAxis.setDrawAxisLine(false);

        xAxis.setDrawGridLines(true);

        // Month shows 23 labels and year 12; the week view keeps the library's default label
        // count.
        if (mSearchTime.equals("month")) {
            xAxis.setLabelCount(23);
        } else if (mSearchTime.equals("year")) {
            xAxis.setLabelCount(12);
        }

        final LineChart finalChart = chart;
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Returns "" outside 1 to xName.size() and for values that are not whole; a whole
                // value v maps to xName[v-1]. In the month view at a scale below 1.5, even values
                // show "." so only odd positions carry a number. With 30 names, 3 gives the third
                // name, 4 gives ".", and 0 or 2.5 give "".
                return value > 0 && value < xName.size() + 1 ?
                        (float) ((int) value) == value ? (value % 2 == 0f && finalChart.getScaleX() < 1.5 && mSearchTime.equals("month")) ? "." :
                                xName.get((int) value - 1) : "" : "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawAxisLine(true);
        // The Y axis starts at 0.
        leftAxis.setAxisMinValue(0);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
        // A series with a null or empty data list gets no data set but still uses up a colour
        // index.
        for (int i = 0; i < series.size(); i++) {
            ChartDataBean chartDataBean = series.get(i);
            List<ChartDataListBean> beanList = chartDataBean.data;
            if (beanList != null && beanList.size() > 0) {
                // The color is picked by series index and wraps around past the length of
                // ColorTemplate.JOYFUL_COLORS.
                int color = ColorTemplate.JOYFUL_COLORS[i % ColorTemplate.JOYFUL_COLORS.length];
                setLineChartData(chart, beanList, color, chartDataBean.name, xName, iLineDataSets);
            }
        }

        LineData data = new LineData(iLineDataSets);
        chart.setData(data);
        // The X range 1 to size+1 matches the entries at x = 1 to n and leaves one unit after the
        // last.
        chart.getXAxis().setAxisMinimum(1);
        chart.getXAxis().setAxisMaximum(xName.size() + 1);
        chart.invalidate();

        // 动画
        chart.animateXY(2500, 2500);

        // Legend settings are applied after setData and invalidate.
        Legend l = chart.getLegend();
        l.setWordWrapEnabled(true);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        l.setFormSize(12f);
        l.setXEntrySpace(2f);
        l.setYEntrySpace(2f);
        l.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        l.setForm(Legend.LegendForm.LINE);

    }


    /**
     * Builds one line data set from beanList, with entries at x = 1 to n in list order, and adds
     * it to iLineDataSets.
     */
    private void setLineChartData(final LineChart chart, List<ChartDataListBean> beanList, int color,
                                  String name, final List<String> xName, ArrayList<ILineDataSet> iLineDataSets) {
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 1; i < beanList.size() + 1; i++) {
            ChartDataListBean chartDataListBean = beanList.get(i - 1);
            // BarEntry is a subclass of Entry in this library, so it works here as a plain line
            // point.
            entries.add(new BarEntry(i, chartDataListBean.value));
        }
        LineDataSet dataSet = new LineDataSet(entries, name);
        // The setColor call at the end replaces this colour, so the line takes the series colour.
        dataSet.setColor(Color.BLACK);
        dataSet.setCircleColor(color);
        dataSet.setLineWidth(1.75f);
        dataSet.setCircleRadius(3f);
        dataSet.setDrawCircleHole(false);
        dataSet.setValueTextSize(9f);
        // API 18 and above get the drawable fill; below that, a solid black fill colour is set.
        if (Utils.getSDKInt() >= 18) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            dataSet.setFillDrawable(drawable);
        } else {
            dataSet.setFillColor(Color.BLACK);
        }
        dataSet.setColor(color);
        iLineDataSets.add(dataSet);
    }

    /********************** 柱状图 **********************/
    private void initBarChart(final BarChart chart, final List<String> xName, List<String> lineNameList, List<ChartDataBean> series) {
        // Sets up a bar chart that takes no touch input, with one data set per non-empty series
        // over x = 1 to n, and groups the bars when there is more than one set.
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setDrawValueAboveBar(true);
        chart.setTouchEnabled(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(false);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // Same label counts as the line chart.
        if (mSearchTime.equals("month")) {
            xAxis.setLabelCount(23);
        } else if (mSearchTime.equals("year")) {
            xAxis.setLabelCount(12);
        }

        xAxis.setDrawGridLines(true);
        xAxis.setCenterAxisLabels(true);

        final BarChart finalChart = chart;
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return value > 0 && value < xName.size() + 1 ?
                        (float) ((int) value) == value ? (value % 2 == 0f && finalChart.getScaleX() < 1.5 && mSearchTime.equals("month")) ? "." :
                                xName.get((int) value - 1) : "" : "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis yAxis = chart.getAxisLeft();
        yAxis.setAxisMinimum(0f);
        yAxis.setDrawGridLines(true);

        chart.getAxisRight().setEnabled(false);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        // Series with no data are skipped here, but they still count in series.size() below and
        // use up a colour index.
        ArrayList<IBarDataSet> barDataSets = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            ChartDataBean chartDataBean = series.get(i);
            List<ChartDataListBean> beanList = chartDataBean.data;
            if (beanList != null && beanList.size() > 0) {
                // Same as the line chart: the color is picked by series index and wraps around
                // past the length of JOYFUL_COLORS.
                int color = ColorTemplate.JOYFUL_COLORS[i % ColorTemplate.JOYFUL_COLORS.length];
                setBarChartData(beanList, color, chartDataBean.name, barDataSets);
            }
        }
        BarData barData = new BarData(barDataSets);
        barData.setValueTextSize(10f);
        barData.setBarWidth(0.5f);
        chart.setData(barData);
        // Overrides the 0.5 width set above. With 2 series the width is 0.98/2 - 0.02 = 0.47, so a
        // group is 0.02 + 2 x (0.47 + 0.02) = 1.0 wide, exactly one X unit. The caller only
        // reaches here with at least one series, so this never divides by zero.
        chart.getBarData().setBarWidth(0.98f / series.size() - 0.02f);
        // Bars start at x = 1, so a range of 0 to size+1 leaves one unit on each side.
        chart.getXAxis().setAxisMinimum(0);
        chart.getXAxis().setAxisMaximum(xName.size() + 1);
        if (barDataSets.size() > 1) {
            // groupBars with a group space of 0.02 and a bar space of 0.02 starts the groups at x
            // = 1 and sets the bars of each index side by side; a single set keeps its bars at
            // their own x.
            chart.groupBars(1f, 0.02f, 0.02f);
        }
        chart.invalidate();

        // 动画
        chart.animateXY(3000, 3000);
        chart.setDrawGridBackground(false);

        chart.setFitBars(true);
    }

    /**
     * Builds one bar data set from beanList at x = 1 to n in the given colour and adds it to
     * barDataSets.
     */
    private void setBarChartData(List<ChartDataListBean> beanList, int color, String name, ArrayList<IBarDataSet> barDataSets) {
        ArrayList<BarEntry> yVals = new ArrayList<>();
        for (int i = 1; i < beanList.size() + 1; i++) {
            ChartDataListBean chartDataListBean = beanList.get(i - 1);
            // A zero value is entered as -50, below the left axis minimum of 0 set in
            // initBarChart, so no bar rises for it; other values are plotted as given.
            if (chartDataListBean.value != 0) {
                yVals.add(new BarEntry(i, chartDataListBean.value));
            } else {
                yVals.add(new BarEntry(i, -50));
            }
        }
        BarDataSet set = new BarDataSet(yVals, name);
        set.setColors(new int[]{color});
        barDataSets.add(set);
    }

    /********************** 饼状图 **********************/
    private void initPieChart(PieChart chart, List<ChartDataListBean> data) {
        // Configures a rotatable donut chart that shows percentages, fills it through
        // setPieChartData, then animates it and places the legend at the top left, outside the
        // chart.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(20f, 10f, 5f, 5f);

        chart.setDragDecelerationFrictionCoef(0.95f);

        //设置透明圆圈
        chart.setDrawHoleEnabled(true);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);

        chart.setHoleRadius(48f);
        chart.setTransparentCircleRadius(20f);

        chart.setDrawCenterText(true);

        chart.setRotationAngle(0);
        // enable rotation of the chart by touch
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);

        chart.setBackgroundColor(UIUtil.getColor(R.color.white));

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

        chart.setEntryLabelTextSize(8f);
    }

    /**
     * Builds one pie data set with one slice per entry, named after that entry; a null or empty
     * list clears the chart instead.
     */
    private void setPieChartData(PieChart chart, List<ChartDataListBean> pieData) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        if (pieData != null && pieData.size() > 0) {
            for (int i = 0; i < pieData.size(); i++) {
                ChartDataListBean dataBean = pieData.get(i);
                // Multiplying every value by 10 leaves the shares unchanged: 2 and 3 become 20 and
                // 30 and still show as 40% and 60%.
                entries.add(new PieEntry(dataBean.value * 10, dataBean.name));
            }

            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
            // The palette is JOYFUL_COLORS plus holo blue; the library repeats colours when there
            // are more slices than colours.
            ArrayList<Integer> colors = new ArrayList<>();
            for (int c : ColorTemplate.JOYFUL_COLORS) {
                colors.add(c);
            }

            colors.add(ColorTemplate.getHoloBlue());

            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            data.setValueFormatter(new PercentFormatter());
            chart.setData(data);

            // undo all highlights
            chart.highlightValues(null);

            chart.invalidate();
        } else {
            // Clearing removes the data from a reused chart view, so it shows the no-data text set
            // in convert.
            chart.clear();
            chart.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消网络请求
        if (null != mCommonModel) {
            // Cancels requests made through mCommonModel; the null check covers the case where
            // initData never ran.
            mCommonModel.cancelRequests();
        }
    }
}
