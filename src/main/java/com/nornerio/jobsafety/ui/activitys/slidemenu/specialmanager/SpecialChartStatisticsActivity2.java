/*
 * Shows statistics in three tabs (week, month and year), each a horizontal list of chart cards
 * loaded page by page through CommonModel.checkStatisticsData. Each response is turned into
 * ChartBean items in that tab's own list, and ChartAdapter draws each item as a bar chart or a pie
 * chart depending on mChartType. Swiping right past the first card requests the page one below the
 * tab's counter, and the new cards are inserted in front of the ones already held. The title-bar
 * popup sets the chart type, location and department filters, resets every page counter, marks all
 * tabs for refresh and reloads the week tab. During startup the loading dialog is closed by the
 * location and department requests, not by the chart request; mIsFirst controls this.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager;

import android.app.Activity;
import android.graphics.Color;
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
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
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
 * Handles its own clicks: the three tab labels, the add button, the title back button and the
 * title center area all come to onClick.
 */
public class SpecialChartStatisticsActivity2 extends RHBaseActivity implements View.OnClickListener {

    private TextView mWeekTv;
    private TextView mMonthTv;
    private TextView mYearTv;

    /**
     * Opens AddSpecialManagerActivity; its text is set in initData.
     */
    private TextView mStartObservalTv;

    /**
     * Only one of these three lists is visible at a time; onClick and the filter callback switch
     * their visibility together with the tab label styles.
     */
    private RecyclerView mWeekChartRcv;
    private RecyclerView mMonthChartRcv;
    private RecyclerView mYearChartRcv;

    private TitleBarHelper mTitleBarHelper;
    private ImageView mCenterIv;
    /**
     * ChartAdapter draws bar charts when this is "1" and pie charts when it is "2", so the first
     * load uses bar charts. The filter popup replaces it with the type it reports.
     */
    private String mChartType = "1";
    /**
     * Built in initData with two entries, bar then pie, and handed to the filter popup when the
     * popup is created.
     */
    private List<ChartTypeBean> mChartTypeList;
    /**
     * True while the title arrow points up, i.e. after the opening rotation; each toggle in
     * onClick flips it, and onFilter and onKeyDown set it back to false.
     */
    private boolean mIsOpen;
    /**
     * Created on the first click of the title center area and reused afterwards.
     */
    private ObservalCardChartStatisticsPopupWindow mStatisticsDialog;
    private CommonModel mCommonModel;
    /**
     * True only from initData until the location request answers. While it is true, getChartData
     * neither shows nor dismisses the loading dialog, so the dialog opened in initData stays up
     * until the location and department requests close it.
     */
    private boolean mIsFirst;
    /**
     * Filled by getAccidentLocation. The popup receives whatever value this held when the popup
     * was first built; a later assignment to this field does not reach an existing popup.
     */
    private List<CheckAccidentLocationInfoBean> mLocationInfoBeanList;
    private List<DepartmentInfoBean> mDepartmentInfoBeanList;
    /**
     * Filter values sent with every chart request. They stay null until the popup's onFilter sets
     * them.
     */
    private String mAddressId;
    private LoadingProgressDialog mLoadingProgressDialog;
    private String mOfficeId;
    /**
     * Refresh flags, one per tab. While a flag is set, that tab's next successful response
     * replaces its list instead of extending it, a tab click always refetches, and the tab's swipe
     * listener ignores touches. Each is cleared once a response has been applied.
     */
    private boolean mIsWeekRefresh;
    private boolean mIsMonthRefresh;
    private boolean mIsYearRefresh;
    /**
     * Each list is created once and handed to its tab's adapter. The code later changes it only in
     * place (clear, add) and then calls notifyDataSetChanged on that adapter.
     */
    private List<ChartBean> mWeekChartList = new ArrayList<>();
    private List<ChartBean> mMonthChartList = new ArrayList<>();
    private List<ChartBean> mYearChartList = new ArrayList<>();

    /**
     * This is read by the adapter and the axis formatter, so it must always
     * name the tab that is currently visible.
     */
    private String mSearchTime = "week";

