/*
 * Fetches chart statistics from one endpoint and shows them as horizontally paged charts, with a
 * separate list for each of the week, month and year periods. On start it loads the week charts
 * and, one after the other, the location and department lists that feed the filter popup. Each
 * period's response goes through its own parser. The parser turns the server's axis strings into
 * short labels and stores ChartBeans, which ChartAdapter draws as a bar, line or pie chart by the
 * selected chart type. Each period keeps its own page counter, visible position and refresh flag.
 * Swiping back past the first chart asks for a lower page number and puts that page's charts in
 * front of the current ones.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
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
 * Owns the three period lists and binds them through the inner ChartAdapter. It is its own click
 * listener, so the period tabs, the start button and the title bar areas all go through onClick.
 */
public class ObservalCardChartStatisticsActivity2 extends RHBaseActivity implements View.OnClickListener {

    /**
     * week、month、year
     */
    private TextView mWeekTv;
    private TextView mMonthTv;
    private TextView mYearTv;
    private TextView mStartObservalTv;
    private TitleBarHelper mTitleBarHelper;
    private ImageView mCenterIv;
    /**
     * True while the title arrow is turned to 180 degrees, that is, after an opening rotation and
     * before a closing one. onClick, the filter callback and onKeyDown flip it together with each
     * rotateAnim call.
     */
    private boolean mIsOpen;
    /**
     * 首次加载
     */
    private boolean mIsFirst;
    /**
     * 当前图表类型，取值 1~8
     */
    private String mChartType = "1";
    /**
     * week、month、year
     */
    private RecyclerView mWeekChartRcv;
    private RecyclerView mMonthChartRcv;
    private RecyclerView mYearChartRcv;
    /**
     * Created in initData before the first request. onDestroy cancels its outstanding requests,
     * and the null check there covers a destroy that happens before initData.
     */
    private CommonModel mCommonModel;
    /**
     * One dialog shared by every request. During the first load, initData shows it and the
     * location and department chain closes it. After that, each chart request shows it and closes
     * it in its own callback.
     */
    private LoadingProgressDialog mLoadingProgressDialog;
    /**
     * Backing list for the week RecyclerView. The adapter holds this same instance, so the code
     * only clears it or inserts into it and never replaces it.
     */
    private List<ChartBean> mWeekChartList = new ArrayList<>();
    private List<ChartBean> mMonthChartList = new ArrayList<>();
    private List<ChartBean> mYearChartList = new ArrayList<>();
    /**
     * Built on the first tap of the title center and then kept, so it holds whatever location and
     * department lists were stored at that moment.
     */
    private ObservalCardChartStatisticsPopupWindow mStatisticsDialog;
    /**
     * Null until the first non-empty week response arrives. Whether it is null decides if
     * setWeekChartData sets up the RecyclerView or only notifies it.
     */
    private ChartAdapter mWeekChartAdapter;
    private ChartAdapter mMonthChartAdapter;
    private ChartAdapter mYearChartAdapter;
    /**
     * 搜索类型
     */
    private String mSearchTime = "week";
    /**
     * 分页
     */
    private int mWeekCurrPage;
    /**
     * Like the week counter, starts at 0 and goes negative as older pages are requested. A failed
     * page-back request raises it by one again, and a filter choice resets it to 0.
     */
    private int mMonthCurrPage;
    private int mYearCurrPage;
    /**
     * 可见item position
     */
    private int mWeekChartPosition;
    /**
     * Adapter index of the chart the month list shows. It is tracked by hand because the touch
     * handler consumes every event. Each load sets it to the last index of the batch, and swipes
     * and the item arrows move it one step.
     */
    private int mMonthChartPosition;
    private int mYearChartPosition;
    /**
     * 滑动查询
     */
    private boolean mIsSlide = true;
    /**
     * Start and end x of the current swipe, in view pixels. All three touch handlers share these,
     * which works because only one list is visible at a time.
     */
    private float mDownX;
    private float mUpX;
    /**
     * 是否刷新图表
     */
    private boolean mIsWeekRefresh;
    /**
     * The filter callback sets all three refresh flags. While a flag is set, a tab tap reloads
     * even a non-empty list, the parser clears the old charts first, and the touch handler ignores
     * gestures. Applying a response clears the flag.
     */
    private boolean mIsMonthRefresh;
    private boolean mIsYearRefresh;
    /**
     * 查询条件
     */
    private String mOfficeId;
    /**
     * Null until the filter popup reports a choice; from then on it is sent with every chart
     * request, together with the office id.
     */
    private String mAddressId;
    /**
     * The eight chart kinds handed to the filter popup; initData fills it once.
     */
    private List<ChartTypeBean> mChartTypeList = new ArrayList<>();
    /**
     * Set only when the location request succeeds, and the department list only when the
     * department request succeeds; otherwise both stay null.
     */
    private List<CheckAccidentLocationInfoBean> mLocationInfoBeanList;
    private List<DepartmentInfoBean> mDepartmentInfoBeanList;

    /**
     * initListener dereferences the view fields, so it relies on findView having filled them
     * first.
     */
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
        // The left and middle click listeners both register this activity, and its onClick handles
        // the title bar ids.
        mTitleBarHelper = new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("图形统计")
                .setMiddleImageRes(R.mipmap.down)
                .setMiddleClickListener(this)
                .setLeftClickListener(this);
        // The arrow image that rotateAnim turns.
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

