/*
 * Shows statistics charts in a horizontal list, one chart per item. initData requests page 0 of
 * chart data and the department list at the same time. setYearChartData turns each response into
 * ChartBean items, and ChartAdapter draws each item as a line, combined bar/line or funnel chart
 * depending on mChartType. The title-bar popup sets chart type, date range and office, resets the
 * page to 0 and reloads. Swipes and arrow buttons move between items. Swiping right on the first
 * item requests the next lower page number, and the new page's charts are inserted in front of the
 * existing ones.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.DashPathEffect;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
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
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.bean.LegendBean;
import com.nornerio.jobsafety.bean.XAxisBean;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.dialog.OSHAChartStatisticsPopupWindow;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.view.FunnelChartView;
import com.nornerio.jobsafety.view.WrapContentLinearLayoutManager;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图形统计2
 */
public class OSHAStatisticsChartActivity2 extends RHBaseActivity implements View.OnClickListener {

    private TitleBarHelper mTitleBarHelper;

    private ImageView mCenterIv;

    private LinearLayout mDateLl;

    private TextView mWeekTv;
    private TextView mMonthTv;
    private TextView mYearTv;

    private TextView mStartObservalTv;

    /*----------------------------图内容------------------------------*/

    private CommonModel mCommonModel;

    /**
     * Chart type sent to the server and read by ChartAdapter: "3", "5", "6" and "7" draw line
     * charts, "4" a combined chart, "8" a funnel; starting at "3" makes the first load a line
     * chart.
     */
    private String mChartType = "3";

    private RecyclerView mYearChartRcv;

    private ChartAdapter mYearChartAdapter;

    private List<ChartBean> mYearChartList = new ArrayList<>();

    /**
     * Time type sent with each request; "year" until a date range is chosen in the popup, then
     * null.
     */
    private String mSearchTime = "year";

    /**
     * True while the popup has a start and end date set; ACTION_UP in the swipe handler does
     * nothing then, so paging by swipe is off.
     */
    private boolean mIsSelectDate;

    private String mStartDate;

    private String mEndDate;

    /**
     * Page number sent to the server; it starts at 0 and each swipe past the first item decrements
     * it, so older pages are -1, -2 and so on.
     */
    private int mYearCurrPage;

    /**
     * Gesture start x, compared with mUpX on ACTION_UP to detect a swipe.
     */
    private float mDownX;

    private float mUpX;

    /**
     * Index of the item treated as current by the swipe handler; reset to the last item of each
     * newly loaded page.
     */
    private int mYearChartPosition;

    /**
     * Set when a new filter is applied so setYearChartData replaces the list instead of
     * prepending; while true, the touch handler ignores all events.
     */
    private boolean mIsYearRefresh;

    /**
     * Arms the first ACTION_MOVE of a gesture to reset mDownX.
     */
    private boolean mIsSlide = true;

    private OSHAChartStatisticsPopupWindow mStatisticsDialog;

    /**
     * Whether the title arrow is in its opened (180 degree) state; toggled by title clicks, filter
     * results and the back key.
     */
    private boolean mIsOpen;

    /**
     * The six choices handed to the popup; their order fixes which server chart type each choice
     * maps to in onFilter.
     */
    private List<ChartTypeBean> mChartTypeList=new ArrayList<>();

    /**
     * Office filter from the popup; null until a filter is applied.
     */
    private String mOfficeId;

    private List<DepartmentInfoBean> mDepartmentInfoBeanList;

    private LoadingProgressDialog mLoadingProgressDialog;

    /**
     * True during the first load, so getChartData leaves the shared loading dialog to the
     * department-list callback.
     */
    private boolean mIsFirst;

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
        // The activity handles both title clicks in onClick, and the center image is kept so
        // rotateAnim can turn the arrow.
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
        mDateLl = (LinearLayout) contentView.findViewById(R.id.date_ll);

        mWeekTv = (TextView) contentView.findViewById(R.id.tv_week);
        mMonthTv = (TextView) contentView.findViewById(R.id.tv_month);
        mYearTv = (TextView) contentView.findViewById(R.id.tv_year);