    /**
     * Each adapter is created on its tab's first non-empty response. A null adapter is how the
     * set…ChartData methods know to set up the RecyclerView.
     */
    private ChartAdapter mWeekChartAdapter;
    private ChartAdapter mMonthChartAdapter;
    private ChartAdapter mYearChartAdapter;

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
        // The left image acts as back (finish in onClick), and the middle title opens or closes
        // the filter popup.
        mTitleBarHelper = new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("图形统计")
                .setMiddleImageRes(R.mipmap.down)
                .setMiddleClickListener(this)
                .setLeftClickListener(this);
        // Arrow icon that rotateAnim turns by 180 degrees to mark the popup as open or closed.
        mCenterIv = mTitleBarHelper.getCenterIv();
    }

    @Override
    protected void findView(View view) {
        mWeekTv = (TextView) view.findViewById(R.id.tv_week);
        mMonthTv = (TextView) view.findViewById(R.id.tv_month);
        mYearTv = (TextView) view.findViewById(R.id.tv_year);
        mStartObservalTv = (TextView) view.findViewById(R.id.start_observal_tv);

        mWeekChartRcv = (RecyclerView) view.findViewById(R.id.rcv_week_chart);
        mMonthChartRcv = (RecyclerView) view.findViewById(R.id.rcv_month_chart);
        mYearChartRcv = (RecyclerView) view.findViewById(R.id.rcv_year_chart);
    }


    private void initListener() {
        mWeekTv.setOnClickListener(this);
        mMonthTv.setOnClickListener(this);
        mYearTv.setOnClickListener(this);
        mStartObservalTv.setOnClickListener(this);
    }

    /**
     * Builds the chart type choices for the popup, shows the loading dialog and starts the first
     * chart request and the location request.
     */
    private void initData() {
        mStartObservalTv.setText("新增专项治理");

        mChartTypeList = new ArrayList<>();
        // Produces exactly two entries: index 0 is the bar option and index 1 is the pie option.
        for (int i = 0; i < 2; i++) {
            ChartTypeBean chartTypeBean = new ChartTypeBean();
            if (i == 0) {
                chartTypeBean.name = "整改状态对比图";
                chartTypeBean.type = "bar";
            } else if (i == 1) {
                chartTypeBean.name = "专项治理整改分类统计图";
                chartTypeBean.type = "pie";
            }
            mChartTypeList.add(chartTypeBean);
        }

        // Must be set before getChartData runs so that the first chart request leaves the dialog
        // alone.
        mIsFirst = true;

        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        mLoadingProgressDialog.show();

        mCommonModel = new CommonModel(mActivity);

        // mWeekCurrPage is still 0 here, so the first request is for page 0 of the week tab.
        getChartData(mWeekCurrPage, mSearchTime);
        getAccidentLocation();
    }

    /**
     * Tab clicks restyle the three labels, show only the matching list and fetch only when needed.
     * The title center click builds the popup on first use and toggles the arrow.
     */
    @Override
    public void onClick(View v) {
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
                // Fetches only when the tab has no charts yet or has been marked for refresh, so
                // going back to a loaded tab reuses its cards and its current page.
                if(mWeekChartList.size() < 1 || mIsWeekRefresh){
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

                if(mMonthChartList.size() < 1 || mIsMonthRefresh){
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

                if(mYearChartList.size() < 1 || mIsYearRefresh){
                    getChartData(mYearCurrPage, mSearchTime);
                }
                break;
            case R.id.start_observal_tv:
                startActivity(AddSpecialManagerActivity.class);
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_center_rl:
                // The popup is built once. The lists given to it are the location and department
                // lists held at the moment of this first click.
                if (mStatisticsDialog == null) {
                    mStatisticsDialog = new ObservalCardChartStatisticsPopupWindow(mActivity, mChartTypeList, mLocationInfoBeanList, mDepartmentInfoBeanList) {
                        @Override
                        public void onFilter(String type, String locationId, String officeId) {
                            // Applying a filter closes the arrow and restarts every tab from page
                            // 0 on the week tab, whatever tab was showing before.
                            rotateAnim(180f, 0.0f);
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

                            // All three tabs are flagged so that month and year also reload with
                            // the new filters when they are next opened, instead of showing charts
                            // fetched with the old filters.
                            mIsWeekRefresh = true;
                            mIsMonthRefresh = true;
                            mIsYearRefresh = true;
                            getChartData(mWeekCurrPage, mSearchTime);
                        }
                    };
                    mStatisticsDialog.setLocationText("地点");
                    mStatisticsDialog.setDepartmentText("部门");

                }
                // Only flips the arrow direction. The popup itself is shown from rotateAnim's end
                // callback.
                if (mIsOpen) {
                    rotateAnim(180f, 0.0f);
                    mIsOpen = false;
                } else {
                    rotateAnim(0.0f, 180f);
                    mIsOpen = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rotates the title arrow from start to end degrees around its center over 200 ms. Every
     * rotation, opening or closing, ends by calling show on the popup anchored at the title bar.
     * Each shown caller makes sure the popup exists before calling this.
     */
    public void rotateAnim(float start, float end) {
        Animation anim = new RotateAnimation(start, end,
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
        /**
         * 设置旋转后图标保持旋转后位置
         */
        anim.setFillAfter(true);
        anim.setDuration(200);
        anim.setInterpolator(new LinearInterpolator());
        // setFillAfter above keeps the icon at the end angle, so the next rotation's start angle
        // must match it (0 to 180 to open, 180 to 0 to close).
        mCenterIv.startAnimation(anim);
    }

    /**
     * While the popup is showing, any key, back included, only rotates the arrow closed and
     * returns false without calling super. Otherwise the key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if (mStatisticsDialog != null && mStatisticsDialog.isShow()) {
            rotateAnim(180f, 0.0f);
            mIsOpen = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Chains the startup requests. When the location request succeeds, it starts the department
     * request, whose callbacks close the loading dialog. When it fails, the dialog is closed here
     * and the department list is never requested.
     */
    public void getAccidentLocation() {
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                // Cleared on both outcomes, so chart requests made after this point manage the
                // dialog themselves.
                mIsFirst = false;
                // Passes "1" as the special type and null for the other three arguments.
                getDepartmentList("1",null,null,null);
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
     * Both outcomes dismiss the loading dialog. On success the raw result is cast to a department
     * list without a check.
     */
    public void getDepartmentList(String specialType,String type,String grade,String extId) {
        mCommonModel.getDepartmentList(specialType,type,grade,extId,new ResponseResult() {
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
     * Gesture coordinates shared by all three tab touch listeners. mDownX is taken from the first
     * MOVE event of a gesture, not from DOWN.
     */
    private float mDownX;
    private float mUpX;

    /**
     * True means the next MOVE event records mDownX. It is set back to true on every UP.
     */
    private boolean mIsSlide = true;

    /**
     * Requests one page of charts for the given tab. The tab and page are fixed as arguments, so a
     * response always goes to the tab that asked, even if the user has switched tabs since.
     */
    public void getChartData(final int currPage, final String searchTime) {
        // After startup the dialog is shown here. A swipe also shows it just before calling, which
        // is harmless because it is the same dialog.
        if (!mIsFirst) {
            mLoadingProgressDialog.show();
        }
        mCommonModel.checkStatisticsData(Urls.CHECK_SPECIAL_CHART_DATA, searchTime, currPage, mOfficeId, mAddressId, mChartType, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mIsFirst) {
                    mLoadingProgressDialog.dismiss();
                }
                List<ChartStatisticInfoBean> list = (List<ChartStatisticInfoBean>) object;
                // A non-empty result goes to the tab's builder, which either replaces or extends
                // the list depending on that tab's refresh flag.
                if (list != null && list.size() > 0) {
                    if (searchTime.equals("week")) {
                        setWeekChartData(list);
                    } else if (searchTime.equals("month")) {
                        setMonthChartData(list);
                    } else if (searchTime.equals("year")) {
                        setYearChartData(list);
                    }
                } else if (searchTime.equals("week") && mIsWeekRefresh && mWeekChartList.size() > 0 && mWeekChartAdapter != null) {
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

            @Override
            public void resFailure(String message) {
                // Errors are only logged; the user sees no message.
                LogUtil.e("message:" + message);
                if (!mIsFirst) {
                    mLoadingProgressDialog.dismiss();
                }
                // A failure on a page other than 0 moves the counter back up by one. This undoes
                // the decrement made by the swipe, so a failed request for page -1 returns the
                // counter to 0. A failure at page 0 leaves the counter as it is. The tab is taken
                // from the searchTime argument, not from mSearchTime.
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
     * Index of the card shown in each tab. Swipes and the prev and next buttons keep it in step,
     * and each load sets it to the last card of the batch just received.
     */
    private int mWeekChartPosition;
    private int mMonthChartPosition;
    private int mYearChartPosition;

    /**
     * Converts a page of statistics into week cards: day-of-month labels, a first~last date range,
     * and the series, legend and remark copied from the response. Then it either sets up the list
     * or refreshes it.
     */
    private void setWeekChartData(List<ChartStatisticInfoBean> list) {
        // During a refresh the old cards are dropped so that only the filtered result remains.
        // Without a refresh the new page is added to the cards already held.
        if (mIsWeekRefresh && mWeekChartList.size() > 0) {
            mWeekChartList.clear();
        }
        for (int i = 0; i < list.size(); i++) {
            ChartBean chartBean = new ChartBean();
            ChartStatisticInfoBean chartStatisticInfoBean = list.get(i);
            List<XAxisBean> xAxis = chartStatisticInfoBean.xAxis;
            List<String> xNameList = new ArrayList<>();
            if (xAxis != null && xAxis.size() > 0) {
                // Only the first x-axis entry supplies labels. If there is none, the card gets an
                // empty label list and no date range.
                XAxisBean axisBean = xAxis.get(0);
                ArrayList<String> dateList = axisBean.data;
                for (int j = 0; j < dateList.size(); j++) {
                    // Parsed with a null pattern and reformatted as "dd", so each label is just
                    // the two-digit day.
                    Date date = DateUtil.parse(dateList.get(j), null);
                    String dayStr = DateUtil.format(date, "dd");
                    xNameList.add(dayStr);
                }
                // The range text shown above a bar card is the raw first and last entries joined
                // by "~".
                chartBean.dateLimit = dateList.get(0) + "~" + dateList.get(dateList.size() - 1);
            }
            chartBean.xAxis = xNameList;
            chartBean.series = chartStatisticInfoBean.series;
            chartBean.legend = chartStatisticInfoBean.legend;
            chartBean.remark = chartStatisticInfoBean.remark;
            // Inserting at index i puts the batch in front of existing cards while keeping the
            // batch's own order. For example, with 3 cards held and a batch of 2, the new ones
            // become indexes 0 and 1, and the old ones move to 2, 3 and 4.
            mWeekChartList.add(i, chartBean);
        }
        // Points at the last new card. In the example above that is index 1, the card directly
        // before the one that was at index 0, so a backward swipe lands next to where the user
        // was.
        mWeekChartPosition = list.size() - 1;
        // The first non-empty result sets up the RecyclerView, adapter and swipe listener. Later
        // results only notify and scroll.
        if (mWeekChartAdapter == null) {
            if (mIsWeekRefresh) {
                mIsWeekRefresh = false;
            }
            mWeekChartRcv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mWeekChartAdapter = new ChartAdapter(mActivity, mWeekChartList, R.layout.item_chart_view);
            mWeekChartRcv.setAdapter(mWeekChartAdapter);
            // Jumps without animation to the last card of the batch, matching mWeekChartPosition.
            mWeekChartRcv.scrollToPosition(list.size() - 1);
            // Resets the shared gesture flag so that the first MOVE of the next gesture records
            // its start.
            mIsSlide = true;
            // Returning true consumes every touch, so the RecyclerView never drags by itself.
            // Cards move only by 80-pixel swipes handled here or by the prev and next buttons.
            mWeekChartRcv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Touches are ignored while a refresh is pending, so swipes cannot act on a
                    // list that is about to be replaced.
                    if (!mIsWeekRefresh) {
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
                                // A rightward move of more than 80 px goes back by one card. For
                                // example, a move from x=300 to x=400 gives a difference of 100,
                                // which is over 80, so the card before is shown.
                                if (mUpX - mDownX > 80) {
                                    // At the first card there is nothing earlier held, so the page
                                    // below is requested. The counter is decremented before the
                                    // call, so the request uses the new value, and resFailure
                                    // restores it.
                                    if (mWeekChartPosition == 0) {
                                        mLoadingProgressDialog.show();
                                        getChartData(--mWeekCurrPage, mSearchTime);
                                    } else {
                                        --mWeekChartPosition;
                                        mWeekChartRcv.smoothScrollToPosition(mWeekChartPosition);
                                    }
                                } else {
                                    // A leftward move of more than 80 px goes forward, unless the
                                    // last card is already showing. No request is made in this
                                    // direction.
                                    if (mDownX - mUpX > 80 && mWeekChartPosition != mWeekChartList.size() - 1) {
                                        ++mWeekChartPosition;
                                        mWeekChartRcv.smoothScrollToPosition(mWeekChartPosition);
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    return true;
                }
            });
        } else {
            // Runs both after a refresh and after a backward page. In both cases the view jumps to
            // the last card of the batch just received.
            mWeekChartAdapter.notifyDataSetChanged();
            mWeekChartRcv.scrollToPosition(list.size() - 1);
            if (mIsWeekRefresh) {
                mIsWeekRefresh = false;
            }
        }
    }

    /**
     * Same steps as setWeekChartData, for the month tab. Labels are still two-digit days.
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
                    Date date = DateUtil.parse(dateList.get(j), null);
                    String dayStr = DateUtil.format(date, "dd");
                    xNameList.add(dayStr);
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
            mMonthChartRcv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mMonthChartAdapter = new ChartAdapter(mActivity, mMonthChartList, R.layout.item_chart_view);
            mMonthChartRcv.setAdapter(mMonthChartAdapter);
            mMonthChartRcv.scrollToPosition(list.size() - 1);
            // Unlike the week setup, mIsSlide is not reset here. The flag is shared, so its value
            // comes from whichever tab handled the last gesture.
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
                                if (mUpX - mDownX > 80) {
                                    if (mMonthChartPosition == 0) {
                                        mLoadingProgressDialog.show();
                                        getChartData(--mMonthCurrPage, mSearchTime);
                                    } else {
                                        --mMonthChartPosition;
                                        mMonthChartRcv.smoothScrollToPosition(mMonthChartPosition);
                                    }
                                } else {
                                    if (mDownX - mUpX > 80 && mMonthChartPosition != mMonthChartList.size() - 1) {
                                        ++mMonthChartPosition;
                                        mMonthChartRcv.smoothScrollToPosition(mMonthChartPosition);
                                    }
                                }
                                break;
                            default:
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
     * Same steps as setWeekChartData, for the year tab, except that labels are months.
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
                    // Entries are parsed as yyyy-MM and formatted as "MM", so each label is the
                    // two-digit month and the year is dropped.
                    Date date = DateUtil.parse(dateList.get(j), "yyyy-MM");
                    String dayStr = DateUtil.format(date, "MM");
                    xNameList.add(dayStr);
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

            mYearChartRcv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mYearChartAdapter = new ChartAdapter(mActivity, mYearChartList, R.layout.item_chart_view);
            mYearChartRcv.setAdapter(mYearChartAdapter);
            mYearChartRcv.scrollToPosition(list.size() - 1);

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
                                if (mUpX - mDownX > 80) {
                                    if (mYearChartPosition == 0) {
                                        mLoadingProgressDialog.show();
                                        getChartData(--mYearCurrPage, mSearchTime);
                                    } else {
                                        --mYearChartPosition;
                                        mYearChartRcv.smoothScrollToPosition(mYearChartPosition);
                                    }
                                } else {
                                    if (mDownX - mUpX > 80 && mYearChartPosition != mYearChartList.size() - 1) {
                                        ++mYearChartPosition;
                                        mYearChartRcv.smoothScrollToPosition(mYearChartPosition);
                                    }
                                }
                                break;
                            default:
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

    // 柱状图
    private void initBarChart(final BarChart chart, final List<String> xName, List<String> lineNameList, List<ChartDataBean> series) {
        // Sets up one card's bar chart. There is one data set per non-empty series, entries are
        // placed at x = 1..n, and the axis range, bar width and grouping are chosen so that each x
        // slot holds one group of bars.
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setDrawValueAboveBar(true);
        // 是否可点击
        chart.setTouchEnabled(true);
        // 是否可平移
        chart.setDragEnabled(true);
        XAxis xAxis = chart.getXAxis();
        xAxis.setGranularity(1f);
        xAxis.setDrawGridLines(true);
        // 设置X轴数据显示的位置
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        // The label count depends on the tab visible when the card is bound: 23 for month, 12 for
        // year, and the library default for week.
        if (mSearchTime.equals("month")) {
            xAxis.setLabelCount(23);
        } else if (mSearchTime.equals("year")) {
            xAxis.setLabelCount(12);
        }

        xAxis.setCenterAxisLabels(true);
        // Shows a label only at whole values from 1 to n, where n is the number of labels, using
        // xName[value-1]. For example, value 3 shows the third label, and 0, n+1 and fractional
        // values show nothing.
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String content = "";
                if (value > 0 && value < xName.size() + 1) {
                    if (value == (int) value) {
                        // On the month tab, unless the chart is zoomed to 1.5 or more, even
                        // positions show "." instead of the day, so only every other label is
                        // written. For example, 2 becomes "." and 3 shows the third day.
                        if (value % 2 == 0 && chart.getScaleX() < 1.5 && mSearchTime.equals("month")) {
                            content = ".";
                        } else {
                            return xName.get(((int) value - 1));
                        }
                    }
                }
                return content;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });

        YAxis yAxis = chart.getAxisLeft();
        // The left axis starts at 0 and the right axis is turned off, so only one value scale is
        // drawn.
        yAxis.setAxisMinimum(0);
        yAxis.setDrawGridLines(false);
        YAxis rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis = chart.getAxisRight();
        rightAxis.setEnabled(false);

        ArrayList<IBarDataSet> barDataSets = new ArrayList<>();
        // Series with no data add no data set, while series.size() below still counts them. Each
        // colour is chosen by the series index, not by the data set index.
        for (int i = 0; i < series.size(); i++) {
            ChartDataBean chartDataBean = series.get(i);
            List<ChartDataListBean> beanList = chartDataBean.data;
            if (beanList != null && beanList.size() > 0) {
                int color = ColorTemplate.JOYFUL_COLORS[i];
                setBarChartData(beanList, color, chartDataBean.name, barDataSets);
            }
        }
        BarData barData = new BarData(barDataSets);
        barData.setValueTextSize(10f);
        barData.setBarWidth(0.5f);
        chart.setData(barData);
        // Overrides the 0.5 width set just above. With n series the width is 0.98/n - 0.02, so the
        // group width n*(width+0.02)+0.02 comes to exactly 1. For example, with n=2 each bar is
        // 0.47 wide and a group is 2*(0.49)+0.02 = 1.0.
        chart.getBarData().setBarWidth(0.98f / series.size() - 0.02f);

        chart.getXAxis().setAxisMinimum(0);
        // Leaves an empty slot before x=1 and after x=n, so the formatter's 1..n labels and the
        // bars fit inside the axis.
        chart.getXAxis().setAxisMaximum(xName.size() + 1);

        // Grouping starts at x=1 with a spacing of 0.02, and is done only when there is more than
        // one data set. A single data set keeps its bars at x = 1..n.
        if (barDataSets.size() > 1) {
            chart.groupBars(1f, 0.02f, 0.02f);
        }
        chart.invalidate();
        chart.animateXY(3000, 3000);
        chart.setDrawGridBackground(false);
        chart.setFitBars(true);
    }

    /**
     * Builds one data set whose entries are at x = 1..size, taken from beanList in order. A value
     * of 0 is entered as -50 instead of 0.
     */
    private void setBarChartData(List<ChartDataListBean> beanList, int color, String name, ArrayList<IBarDataSet> barDataSets) {
        ArrayList<BarEntry> yVals9 = new ArrayList<>();
        for (int i = 1; i < beanList.size() + 1; i++) {
            ChartDataListBean chartDataListBean = beanList.get(i - 1);
            if (chartDataListBean.value != 0) {
                yVals9.add(new BarEntry(i, chartDataListBean.value));
            } else {
                yVals9.add(new BarEntry(i, -50f));
            }
        }
        BarDataSet set = new BarDataSet(yVals9, name);
        set.setColors(new int[]{color});
        barDataSets.add(set);
    }

    // 饼状图
    private void initPieChart(PieChart chart, List<ChartDataListBean> data) {
        // Sets up one card's pie chart with percentage values, a hole, extra offsets and a
        // vertical legend at the top left. It then hands the slices to setPieChartData.
        chart.setUsePercentValues(true);
        Description description = chart.getDescription();
        description.setEnabled(false);

        chart.setExtraOffsets(20, 10, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawHoleEnabled(true);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(48f);
        chart.setTransparentCircleRadius(20f);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        chart.setBackgroundColor(UIUtil.getColor(R.color.white));

        // Data is set before the animation starts so that the animation has slices to draw.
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
     * Makes one slice per entry from its value and name. With no entries the chart is cleared
     * instead, so it shows the no-data text set in ChartAdapter.
     */
    private void setPieChartData(PieChart chart, List<ChartDataListBean> pieData) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        if (pieData != null && pieData.size() > 0) {
            for (int i = 0; i < pieData.size(); i++) {
                ChartDataListBean dataBean = pieData.get(i);
                // Values are multiplied by 10, but the chart shows percentages, so the factor
                // cancels out. For example, values 1 and 3 become 10 and 30, which are still shown
                // as 25% and 75%.
                entries.add(new PieEntry(dataBean.value * 10, dataBean.name));
            }
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);

            ArrayList<Integer> colors = new ArrayList<>();
            // The palette is the library's joyful colours plus holo blue, applied to the slices in
            // order.
            for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
            colors.add(ColorTemplate.getHoloBlue());

            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            data.setValueFormatter(new PercentFormatter());
            chart.setData(data);
            // Clears any highlighted slice left from the card's earlier binding.
            chart.highlightValues(null);
            chart.invalidate();
        } else {
            chart.clear();
            chart.invalidate();
        }
    }

    @Override
    protected void onDestroy() {
        // After super, the model is asked to cancel its outstanding requests. It is null only if
        // the activity is destroyed before initData ran.
        super.onDestroy();
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
    }

    /**
     * Binds one ChartBean to a card. It shows only the chart that matches mChartType and wires the
     * prev and next arrows to the tab named by mSearchTime.
     */
    public class ChartAdapter extends BaseRecycleViewAdapter<ChartBean> {

        public ChartAdapter(Activity activity, List<ChartBean> datas, int layoutId) {
            super(activity, datas, layoutId);
        }

        @Override
        public void convert(RecycleCommonViewHolder holder, final ChartBean chartBean, final int position) {
            // Bar mode: the card heading is the date range and the line and pie views are hidden.
            // The chart is drawn only when the card has at least one series.
            if (mChartType.equals("1")) {
                holder.setText(R.id.item_date_tv, chartBean.dateLimit);
                BarChart barChart = (BarChart) holder.getView(R.id.item_bar_chart);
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
                if (series != null && series.size() > 0) {
                    initBarChart(barChart, xName, lineNameList, series);
                }
            } else if (mChartType.equals("2")) {
                // Pie mode: the card heading is the remark instead of the date range.
                holder.setText(R.id.item_date_tv, chartBean.remark);
                BarChart barChart = (BarChart) holder.getView(R.id.item_bar_chart);
                LineChart lineChart = (LineChart) holder.getView(R.id.item_line_chart);
                PieChart pieChart = (PieChart) holder.getView(R.id.item_pie_chart);

                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                pieChart.setVisibility(View.VISIBLE);
                pieChart.setNoDataText("没有数据呢(⊙o⊙)");

                List<ChartDataBean> series = chartBean.series;
                if (series != null && series.size() > 0) {
                    // Only the first series feeds the pie, and its data may be null, in which case
                    // setPieChartData clears the chart.
                    ChartDataBean chartDataBean = series.get(0);
                    List<ChartDataListBean> data = chartDataBean.data;
                    initPieChart(pieChart, data);
                }
            }

            // The previous arrow uses the position captured when the card was bound. It also
            // writes that index into the tab's position field, so later swipes continue from
            // there. At index 0 it does nothing; unlike a swipe, it never requests an earlier
            // page.
            holder.getView(R.id.item_pre_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
            // The next arrow moves one card forward and updates the tab's position field the same
            // way. It does nothing on the last card of the tab's list.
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

    /**
     * Page counters per tab. They start at 0, go down by one for each backward swipe that runs out
     * of cards, go back up after a failed request, and are reset to 0 by the filter.
     */
    private int mWeekCurrPage;
    private int mMonthCurrPage;
    private int mYearCurrPage;

}