    /**
     * Only the three tabs and the start button are wired here; the title bar listeners are set in
     * initTitle.
     */
    private void initListener() {
        mWeekTv.setOnClickListener(this);
        mMonthTv.setOnClickListener(this);
        mYearTv.setOnClickListener(this);
        mStartObservalTv.setOnClickListener(this);
    }

    private void initData() {
        // Builds the chart kinds in a fixed order. Entry i has the same drawing kind that
        // ChartAdapter uses for type id i plus one; for example, entry 3 is pie and type "4" draws
        // a pie.
        for (int i = 0; i < 8; i++) {
            ChartTypeBean chartTypeBean = new ChartTypeBean();
            if (i == 0) {
                chartTypeBean.name = "观察卡数量统计图";
                chartTypeBean.type = "bar";
            } else if (i == 1) {
                chartTypeBean.name = "各部门观察卡曲线图";
                chartTypeBean.type = "line";
            } else if (i == 2) {
                chartTypeBean.name = "不安全行为小项分布图";
                chartTypeBean.type = "bar";
            } else if (i == 3) {
                chartTypeBean.name = "不安全行为大项分布图";
                chartTypeBean.type = "pie";
            } else if (i == 4) {
                chartTypeBean.name = "安全观察卡数量统计图";
                chartTypeBean.type = "bar";
            } else if (i == 5) {
                chartTypeBean.name = "安全行为大项分布图";
                chartTypeBean.type = "pie";
            } else if (i == 6) {
                chartTypeBean.name = "安全行为小项分布图";
                chartTypeBean.type = "bar";
            } else if (i == 7) {
                chartTypeBean.name = "各观察人类别观察卡曲线图";
                chartTypeBean.type = "line";
            }
            mChartTypeList.add(chartTypeBean);
        }
        // mIsFirst must be set before getChartData, so that this first request leaves the dialog
        // alone. The dialog is shown here once, and the location and department chain dismisses
        // it.
        mIsFirst = true;
        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        mLoadingProgressDialog.show();
        mCommonModel = new CommonModel(mActivity);
        // Loads week page 0 for type "1" with no location or office filter. Both requests start
        // before either returns.
        getChartData(mWeekCurrPage, mSearchTime);
        getAccidentLocation();
    }