        mStartObservalTv = (TextView) contentView.findViewById(R.id.start_observal_tv);

        mYearChartRcv = (RecyclerView) contentView.findViewById(R.id.rcv_year_chart);
    }

    private void initListener() {
        mWeekTv.setOnClickListener(this);
        mMonthTv.setOnClickListener(this);
        mYearTv.setOnClickListener(this);
        mStartObservalTv.setOnClickListener(this);
    }

    private void initData() {
        mStartObservalTv.setText("工时数据录入");
        // The inline week/month/year bar stays hidden; date filtering comes only from the popup.
        mDateLl.setVisibility(View.GONE);

        // Builds six chart choices with types line, combined, line, line, line and funnel_chart,
        // in that fixed order.
        for (int i=0;i<6;i++){
            ChartTypeBean chartTypeBean=new ChartTypeBean();
            if (i==0){
                chartTypeBean.name="可记录事故率曲线图";
                chartTypeBean.type="line";
            }else if (i==1){
                chartTypeBean.name = "工时可记录事故率对比图";
                chartTypeBean.type = "combined";
            }else if (i==2){
                chartTypeBean.name = "离岗事故率曲线图";
                chartTypeBean.type = "line";
            }else if (i==3){
                chartTypeBean.name = "工时及可记录事故率对比图";
                chartTypeBean.type = "line";
            }else if (i==4){
                chartTypeBean.name = "可记录事故率与离岗事故率曲线图";
                chartTypeBean.type = "line";
            }else if (i==5){
                chartTypeBean.name = "OSHA伤害事故金字塔";
                chartTypeBean.type = "funnel_chart";
            }
            mChartTypeList.add(chartTypeBean);
        }

        // Set before any request so neither getChartData callback shows or dismisses the dialog
        // opened just below; that dialog is closed when the department list answers.
        mIsFirst=true;

        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        mLoadingProgressDialog.show();

        mCommonModel = new CommonModel(mActivity);
        mYearChartRcv.setVisibility(View.VISIBLE);
        // First request: page 0, time type "year", chart type "3", no office and no dates.
        getChartData(mYearCurrPage, mSearchTime);

        getDepartmentList("1",null,null,null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_observal_tv:
                startActivity(OSHADataActivity.class);
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;

            case R.id.titlebar_center_rl:
                // The popup is built only once, on the first center click, with whatever
                // department list has arrived by then, or null if that request has not returned.
                if (mStatisticsDialog==null)
                mStatisticsDialog=new OSHAChartStatisticsPopupWindow(mActivity,mChartTypeList,mDepartmentInfoBeanList) {
                    @Override
                    public void onFilter(String type, String startDate, String endDate, String officeId) {
                        // Turns the arrow back and marks the popup closed before reloading with
                        // the chosen filter.
                        rotateAnim(180, 0);
                        mIsOpen = false;

                        // the server's chart type is the selected index plus 2
                        int i=Integer.parseInt(type);
                        // For example, a chosen type of "2" gives "4", which ChartAdapter draws as
                        // a combined bar/line chart.
                        mChartType = "" + (i+2);

                        mStartDate = startDate;
                        mEndDate = endDate;
                        mOfficeId=officeId;

                        // A new filter restarts at page 0, and mIsYearRefresh makes
                        // setYearChartData clear the old items instead of inserting before them.
                        mYearCurrPage = 0;

                        mYearChartRcv.setVisibility(View.VISIBLE);
                        mIsYearRefresh = true;
                        // A range needs both dates: then the time type is sent as null and swipe
                        // paging is turned off; with either date missing the query falls back to
                        // "year".
                        if (!StringUtil.isEmpty(mStartDate) && !StringUtil.isEmpty(mEndDate)) {
                            mIsSelectDate = true;
                            mSearchTime=null;
                        } else {
                            mIsSelectDate = false;
                            mSearchTime = "year";
                        }
                        getChartData(mYearCurrPage, mSearchTime);
                    }
                };

                // Only the arrow state is toggled here; the popup itself is shown from
                // rotateAnim's end callback.
                if (mIsOpen){
                    rotateAnim(180, 0);
                    mIsOpen = false;
                }else {
                    rotateAnim(0, 180);
                    mIsOpen = true;
                }
                break;
        }
    }

    /**
     * Rotates the title arrow from x to y degrees about its center over 200 ms. setFillAfter keeps
     * the final angle. When the rotation ends it calls show on the popup in both directions, so
     * mStatisticsDialog must already exist before any call.
     */
    public void rotateAnim(float x, float y) {
        Animation rotate = new RotateAnimation(x, y, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        rotate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                mStatisticsDialog.show(mTitleBarHelper.mTitleRl);
            }
        });

        rotate.setFillAfter(true);
        rotate.setDuration(200);
        rotate.setInterpolator(new LinearInterpolator());
        mCenterIv.startAnimation(rotate);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press while the popup is showing turns the arrow back and returns false without
        // calling super, so the activity's default key handling, such as finishing on back, is
        // skipped for that press.
        if (mStatisticsDialog!=null&&mStatisticsDialog.isShow()) {
            rotateAnim(180, 0);
            mIsOpen = false;
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Loads departments for the popup. Both callbacks clear mIsFirst and close the loading dialog
     * shown in initData, so later getChartData calls manage the dialog themselves.
     */
    public void getDepartmentList(String specialType,String type,String grade,String extId){
        mCommonModel.getDepartmentList(specialType, type, grade, extId, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                mIsFirst = false;
                mLoadingProgressDialog.dismiss();

                // Kept only for building the popup on the first center click.
                mDepartmentInfoBeanList=(List<DepartmentInfoBean>)object;

            }

            @Override
            public void resFailure(String message) {
                mIsFirst = false;
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    /**
     * Requests one page of chart data with the current office, dates and chart type. Successful
     * results go to setYearChartData; empty results clear the list.
     */
    public void getChartData(int page, String timeType) {
        // After the first load, each request shows the loading dialog and each callback dismisses
        // it.
        if (!mIsFirst){
            mLoadingProgressDialog.show();
        }

        mCommonModel.checkOSHAStatisticsData(Urls.CHECK_OSHA_CHART_DATA, timeType, page,
                mOfficeId, mStartDate, mEndDate, mChartType, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mIsFirst){
                    mLoadingProgressDialog.dismiss();
                }

                List<ChartStatisticInfoBean> list = (List<ChartStatisticInfoBean>) object;

                // A null or empty page clears every item shown, whether the request came from a
                // new filter or from swiping to an older page.
                if (list == null || list.size() <= 0) {
                    mIsYearRefresh = false;
                    mYearChartList.clear();
                    if (mYearChartAdapter != null) {
                        mYearChartAdapter.notifyDataSetChanged();
                    }
                } else {
                    setYearChartData(list);
                }
            }

            @Override
            public void resFailure(String message) {
                LogUtil.e("message:" + message);
                if (!mIsFirst){
                    mLoadingProgressDialog.dismiss();
                }
                mIsYearRefresh = false;
                // Undoes the decrement made by the swipe handler so the same page can be retried;
                // for example, a failed request for page -1 sets the page back to 0, and page 0 is
                // left as is.
                if (mYearCurrPage != 0) {
                    mYearCurrPage++;
                }
            }
        });
    }

    /**
     * Builds one ChartBean per response entry. On a refresh it replaces the list; otherwise it
     * inserts the new page in front. It then creates the adapter and swipe handling on the first
     * call, or notifies the adapter on later calls, and scrolls to the last item of the new page.
     */
    private void setYearChartData(List<ChartStatisticInfoBean> list) {
        // Without a refresh the old items stay and the new ones are prepended, which is how older
        // pages stack up on the left.
        if (mIsYearRefresh) {
            if (mYearChartList.size() > 0) {
                mYearChartList.clear();
            }
        }

        for (int i = 0; i < list.size(); i++) {
            ChartBean chartBean = new ChartBean();
            ChartStatisticInfoBean chartStatisticInfoBean = list.get(i);
            List<XAxisBean> xAxis = chartStatisticInfoBean.xAxis;
            List<XAxisBean> xAxisList = chartStatisticInfoBean.xAxisList;

            // Type "4" reads its labels from xAxisList and all other types from xAxis; only the
            // first axis entry's data is used. If both are empty, the bean gets no labels or
            // dateLimit.
            if ((xAxis != null && xAxis.size() > 0) || (xAxisList != null && xAxisList.size() > 0)) {
                if (mChartType.equals("4")) {
                    XAxisBean xAxisBean = xAxisList.get(0);
                    ArrayList<String> xDataList2 = xAxisBean.data;
                    // The header text spans the first and last labels, for example labels "Jan" …
                    // "Dec" give "Jan~Dec".
                    chartBean.dateLimit = xDataList2.get(0) + "~" + xDataList2.get(xDataList2.size() - 1);
                    chartBean.xAxisList = xDataList2;
                } else {
                    XAxisBean axisBean = xAxis.get(0);
                    ArrayList<String> dateList = axisBean.data;
                    chartBean.dateLimit = dateList.get(0) + "~" + dateList.get(dateList.size() - 1);
                    chartBean.xAxis = dateList;
                }
            }

            chartBean.series = chartStatisticInfoBean.series;
            chartBean.legend = chartStatisticInfoBean.legend;
            chartBean.remark = chartStatisticInfoBean.remark;

            // Inserting at index i keeps the page's own order at the front: items [A, B] plus a
            // new page [X, Y] become [X, Y, A, B].
            mYearChartList.add(i, chartBean);
        }

        // The last item of the new page sits at index list.size() - 1 after insertion; with two
        // new items that is 1.
        mYearChartPosition = list.size() - 1;

        if (mYearChartAdapter == null) {
            if (mIsYearRefresh) {
                mIsYearRefresh = false;
            }

            // Horizontal layout, so each chart is one column and the swipe handler moves between
            // them.
            mYearChartRcv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mYearChartAdapter = new ChartAdapter(mActivity, mYearChartList, R.layout.item_chart_layout);
            mYearChartRcv.setAdapter(mYearChartAdapter);
            mYearChartRcv.scrollToPosition(list.size() - 1);

            // swiping past the first chart loads the previous page
            mYearChartRcv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // All touches are ignored while a filter reload is still pending.
                    if (!mIsYearRefresh) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mDownX = event.getX();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // The start x is set on DOWN and replaced by the first MOVE of a
                                // gesture. mIsSlide re-arms only on UP, and only when no date range
                                // is selected.
                                if (mIsSlide) {
                                    mDownX = event.getX();
                                    mIsSlide = false;
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                if (!mIsSelectDate) {
                                    mIsSlide = true;

                                    mUpX = event.getX();
                                    // A move of more than 80 pixels counts as a swipe; for
                                    // example, down at x=100 and up at x=200 gives 100, a right
                                    // swipe toward earlier charts.
                                    if (mUpX - mDownX > 80) {
                                        if (mYearChartPosition == 0) {
                                            // On the first item a right swipe asks the server for
                                            // the next lower page instead of scrolling.
                                            mLoadingProgressDialog.show();
                                            getChartData(--mYearCurrPage, mSearchTime);
                                        } else {
                                            mYearChartRcv.smoothScrollToPosition(--mYearChartPosition);
                                        }
                                    } else if (mDownX - mUpX > 80) {
                                        // On the last item a left swipe does nothing.
                                        if (mYearChartPosition == mYearChartList.size() - 1) {

                                        } else {
                                            mYearChartRcv.smoothScrollToPosition(++mYearChartPosition);
                                        }
                                    }
                                }
                                break;
                        }
                    }
                    // Returning true consumes every touch, so the RecyclerView does not
                    // drag-scroll on its own; items change only through the smoothScrollToPosition
                    // calls above and the arrow buttons.
                    return true;
                }
            });
        } else {
            // Later loads reuse the adapter, which shares mYearChartList, so a notify is enough.
            mYearChartAdapter.notifyDataSetChanged();
            mYearChartRcv.scrollToPosition(list.size() - 1);
            if (mIsYearRefresh) {
                mIsYearRefresh = false;
            }
        }
    }

    /**
     * Binds one ChartBean per item. It shows exactly one of the three chart views in the item
     * layout, picked by mChartType, and wires the previous and next arrows.
     */
    public class ChartAdapter extends BaseRecycleViewAdapter<ChartBean> {
        public ChartAdapter(Activity activity, List<ChartBean> datas, int layoutId) {
            super(activity, datas, layoutId);
        }

        @Override
        public void convert(RecycleCommonViewHolder holder, ChartBean chartBean, int position) {
            // Line-chart types use the xAxis labels and the legend names; the header shows the
            // date span.
            if (mChartType.equals("3")||mChartType.equals("5")||mChartType.equals("6")||mChartType.equals("7")) {
                holder.setText(R.id.item_date_tv, chartBean.dateLimit);

                LineChart lineChart = (LineChart) holder.getView(R.id.item_line_chart);
                CombinedChart combinedChart = (CombinedChart) holder.getView(R.id.item_combined_chart);
                FunnelChartView funnelChart = (FunnelChartView) holder.getView(R.id.item_funnel_chart);

                lineChart.setVisibility(View.VISIBLE);
                combinedChart.setVisibility(View.GONE);
                funnelChart.setVisibility(View.GONE);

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
            } else if (mChartType.equals("4")) {
                holder.setText(R.id.item_date_tv, chartBean.dateLimit);

                LineChart lineChart = (LineChart) holder.getView(R.id.item_line_chart);
                CombinedChart combinedChart = (CombinedChart) holder.getView(R.id.item_combined_chart);
                FunnelChartView funnelChart = (FunnelChartView) holder.getView(R.id.item_funnel_chart);

                lineChart.setVisibility(View.GONE);
                funnelChart.setVisibility(View.GONE);
                combinedChart.setVisibility(View.VISIBLE);

                List<ChartDataBean> series = chartBean.series;
                // Combined charts take their labels from xAxisList, which setYearChartData fills
                // only for type "4".
                List<String> xName = chartBean.xAxisList;

                if (series != null && series.size() > 0) {
                    initCombinedChart(combinedChart, xName, series);
                }
            }else if(mChartType.equals("8")){
                // The funnel item's header shows the entry's remark instead of a date span.
                holder.setText(R.id.item_date_tv, chartBean.remark);

                LineChart lineChart = (LineChart) holder.getView(R.id.item_line_chart);
                CombinedChart combinedChart = (CombinedChart) holder.getView(R.id.item_combined_chart);
                FunnelChartView funnelChart = (FunnelChartView) holder.getView(R.id.item_funnel_chart);

                lineChart.setVisibility(View.GONE);
                combinedChart.setVisibility(View.GONE);
                funnelChart.setVisibility(View.VISIBLE);

                List<ChartDataBean> series = chartBean.series;
                if (series != null && series.size() > 0) {
                    initFunnelChart(funnelChart, series);
                }
            }

            // The arrows use the position captured at bind time and do nothing at either end of
            // the list; they do not update mYearChartPosition.
            holder.getView(R.id.item_pre_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != 0) {
                        mYearChartRcv.smoothScrollToPosition(position - 1);
                    }
                }
            });
            holder.getView(R.id.item_next_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position != mYearChartList.size() - 1) {
                        mYearChartRcv.smoothScrollToPosition(position + 1);
                    }
                }
            });
        }
    }

    /**
     * Configures a line chart and adds one data set per series with data, named from the legend
     * and colored by series index. It sets the x range to 1 through label count plus 1 and
     * animates both axes.
     */
    private void initLineChart(LineChart lineChart, final List<String> xName, List<String> lineNameList,
                               List<ChartDataBean> series) {
        // no description text
        Description description = new Description();
        description.setText("");
        lineChart.setDescription(description);

        // enable touch gestures
        lineChart.setDrawGridBackground(false);
        lineChart.setTouchEnabled(true);
        lineChart.setDragEnabled(true);
        lineChart.setScaleYEnabled(false);
        lineChart.setPinchZoom(true);

        XAxis xAxis = lineChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // "value" represents the position of the label on the axis (x or y)
                if (value > 0 && value < xName.size() + 1) {
                    if (value == (int) value) {
                        return xName.get((int) value - 1);
                    }
                }
                return "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawAxisLine(true);

        // The y axis starts at zero whatever the data.
        leftAxis.setAxisMinValue(0f);

        YAxis rightAxis = lineChart.getAxisRight();
        rightAxis.setEnabled(false);

        // add data
        String lineName = "";
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            ChartDataBean chartDataBean = series.get(i);
            List<ChartDataListBean> beanList = chartDataBean.data;
            // If the legend list is non-empty it must have at least as many names as there are
            // series; with no legend names every line gets the empty label.
            if (lineNameList != null && lineNameList.size() > 0) {
                lineName = lineNameList.get(i);
            }


            if (beanList != null && beanList.size() > 0) {
                // The color index counts all series, including skipped ones with no data, so each
                // series keeps its color regardless of which others are empty.
                int color = ColorTemplate.JOYFUL_COLORS[i];
                setLineChartData(lineChart, beanList, color, lineName, xName, iLineDataSets);
            }
        }

        LineData data = new LineData(iLineDataSets);
        lineChart.setData(data);

        // The maximum of n + 1 leaves room after the last point at x = n.
        lineChart.getXAxis().setAxisMinimum(1);
        lineChart.getXAxis().setAxisMaximum(xName.size() + 1);
        lineChart.invalidate();

        // draw points over time
        lineChart.animateXY(2500, 2500);

        Legend legend = lineChart.getLegend();
        legend.setWordWrapEnabled(true);

        // the position
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);

        legend.setFormSize(12f); // set the size of the legend forms/shapes
        legend.setXEntrySpace(2f);
        legend.setYEntrySpace(2f);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Turns one series into a LineDataSet with x starting at 1, matching the label formatter, and
     * appends it to the shared list that initLineChart wraps in LineData.
     */
    private void setLineChartData(LineChart lineChart, List<ChartDataListBean> list, int color, String name,
                                  final List<String> xName, ArrayList<ILineDataSet> iLineDataSets) {
        ArrayList<Entry> entries = new ArrayList<>();
        for (int i = 1; i < list.size() + 1; i++) {
            ChartDataListBean chartDataListBean = list.get(i - 1);
            entries.add(new BarEntry(i, chartDataListBean.value));
        }

        LineDataSet lineDataSet = new LineDataSet(entries, name);
        lineDataSet.setColor(Color.BLACK);
        lineDataSet.setCircleColor(Color.WHITE);
        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(9f);

        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            lineDataSet.setFillDrawable(drawable);
        } else {
            lineDataSet.setFillColor(Color.BLACK);
        }
        // This replaces the black line color set above with the series color.
        lineDataSet.setColor(color);

        iLineDataSets.add(lineDataSet);
    }

    /**
     * Builds a combined chart from series tagged "line" or "bar"; series with other types are
     * skipped. Bars and lines share x positions 1 … n, labelled as in the line chart.
     */
    private void initCombinedChart(final CombinedChart chart, final List<String> xName, List<ChartDataBean> series) {
        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(Color.WHITE);
        chart.setDrawGridBackground(false);
        chart.setDrawBarShadow(false);
        chart.setHighlightFullBarEnabled(false);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTH_SIDED);
        // Starting x at 0 leaves space before the first entry at 1, and the maximum of n + 1
        // leaves space after the last.
        xAxis.setAxisMinimum(0f);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // "value" represents the position of the label on the axis (x or y)
                if (value > 0 && value < xName.size() + 1) {
                    if (value == (int) value) {
                        return xName.get((int) value - 1);
                    }
                }
                return "";
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        chart.getXAxis().setAxisMinimum(0f);
        chart.getXAxis().setAxisMaximum(xName.size() + 1);

        CombinedData data = new CombinedData();

        ArrayList<IBarDataSet> iBarDataSets = new ArrayList<>();
        ArrayList<ILineDataSet> iLineDataSet = new ArrayList<>();

        ArrayList<Entry> lineEntries = new ArrayList<>();

        // generateLineData and generateBarData append to lists shared across the loop, so each
        // call returns data holding every set of its kind added so far. The replacing setData
        // calls therefore end with all lines and all bars.
        for (int i = 0; i < series.size(); i++) {
            ChartDataBean chartDataBean = series.get(i);
            // As in the line chart, colors go by series index across both kinds.
            int color = ColorTemplate.JOYFUL_COLORS[i];
            List<ChartDataListBean> beanList = chartDataBean.data;
            if ("line".equals(chartDataBean.type)) {
                data.setData(generateLineData(beanList, color, chartDataBean.name, iLineDataSet));
            } else if ("bar".equals(chartDataBean.type)) {
                data.setData(generateBarData(beanList, color, chartDataBean.name, iBarDataSets));
            }
        }

        chart.setData(data);
        chart.invalidate();
    }

    /**
     * Adds one bar set with x from 1 and a single color to the shared list, and returns a new
     * BarData over every bar set collected so far.
     */
    private BarData generateBarData(List<ChartDataListBean> beanList, int color, String name, ArrayList<IBarDataSet> iBarDataSets) {
        ArrayList<BarEntry> yVals = new ArrayList<>();
        for (int i = 1; i < beanList.size() + 1; i++) {
            ChartDataListBean dataBean = beanList.get(i - 1);
            yVals.add(new BarEntry(i, dataBean.value));
        }

        BarDataSet barDataSet = new BarDataSet(yVals, name);
        barDataSet.setColors(new int[]{color});

        iBarDataSets.add(barDataSet);
        return new BarData(iBarDataSets);
    }

    /**
     * Adds one dashed line set in the series color to the shared list, and returns a new LineData
     * over every line set collected so far.
     */
    private LineData generateLineData(List<ChartDataListBean> beanList, int color, String name, ArrayList<ILineDataSet> iLineDataSet) {
        ArrayList<Entry> entries = new ArrayList<>();

        for (int i = 1; i < beanList.size()+ 1; i++) {
            ChartDataListBean dataBean = beanList.get(i-1);
            entries.add(new BarEntry(i, dataBean.value));
        }

        LineDataSet lineDataSet = new LineDataSet(entries, name);
        lineDataSet.enableDashedLine(10f, 5f, 0f);
        lineDataSet.enableDashedHighlightLine(10f, 5f, 0f);

        lineDataSet.setColor(Color.BLACK);
        lineDataSet.setCircleColor(Color.BLACK);

        lineDataSet.setLineWidth(1.75f);
        lineDataSet.setCircleRadius(3f);
        lineDataSet.setDrawCircleHole(false);
        lineDataSet.setValueTextSize(9f);
        lineDataSet.setFormLineWidth(1f);
        lineDataSet.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
        lineDataSet.setFormSize(15.f);

        if (Utils.getSDKInt() >= 18) {
            // fill drawable only supported on api level 18 and above
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            lineDataSet.setFillDrawable(drawable);
        } else {
            lineDataSet.setFillColor(Color.BLACK);
        }

        lineDataSet.setColors(new int[]{color});
        iLineDataSet.add(lineDataSet);

        LineData lineData = new LineData(iLineDataSet);

        return lineData;
    }

    /**
     * Only the first series feeds the funnel, with a fixed title.
     */
    private void initFunnelChart(FunnelChartView funnelChart, List<ChartDataBean> series) {
        funnelChart.setVisibility(View.VISIBLE);

        ChartDataBean chartDataBean=series.get(0);

        funnelChart.setData(chartDataBean,"伤害事故金字塔");
    }

    /**
     * Asks the model to cancel outstanding requests once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
    }
}