    @Override
    public void onClick(View scrollView) {
        // The parameter is whichever view was clicked; its id selects the case.
        switch (scrollView.getId()) {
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
                // Shows the week list and fetches only when it is empty or a filter refresh is
                // pending. Otherwise the cached charts stay, along with their page counter and
                // position.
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
                // A pending refresh passes the stored month counter, which the filter callback has
                // already reset to 0.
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
                // Same rule as the other tabs: switching back to a loaded year list makes no
                // request.
                if (mYearChartList.size() < 1 || mIsYearRefresh) {
                    getChartData(mYearCurrPage, mSearchTime);
                }
                break;
            case R.id.start_observal_tv:
                startActivity(WriteObsevalCardActivity.class);
                break;
            // Left title area closes the screen.
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.titlebar_center_rl:
                if (mStatisticsDialog == null) {
                    // Created on the first tap with the lists stored so far. onFilter receives the
                    // chart type, a location id and an office id from the popup.
                    mStatisticsDialog = new ObservalCardChartStatisticsPopupWindow(mActivity, mChartTypeList, mLocationInfoBeanList, mDepartmentInfoBeanList) {
                        @Override
                        public void onFilter(String chartType, String id, String officeId) {
                            // Closes the arrow, stores the new query, then resets to the week tab
                            // on page 0 in every period.
                            rotateAnim(180, 0);
                            mIsOpen = false;
                            mChartType = chartType;
                            mAddressId = id;
                            mOfficeId = officeId;
                            /**
                             * 查询参数重置
                             */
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
                            /**
                             * 从首页重新加载数据
                             */
                            mIsWeekRefresh = true;
                            mIsMonthRefresh = true;
                            mIsYearRefresh = true;
                            getChartData(mWeekCurrPage, mSearchTime);
                        }
                    };
                }
                // Toggles the arrow direction. Either rotation ends by calling show on the popup,
                // so opening and closing both go through that call.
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
     * 下拉动画
     *
     * @param fromDegrees 旋转的开始角度
     * @param toDegrees   旋转的结束角度
     */
    public void rotateAnim(float fromDegrees, float toDegrees) {
        // Rotates around the image center (half its width and height) for 200 ms at a linear rate.
        Animation anim = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after every rotation, opening or closing, and anchors the popup at the
                // title bar. mStatisticsDialog already exists here, because every caller runs only
                // once it is built.
                mStatisticsDialog.show(mTitleBarHelper.mTitleRl);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Keeps the image at the end angle, so the next rotation starts from where this one
        // stopped.
        anim.setFillAfter(true);
        anim.setDuration(200);
        LinearInterpolator interpolator = new LinearInterpolator();
        anim.setInterpolator(interpolator);
        mCenterIv.startAnimation(anim);
    }

    /**
     * For any key pressed while the popup is showing, turns the arrow back and returns false
     * without calling super, so that key skips the activity's default handling. Otherwise it
     * defers to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mStatisticsDialog != null && mStatisticsDialog.isShow()) {
            rotateAnim(180, 0);
            mIsOpen = false;
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 获取事故地点列表
     */
    public void getAccidentLocation() {
        // On success, always starts the department request, which then dismisses the loading
        // dialog. The location list is stored only when the bean is non-null. On failure,
        // first-load mode ends and the dialog closes without a department request.
        mCommonModel.checkAccidentLocation(new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                mIsFirst = false;
                // Parent id "1" with the other parameters null. The result fills
                // mDepartmentInfoBeanList.
                getDepartmentList("1", null, null, null);
                CheckAccidentLocationListBean checkAccidentLocationListBean = (CheckAccidentLocationListBean) obj;
                if (checkAccidentLocationListBean != null) {
                    mLocationInfoBeanList = checkAccidentLocationListBean.list;
                }
            }

            @Override
            public void resFailure(String errorMessage) {
                mIsFirst = false;
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    /**
     * 获取单位所在的部门列表
     */
    public void getDepartmentList(String pid, String flag, String type, String ids) {
        mCommonModel.getDepartmentList(pid, flag, type, ids, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                mLoadingProgressDialog.dismiss();
                // Cast as is; the model must return a list of DepartmentInfoBean for this call.
                mDepartmentInfoBeanList = (List<DepartmentInfoBean>) object;
            }

            @Override
            public void resFailure(String errorMessage) {
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    /**
     * 获取统计图表数据
     */
    public void getChartData(int currPage, String searchTime) {
        // In first-load mode the dialog belongs to initData and the location chain, so this
        // request neither shows nor dismisses it.
        if (!mIsFirst) {
            mLoadingProgressDialog.show();
        }
        // The callback captures searchTime and currPage, so a response goes to the period it was
        // requested for, even if the user has switched tabs since.
        mCommonModel.checkStatisticsData(Urls.CHECK_OBSEARVAL_CARD_CHART_DATA, searchTime, currPage, mOfficeId, mAddressId, mChartType, new ResponseResult() {
            @Override
            public void resSuccess(Object object) {
                if (!mIsFirst) {
                    mLoadingProgressDialog.dismiss();
                }
                // Each element becomes one chart page. A null or empty list goes to the else
                // branch.
                List<ChartStatisticInfoBean> chartStatisticInfoBeanList = (List<ChartStatisticInfoBean>) object;
                if (chartStatisticInfoBeanList != null && chartStatisticInfoBeanList.size() > 0) {
                    if (searchTime.equals("week")) {
                        setWeekChartData(chartStatisticInfoBeanList);
                    } else if (searchTime.equals("month")) {
                        setMonthChartData(chartStatisticInfoBeanList);
                    } else if (searchTime.equals("year")) {
                        setYearChartData(chartStatisticInfoBeanList);
                    }
                } else {
                    /**
                     * 无数据时清空待刷新的图表
                     */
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
            public void resFailure(String errorMessage) {
                LogUtil.e("message:" + errorMessage);
                if (!mIsFirst) {
                    mLoadingProgressDialog.dismiss();
                }
                // This branches on the searchTime this request was made with, not on the currently
                // selected tab. A failed page-back request raises the page again to undo the
                // pre-decrement made by the swipe, so the next swipe asks for the same page. Page
                // 0 is left as is.
                if (searchTime.equals("week")) {
                    if (mWeekCurrPage != 0) {
                        mWeekCurrPage = mWeekCurrPage + 1;
                    }
                } else if (searchTime.equals("month")) {
                    if (mMonthCurrPage != 0) {
                        mMonthCurrPage = mMonthCurrPage + 1;
                    }
                } else if (searchTime.equals("year")) {
                    if (mYearCurrPage != 0) {
                        mYearCurrPage = mYearCurrPage + 1;
                    }
                }
            }
        });
    }

    /**
     * 解析周图表
     */
    private void setWeekChartData(List<ChartStatisticInfoBean> chartStatisticInfoBeanList) {
        // Without a pending refresh, the old charts are kept and the new batch goes in front of
        // them. With one, the old charts are removed first.
        if (mIsWeekRefresh && mWeekChartList.size() > 0) {
            mWeekChartList.clear();
        }
        // add(i, bean) places the batch in server order at indices 0 to n-1. Example: with 3
        // charts shown, an older page of 4 takes indices 0 to 3, and the earlier charts move to 4
        // to 6.
        for (int i = 0; i < chartStatisticInfoBeanList.size(); i++) {
            ChartBean chartBean = new ChartBean();
            ChartStatisticInfoBean chartStatisticInfoBean = chartStatisticInfoBeanList.get(i);
            List<XAxisBean> xAxisBeanList = chartStatisticInfoBean.xAxis;
            List<String> xName = new ArrayList<>();
            // Only the first XAxisBean is read. A page without x axis data leaves the bean's xAxis
            // and dateLimit unset.
            if (xAxisBeanList != null && xAxisBeanList.size() > 0) {
                XAxisBean xAxisBean = xAxisBeanList.get(0);
                ArrayList<String> datas = xAxisBean.data;
                // Types 3 and 7 keep the server's x strings as labels and set no date range. Other
                // types read each x string as a date and label it by day of month.
                if (mChartType.equals("3") || mChartType.equals("7")) {
                    chartBean.xAxis = datas;
                } else {
                    for (int x = 0; x < datas.size(); x++) {
                        String textValue = datas.get(x);
                        Date date = DateUtil.parse(textValue, null);
                        String week = DateUtil.format(date, "dd");
                        // Drops a leading zero from the day. "05" has its zero at index 0, so
                        // split("0") gives "" and "5", and the label is "5". "10" has its zero at
                        // index 1, so it stays "10".
                        if (week.contains("0") && week.indexOf("0") == 0) {
                            String[] split = week.split("0");
                            xName.add(split[1]);
                        } else {
                            xName.add(week);
                        }
                    }
                    chartBean.xAxis = xName;
                    // The first and last raw x strings joined by "~". The adapter shows it above
                    // the chart for types 1, 2, 5 and 8.
                    chartBean.dateLimit = datas.get(0) + "~" + datas.get(datas.size() - 1);
                }
            }
            // Series, legend and remark pass through unchanged; ChartAdapter picks the ones each
            // type needs.
            chartBean.series = chartStatisticInfoBean.series;
            chartBean.legend = chartStatisticInfoBean.legend;
            chartBean.remark = chartStatisticInfoBean.remark;
            mWeekChartList.add(i, chartBean);
        }
        // Points at the last chart of the new batch. After a fresh load that is the last page
        // item. After a page-back insert it is the chart just before the previously first one, so
        // viewing continues from where the swipe started.
        mWeekChartPosition = chartStatisticInfoBeanList.size() - 1;
        // On the first non-empty response: set up a horizontal list, bind the adapter to the
        // shared list, jump to the last chart and install the swipe handler. Later responses only
        // notify and jump.
        if (mWeekChartAdapter == null) {
            if (mIsWeekRefresh) {
                mIsWeekRefresh = false;
            }
            mWeekChartRcv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            mWeekChartAdapter = new ChartAdapter(mActivity,mWeekChartList,R.layout.item_chart_view);
            mWeekChartRcv.setAdapter(mWeekChartAdapter);
            mWeekChartRcv.scrollToPosition(chartStatisticInfoBeanList.size() - 1);
            mIsSlide = true;
            // Paging is done by hand. The handler returns true for every event, so the
            // RecyclerView never scrolls by dragging, and each finished gesture moves at most one
            // chart.
            mWeekChartRcv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Gestures are ignored while a refresh is pending, so no page-back request
                    // goes out for data that is about to be cleared.
                    if (!mIsWeekRefresh) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mDownX = event.getX();
                                mIsSlide = false;
                                break;
                            case MotionEvent.ACTION_UP:
                                mIsSlide = true;
                                mUpX = event.getX();
                                // A rightward move of more than 80 px goes back one chart, or
                                // requests the next lower page when the list is at index 0.
                                // Example: down at 300, up at 420, difference 120; at position 2
                                // the list scrolls to 1.
                                if (mUpX - mDownX > 80) {
                                    if (mWeekChartPosition == 0) {
                                        mLoadingProgressDialog.show();
                                        // Pre-decrement, so the request carries the new page
                                        // number. From page 0 it asks for -1.
                                        getChartData(--mWeekCurrPage, mSearchTime);
                                    } else {
                                        mWeekChartRcv.smoothScrollToPosition(--mWeekChartPosition);
                                    }
                                } else if ((mDownX - mUpX) > 80) {
                                    // A leftward move of more than 80 px goes forward one chart.
                                    // At the last index nothing happens, because swipes never
                                    // fetch higher page numbers.
                                    if (mWeekChartPosition != mWeekChartList.size() - 1) {
                                        mWeekChartRcv.smoothScrollToPosition(++mWeekChartPosition);
                                    }
                                }
                                break;
                            // mDownX is taken from ACTION_DOWN, which clears mIsSlide so MOVE
                            // keeps it. MOVE records a start point only if no DOWN was seen.
                            // mIsSlide is reset on UP, so each gesture records one start point.
                            case MotionEvent.ACTION_MOVE:
                                if (mIsSlide) {
                                    mDownX = event.getX();
                                    mIsSlide = false;
                                }
                                break;
                        }
                    }
                    // Returns true even while gestures are ignored, so a pending refresh also
                    // blocks dragging.
                    return true;
                }
            });
        } else {
            // The list already holds the new charts, so notifying the existing adapter and jumping
            // to the batch's last index is enough.
            mWeekChartAdapter.notifyDataSetChanged();
            mWeekChartRcv.scrollToPosition(chartStatisticInfoBeanList.size() - 1);
            if (mIsWeekRefresh) {
                mIsWeekRefresh = false;
            }
        }
    }

    /**
     * 解析月图表
     */
    private void setMonthChartData(List<ChartStatisticInfoBean> chartStatisticInfoBeanList) {
        // Same flow as the week parser, using the month list, counter, position and refresh flag.
        if (mIsMonthRefresh && mMonthChartList.size() > 0) {
            mMonthChartList.clear();
        }
        for (int i = 0; i < chartStatisticInfoBeanList.size(); i++) {
            ChartBean chartBean = new ChartBean();
            ChartStatisticInfoBean chartStatisticInfoBean = chartStatisticInfoBeanList.get(i);
            List<XAxisBean> xAxisBeanList = chartStatisticInfoBean.xAxis;
            List<String> xName = new ArrayList<>();
            if (xAxisBeanList != null && xAxisBeanList.size() > 0) {
                XAxisBean xAxisBean = xAxisBeanList.get(0);
                ArrayList<String> datas = xAxisBean.data;
                if (mChartType.equals("3") || mChartType.equals("7")) {
                    chartBean.xAxis = datas;
                } else {
                    // Day-of-month labels as in the week parser; e.g. "09" becomes "9" and "23"
                    // stays "23".
                    for (int x = 0; x < datas.size(); x++) {
                        String textValue = datas.get(x);
                        Date date = DateUtil.parse(textValue, null);
                        String week = DateUtil.format(date, "dd");
                        if (week.contains("0") && week.indexOf("0") == 0) {
                            String[] split = week.split("0");
                            xName.add(split[1]);
                        } else {
                            xName.add(week);
                        }
                    }
                    chartBean.xAxis = xName;
                    chartBean.dateLimit = datas.get(0) + "~" + datas.get(datas.size() - 1);
                }
            }
            chartBean.series = chartStatisticInfoBean.series;
            chartBean.legend = chartStatisticInfoBean.legend;
            chartBean.remark = chartStatisticInfoBean.remark;
            mMonthChartList.add(i, chartBean);
        }
        // Last index of the new batch, as for week.
        mMonthChartPosition = chartStatisticInfoBeanList.size() - 1;
        if (mMonthChartAdapter == null) {
            if (mIsMonthRefresh) {
                mIsMonthRefresh = false;
            }
            mMonthChartRcv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            mMonthChartAdapter = new ChartAdapter(mActivity,mMonthChartList,R.layout.item_chart_view);
            mMonthChartRcv.setAdapter(mMonthChartAdapter);
            mMonthChartRcv.scrollToPosition(chartStatisticInfoBeanList.size() - 1);
            // Same handler as the week list, tied to the month position and counter. It shares
            // mDownX, mUpX and mIsSlide with the other lists.
            mMonthChartRcv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!mIsMonthRefresh) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mDownX = event.getX();
                                mIsSlide = false;
                                break;
                            case MotionEvent.ACTION_UP:
                                mIsSlide = true;
                                mUpX = event.getX();
                                if (mUpX - mDownX > 80) {
                                    if (mMonthChartPosition == 0) {
                                        mLoadingProgressDialog.show();
                                        // Asks for one page lower on the month list; a failure
                                        // raises the counter back in getChartData.
                                        getChartData(--mMonthCurrPage, mSearchTime);
                                    } else {
                                        mMonthChartRcv.smoothScrollToPosition(--mMonthChartPosition);
                                    }
                                } else if ((mDownX - mUpX) > 80) {
                                    if (mMonthChartPosition != mMonthChartList.size() - 1) {
                                        mMonthChartRcv.smoothScrollToPosition(++mMonthChartPosition);
                                    }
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
            mMonthChartRcv.scrollToPosition(chartStatisticInfoBeanList.size() - 1);
            if (mIsMonthRefresh) {
                mIsMonthRefresh = false;
            }
        }
    }

    /**
     * 解析年图表
     */
    private void setYearChartData(List<ChartStatisticInfoBean> chartStatisticInfoBeanList) {
        // Same flow as the week parser, using the year list, counter, position and refresh flag.
        if (mIsYearRefresh && mYearChartList.size() > 0) {
            mYearChartList.clear();
        }
        for (int i = 0; i < chartStatisticInfoBeanList.size(); i++) {
            ChartBean chartBean = new ChartBean();
            ChartStatisticInfoBean chartStatisticInfoBean = chartStatisticInfoBeanList.get(i);
            List<XAxisBean> xAxisBeanList = chartStatisticInfoBean.xAxis;
            List<String> xName = new ArrayList<>();
            if (xAxisBeanList != null && xAxisBeanList.size() > 0) {
                XAxisBean xAxisBean = xAxisBeanList.get(0);
                ArrayList<String> datas = xAxisBean.data;
                if (mChartType.equals("3") || mChartType.equals("7")) {
                    chartBean.xAxis = datas;
                } else {
                    for (int x = 0; x < datas.size(); x++) {
                        String textValue = datas.get(x);
                        // Year x strings are parsed with the pattern yyyy-MM and labelled by month
                        // number, so "01" becomes "1" and "12" stays "12".
                        Date date = DateUtil.parse(textValue, "yyyy-MM");
                        String week = DateUtil.format(date, "MM");
                        if (week.contains("0") && week.indexOf("0") == 0) {
                            String[] split = week.split("0");
                            xName.add(split[1]);
                        } else {
                            xName.add(week);
                        }
                    }
                    chartBean.xAxis = xName;
                    chartBean.dateLimit = datas.get(0) + "~" + datas.get(datas.size() - 1);
                }
            }
            chartBean.series = chartStatisticInfoBean.series;
            chartBean.legend = chartStatisticInfoBean.legend;
            chartBean.remark = chartStatisticInfoBean.remark;
            mYearChartList.add(i, chartBean);
        }
        // Last index of the new batch, as for week.
        mYearChartPosition = chartStatisticInfoBeanList.size() - 1;
        if (mYearChartAdapter == null) {
            if (mIsYearRefresh) {
                mIsYearRefresh = false;
            }
            mYearChartRcv.setLayoutManager(new WrapContentLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            mYearChartAdapter = new ChartAdapter(mActivity,mYearChartList,R.layout.item_chart_view);
            mYearChartRcv.setAdapter(mYearChartAdapter);
            mYearChartRcv.scrollToPosition(chartStatisticInfoBeanList.size() - 1);
            // Same swipe handler again, tied to the year position and counter.
            mYearChartRcv.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (!mIsYearRefresh) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                mDownX = event.getX();
                                mIsSlide = false;
                                break;
                            case MotionEvent.ACTION_UP:
                                mIsSlide = true;
                                mUpX = event.getX();
                                if (mUpX - mDownX > 80) {
                                    if (mYearChartPosition == 0) {
                                        mLoadingProgressDialog.show();
                                        getChartData(--mYearCurrPage, mSearchTime);
                                    } else {
                                        mYearChartRcv.smoothScrollToPosition(--mYearChartPosition);
                                    }
                                } else if ((mDownX - mUpX) > 80) {
                                    if (mYearChartPosition != mYearChartList.size() - 1) {
                                        mYearChartRcv.smoothScrollToPosition(++mYearChartPosition);
                                    }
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
            mYearChartRcv.scrollToPosition(chartStatisticInfoBeanList.size() - 1);
            if (mIsYearRefresh) {
                mIsYearRefresh = false;
            }
        }
    }

    /**
     * Draws every series of one chart page as a line over shared x slots 1 to n. Labels come from
     * xName, and each line's name comes from the legend list by series index.
     */
    private void initLineChart(final LineChart chart, final List<String> xName, List<String> lineNameList, List<ChartDataBean> series) {
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.setDrawGridBackground(false);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        chart.setScaleYEnabled(false);
        chart.setPinchZoom(true);
        // X轴
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // Month shows 23 labels and year 12; week keeps the chart's default count.
        if (mSearchTime.equals("month")) {
            xAxis.setLabelCount(23);
        } else if (mSearchTime.equals("year")) {
            xAxis.setLabelCount(12);
        }
        xAxis.setDrawGridLines(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String textValue = "";
                // Maps slot v to xName[v-1] only for whole values from 1 to xName.size(); any
                // other position gets an empty label. On the month view, unless zoomed beyond
                // 1.5x, even slots show "." to thin the labels. Example: with 30 days, slot 4
                // shows "." and slot 5 shows xName[4].
                if (value > 0 && value < xName.size() + 1) {
                    if (value == (int) value) {
                        if (value % 2 == 0 && chart.getScaleX() < 1.5 && mSearchTime.equals("month")) {
                            textValue = ".";
                        } else {
                            textValue = xName.get((int) value - 1);
                        }
                    }
                }
                return textValue;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        // Y轴
        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        leftAxis.setDrawAxisLine(true);
        // Y轴最小值为0
        leftAxis.setAxisMinValue(0);
        chart.getAxisRight().setEnabled(false);
        String name = "";
        ArrayList<ILineDataSet> iLineDataSets = new ArrayList<>();
        for (int i = 0; i < series.size(); i++) {
            ChartDataBean chartDataBean = series.get(i);
            List<ChartDataListBean> data = chartDataBean.data;
            // When a legend list exists, the name is taken by series index. Otherwise every line
            // keeps the empty name.
            if (lineNameList != null && lineNameList.size() > 0) {
                name = lineNameList.get(i);
            }
            // A series with no points adds no line. The next series still takes its colour from
            // its own index.
            if (data != null && data.size() > 0) {
                // Colours go through JOYFUL_COLORS by series index and wrap back to its start past
                // the end of the palette.
                int chartColor = ColorTemplate.JOYFUL_COLORS[i % ColorTemplate.JOYFUL_COLORS.length];
                setLineChartData(chart, data, chartColor, name, xName, iLineDataSets);
            }
        }
        LineData lineData = new LineData(iLineDataSets);
        chart.setData(lineData);
        // The x range runs from 1 to n+1 to match the 1-based entries. Slot n+1 has no label,
        // which leaves room after the last point.
        chart.getXAxis().setAxisMinimum(1);
        chart.getXAxis().setAxisMaximum(xName.size() + 1);
        chart.invalidate();
        chart.animateXY(2500, 2500);
        // 图例
        Legend legend = chart.getLegend();
        legend.setWordWrapEnabled(true);
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setFormSize(12f);
        legend.setXEntrySpace(2f);
        legend.setYEntrySpace(2f);
        legend.setDirection(Legend.LegendDirection.LEFT_TO_RIGHT);
        legend.setForm(Legend.LegendForm.LINE);
    }

    /**
     * Builds one line data set with points at x = 1 to size, in the given colour and under the
     * given name, and appends it to the caller's list.
     */
    private void setLineChartData(LineChart chart, List<ChartDataListBean> data, int chartColor, String name, final List<String> xName, ArrayList<ILineDataSet> iLineDataSets) {
        ArrayList<Entry> values = new ArrayList<Entry>();
        // Example: values 4, 0, 7 become points (1,4), (2,0), (3,7).
        for (int j = 1; j < data.size() + 1; j++) {
            ChartDataListBean chartDataListBean = data.get(j - 1);
            values.add(new BarEntry(j, chartDataListBean.value));
        }
        LineDataSet ldata = new LineDataSet(values, name);
        ldata.setColor(Color.BLACK);
        ldata.setCircleColor(Color.WHITE);
        ldata.setLineWidth(1.75f);
        ldata.setCircleRadius(3f);
        ldata.setDrawCircleHole(false);
        ldata.setValueTextSize(9f);
        // Uses a drawable fill from API 18 up, and a plain fill colour below it.
        if (Utils.getSDKInt() >= 18) {
            Drawable drawable = ContextCompat.getDrawable(this, R.drawable.fade_red);
            ldata.setFillDrawable(drawable);
        } else {
            ldata.setFillColor(Color.BLACK);
        }
        // Replaces the black set above, so the line and its legend entry take the series colour.
        ldata.setColor(chartColor);
        iLineDataSets.add(ldata);
    }

    /**
     * Configures one bar chart and draws only the first series, in the fixed colour
     * JOYFUL_COLORS[1] with an empty data set label.
     */
    private void initBarChart(final BarChart chart, final List<String> xName, List<ChartDataBean> series) {
        Description description = new Description();
        description.setText("");
        chart.setDescription(description);
        chart.setPinchZoom(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setDrawValueAboveBar(true);
        chart.setTouchEnabled(true);
        chart.setDragEnabled(true);
        // X轴
        XAxis xAxis = chart.getXAxis();
        // Granularity 1 keeps labels on whole slots, which the formatter's integer check expects.
        xAxis.setGranularity(1f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        // 类别图形
        if (mChartType.equals("3") || mChartType.equals("7")) {
            xAxis.setLabelCount(3);
        } else {
            if (mSearchTime.equals("month")) {
                xAxis.setLabelCount(23);
            } else if (mSearchTime.equals("year")) {
                xAxis.setLabelCount(12);
            }
        }
        xAxis.setDrawGridLines(true);
        xAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                String textValue = "";
                // Same slot-to-label mapping as the line chart: 1-based, empty outside 1 to n, and
                // "." on even month slots unless zoomed in.
                if (value > 0 && value < xName.size() + 1) {
                    if (value == (int) value) {
                        if (value % 2 == 0 && chart.getScaleX() < 1.5 && mSearchTime.equals("month")) {
                            textValue = ".";
                        } else {
                            textValue = xName.get((int) value - 1);
                        }
                    }
                }
                return textValue;
            }

            @Override
            public int getDecimalDigits() {
                return 0;
            }
        });
        // Y轴
        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawGridLines(true);
        chart.getAxisRight().setEnabled(false);
        chart.getAxisRight().setEnabled(false);
        String name = "";
        int chartColor = ColorTemplate.JOYFUL_COLORS[1];

        /**
         * 柱状图只取第一组数据
         */
        ChartDataBean chartDataBean = series.get(0);
        List<ChartDataListBean> data = chartDataBean.data;
        // An empty first series clears the chart, so a reused item view shows no bars left from an
        // earlier binding.
        if (data != null && data.size() > 0) {
            setBarChartData(chart, data, chartColor, name);
        } else {
            chart.clear();
            chart.invalidate();
        }
    }

    /**
     * Bars sit at x = 1 to size with width 0.5, and values are drawn above them.
     */
    private void setBarChartData(BarChart chart, List<ChartDataListBean> data, int chartColor, String name) {
        ArrayList<BarEntry> yValues = new ArrayList<BarEntry>();
        // Type 7 plots values as given and leaves the y minimum to the chart.
        if (mChartType.equals("7")) {
            for (int i = 1; i < data.size() + 1; i++) {
                ChartDataListBean chartDataListBean = data.get(i - 1);
                yValues.add(new BarEntry(i, chartDataListBean.value));
            }
        } else {
            // Other types pin the y axis at 0, and a zero value is entered as -50, so its bar lies
            // below the drawn range while its slot stays in place. Example: values 3, 0, 5 give
            // entries (1,3), (2,-50), (3,5).
            chart.getAxisLeft().setAxisMinimum(0);
            for (int i = 1; i < data.size() + 1; i++) {
                ChartDataListBean chartDataListBean = data.get(i - 1);
                if (chartDataListBean.value != 0) {
                    yValues.add(new BarEntry(i, chartDataListBean.value));
                } else {
                    yValues.add(new BarEntry(i, -50f));
                }
            }
        }
        BarDataSet set1 = new BarDataSet(yValues, "");
        set1.setColors(chartColor);
        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        BarData barData = new BarData(dataSets);
        barData.setValueTextSize(10f);
        barData.setBarWidth(0.5f);
        chart.setData(barData);
        // The x axis runs from 0 to size+1, leaving one empty slot on each side; for example, 5
        // bars span 0 to 6.
        chart.getXAxis().setAxisMinimum(0);
        chart.getXAxis().setAxisMaximum(data.size() + 1);
        chart.invalidate();
        chart.animateXY(3000, 3000);
        chart.setDrawGridBackground(false);
        chart.getLegend().setEnabled(false);
    }

    /**
     * Sets up a pie with a centre hole, percent values and a vertical legend at the top left, then
     * fills it through setPieChartData and animates it.
     */
    private void initPieChart(PieChart chart, List<ChartDataListBean> data) {
        // Each slice shows its share of the total, so scaling every value by the same factor does
        // not change what is displayed.
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(20.f, 10.f, 5.f, 5.f);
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
        /**
         * 图形数据
         */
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

    private void setPieChartData(PieChart chart, List<ChartDataListBean> pieData) {
        ArrayList<PieEntry> entries = new ArrayList<PieEntry>();
        if (pieData != null && pieData.size() > 0) {
            for (int i = 0; i < pieData.size(); i++) {
                ChartDataListBean chartDataListBean = pieData.get(i);
                // Each value is multiplied by 10 and labelled with the item's name. The shares
                // stay the same: values 2 and 3 become 20 and 30 and still show as 40% and 60%.
                entries.add(new PieEntry(chartDataListBean.value * 10, chartDataListBean.name));
            }
            PieDataSet dataSet = new PieDataSet(entries, "");
            dataSet.setSliceSpace(3f);
            dataSet.setSelectionShift(5f);
            ArrayList<Integer> colors = new ArrayList<Integer>();
            // 多种颜色
            for (int c : ColorTemplate.JOYFUL_COLORS) colors.add(c);
            // The palette is JOYFUL_COLORS plus holo blue. The data set reuses these colours in
            // order when there are more slices than colours.
            colors.add(ColorTemplate.getHoloBlue());
            dataSet.setColors(colors);
            PieData data = new PieData(dataSet);
            data.setValueFormatter(new PercentFormatter());
            chart.setData(data);
            // 清除高亮
            chart.highlightValues(null);
            chart.invalidate();
        } else {
            // A null or empty list clears the chart, so it shows its no-data text.
            chart.clear();
            chart.invalidate();
        }
    }

    /**
     * Cancels pending model requests after the base class teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
    }

    /**
     * Binds one ChartBean into the shared item layout, which holds a bar, a line and a pie chart.
     * The selected chart type decides which one is visible and how it is filled.
     */
    public class ChartAdapter extends BaseRecycleViewAdapter<ChartBean> {

        public ChartAdapter(Activity activity, List<ChartBean> datas, int layoutId) {
            super(activity, datas, layoutId);
        }

        /**
         * The type is read from the activity at bind time, so after a filter every list draws with
         * the new type once it is notified.
         */
        @Override
        public void convert(RecycleCommonViewHolder holder, ChartBean chartBean, final int position) {
            // Types 1 and 5 show the date range and a bar chart of the first series with day or
            // month labels.
            if (mChartType.equals("1") || mChartType.equals("5")) {
                holder.setText(R.id.item_date_tv, chartBean.dateLimit);
                BarChart barChart = holder.getView(R.id.item_bar_chart);
                LineChart lineChart = holder.getView(R.id.item_line_chart);
                PieChart pieChart = holder.getView(R.id.item_pie_chart);
                lineChart.setVisibility(View.GONE);
                pieChart.setVisibility(View.GONE);
                barChart.setVisibility(View.VISIBLE);
                /**
                 * 筛选数据
                 */
                List<ChartDataBean> series = chartBean.series;
                List<String> xName = chartBean.xAxis;
                if (series != null && series.size() > 0) {
                    initBarChart(barChart, xName, series);
                }
            }
            // Types 3 and 7 show the remark instead of a date range, and a bar chart with the
            // server's own x labels.
            if (mChartType.equals("3") || mChartType.equals("7")) {
                holder.setText(R.id.item_date_tv, chartBean.remark);
                BarChart barChart = holder.getView(R.id.item_bar_chart);
                LineChart lineChart = holder.getView(R.id.item_line_chart);
                PieChart pieChart = holder.getView(R.id.item_pie_chart);
                lineChart.setVisibility(View.GONE);
                pieChart.setVisibility(View.GONE);
                barChart.setVisibility(View.VISIBLE);
                /**
                 * 筛选数据
                 */
                List<ChartDataBean> series = chartBean.series;
                List<String> xName = chartBean.xAxis;

                if (series != null && series.size() > 0) {
                    initBarChart(barChart, xName, series);
                }
            } else if (mChartType.equals("2") || mChartType.equals("8")) {
                holder.setText(R.id.item_date_tv, chartBean.dateLimit);
                BarChart barChart = holder.getView(R.id.item_bar_chart);
                LineChart lineChart = holder.getView(R.id.item_line_chart);
                PieChart pieChart = holder.getView(R.id.item_pie_chart);
                lineChart.setVisibility(View.VISIBLE);
                barChart.setVisibility(View.GONE);
                pieChart.setVisibility(View.GONE);
                /**
                 * 筛选数据
                 */
                List<ChartDataBean> series = chartBean.series;
                List<String> xName = chartBean.xAxis;
                // Line names come from legend.data when the bean has a legend; otherwise the lines
                // stay unnamed.
                List<String> lineNameList = null;
                LegendBean legend = chartBean.legend;
                if (legend != null) {
                    lineNameList = legend.data;
                }
                if (series != null && series.size() > 0) {
                    initLineChart(lineChart, xName, lineNameList, series);
                }
            } else if (mChartType.equals("4") || mChartType.equals("6")) {
                holder.setText(R.id.item_date_tv, chartBean.remark);
                BarChart barChart = holder.getView(R.id.item_bar_chart);
                LineChart lineChart = holder.getView(R.id.item_line_chart);
                PieChart pieChart = holder.getView(R.id.item_pie_chart);
                lineChart.setVisibility(View.GONE);
                barChart.setVisibility(View.GONE);
                pieChart.setVisibility(View.VISIBLE);
                // Set before the data, so an empty first series shows this text.
                pieChart.setNoDataText("没有数据呢(⊙o⊙)");
                /**
                 * 筛选数据
                 */
                List<ChartDataBean> series = chartBean.series;
                // Only the first series is drawn. When the series list is null or empty, the pie
                // is left as it was.
                if (series != null && series.size() > 0) {
                    ChartDataBean chartDataBean = series.get(0);
                    List<ChartDataListBean> data = chartDataBean.data;
                    initPieChart(pieChart, data);
                }
            }
            // position is captured at bind time. These arrows scroll from it and update the
            // position fields that the swipe handler keeps. They never load an older page.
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
            // The forward arrow stops at the last index of the current period's list, checked at
            // click time.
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
