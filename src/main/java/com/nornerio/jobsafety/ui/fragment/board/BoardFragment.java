/*
 * Shows a dashboard of collapsible, drag-sortable cards, one of which holds a nested list of
 * statistics charts loaded five at a time. getBoardData fetches the summary behind the gauge, the
 * meteorology charts and the count bars, while initSpecialChartData and onLoadMore request each
 * chart through the model picked by the first character of its type code. mCount holds the number
 * of replies still pending, and the reply that brings it to zero shows the data on first load or
 * ends a refresh, load-more or retry. Card order, collapse state and the chart list come from the
 * local database and are saved back in onDestroy.
 */
package com.nornerio.jobsafety.ui.fragment.board;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.BoardAdapter;
import com.nornerio.jobsafety.adapter.SpecialDataAdapter;
import com.nornerio.jobsafety.bean.BoardDataInfoBean;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.db.bean.CommonDataDBBean;
import com.nornerio.jobsafety.db.dao.CommonDataDao;
import com.nornerio.jobsafety.intf.OnRecyclerItemClickListener;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.BehaviorObservalModel;
import com.nornerio.jobsafety.model.CommonModel;
import com.nornerio.jobsafety.model.OSHAModel;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.ui.activitys.board.SpecialStatisticsChartActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent.AccidentChartStatisticsActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.perfmonitor.OSHAChartShowActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.ObservalCardChartStatisticsActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.sitesafety.RiskChartStatisticsActivity;
import com.nornerio.jobsafety.ui.activitys.slidemenu.specialmanager.SpecialChartStatisticsActivity;
import com.nornerio.jobsafety.util.BoardChartUtil;
import com.nornerio.jobsafety.view.DashboardView;
import com.nornerio.jobsafety.view.NoScrollLayoutManager;
import com.nornerio.jobsafety.view.StatisticsCountView;
import com.nornerio.jobsafety.view.WrapContentLinearLayoutManager;
import com.jb.chart_lib.ColorTemplate;
import com.jb.chart_lib.DensityUtil;
import com.jb.chart_lib.bean.ChartDataBean;
import com.jb.chart_lib.bean.ChartStatisticInfoBean;
import com.jb.chart_lib.bean.ChartValueBean;
import com.jb.chart_lib.bean.LegendBean;
import com.jb.chart_lib.bean.XAxisBean;
import com.jb.chart_lib.chart.view.BarChartView;
import com.jb.chart_lib.chart.view.FunnelView;
import com.jb.chart_lib.chart.view.LineAndBarChartView;
import com.jb.chart_lib.chart.view.LineChartView;
import com.jb.chart_lib.chart.view.MeteorologyChartView;
import com.jb.chart_lib.chart.view.PieChartShowView;
import com.norsavex.norsavex_library.base.RHBaseFragment;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.pulltorefresh.PullToRefreshLayoutTwo;
import com.norsavex.norsavex_library.pulltorefresh.PullableRecycleView;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Acts as its own pull-to-refresh listener: a pull down reloads the summary and then the first
 * chart page, and a pull up appends the next page of charts. init registers this listener on
 * mRefreshLayout, so findView must have bound that view before init runs.
 */
public class BoardFragment extends RHBaseFragment implements PullToRefreshLayoutTwo.OnRefreshListener {
    /**
     * Outer list of board cards; setData gives it its adapter. Its pull-up gesture is switched on
     * when a full first page of five charts leaves more to load, and switched off when the whole
     * list fits on one page or when onLoadMore finds nothing left.
     */
    private PullableRecycleView mRecyclerView;
    /**
     * 刷新
     */
    private PullToRefreshLayoutTwo mRefreshLayout;
    /**
     * 拖动排序
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Adapter for the outer cards, created in setData once the first load completes. Its bind
     * callback decides per card type which views to fill, and onMove swaps entries in mBoardTypes
     * before telling this adapter that an item moved.
     */
    private BoardAdapter mBoardAdapter;

    /**
     * Card order plus a per-card expanded flag (isSelected); type is one of "0" to "4" and picks
     * what the bind callback in setData fills. The list is reordered by dragging and saved as JSON
     * under Constant.BOARD_CHART in onDestroy, so both order and collapse state come back on the
     * next start.
     */
    private List<ChartTypeBean> mBoardTypes;

    /**
     * Model for the summary request, created on first use in getBoardData and cancelled in
     * onDestroy.
     */
    private CommonModel mCommonModel;

    /**
     * 首页信息数据
     */
    private BoardDataInfoBean mBoardDataInfoBean;

    /**
     * 最大值
     */
    private float mMaxNum;
    /**
     * Pixels per unit for the five count bars, set in getBoardData to the 160dp bar length divided
     * by mMaxNum, so the largest count fills the whole length. mMaxNum is compared but never
     * reset, so it keeps the largest count seen across refreshes, and mNumScale keeps its previous
     * value (1 at start) when every count is zero.
     */
    private float mNumScale = 1;
    /**
     * Pixels per percentage point for the three rate bars: the 160dp length divided by 100, so a
     * rate of 100 fills the same length as the largest count. Where 160dp is 480px the scale is
     * 4.8, and a rate of 25 draws a 120px bar.
     */
    private float mRateScale = 1;

    /**
     * 是否是第一次加载
     */
    private boolean mIsFirst = true;

    /**
     * Set by onRefresh and cleared by whichever reply finishes the refresh. While it is true, a
     * summary reply reloads the first chart page instead of counting itself off mCount, and the
     * last chart reply ends the pull-down gesture.
     */
    private boolean mIsRefresh;
    /**
     * Set by the error view's retry; it makes a failed summary request show the error view again
     * even while chart replies are still pending, that is, while mCount is above zero.
     */
    private boolean mIsError;
    /**
     * Set by onLoadMore while a page of chart requests is in flight; chart replies then end the
     * pull-up gesture once mCount reaches zero, instead of taking the first-load or single-row
     * branch.
     */
    private boolean mIsLoadMore;

    /**
     * 气象指数图数据
     */
    private ChartStatisticInfoBean mActionInfoBean;
    /**
     * Data for meteorology card "2", built from the trouble_* summary fields in
     * setRiskMeteChartData. It stays null until a summary request succeeds with a body, and the
     * card binds whatever value it holds at that moment.
     */
    private ChartStatisticInfoBean mRiskInfoBean;

    /**
     * 事故事件Model
     */
    private AccidentModel mAccidentModel;
    /**
     * 行为安全风险Model
     */
    private RiskManagerModel mRiskManagerModel;
    /**
     * 特殊管理Model
     */
    private SpecialManagerModel mSpecialManagerModel;
    /**
     * 行为观察卡Model
     */
    private BehaviorObservalModel mBehaviorObservalModel;
    /**
     * OSHA调研表Model
     */
    private OSHAModel mOshaModel;

    /**
     * Local store for the saved card list and chart list, keyed by Constant.USER_ID and a data
     * type. It is created in initData, before setData or onDestroy read from it.
     */
    private CommonDataDao mCommonDataDao;

    /**
     * 请求计数 count 小于或者等于0的时候再加载界面
     */
    private int mCount = 1;

    /**
     * Created on first need and shown for a single-chart retry or after the chart settings screen
     * returns. The chart reply that brings mCount to zero outside a refresh or load-more dismisses
     * it.
     */
    private LoadingProgressDialog mLoadingProgressDialog;


    /**
     * 增加的数据
     */
    private List<ChartTypeBean> mSpecialChartDatas = new ArrayList<>();

    /**
     * 第一次循环次数
     */
    private int mCycleCount;
    /**
     * 第一次循环剩余数
     */
    private int mCycleSurplusNum;

    /**
     * 统计图类型
     */
    private List<ChartTypeBean> mSpecialTypes;
    /**
     * Chart whose detail screen was opened last. The detail result is copied field by field into
     * this same object, which is also the entry in mSpecialChartDatas, so redrawing the nested
     * list shows the new filters and data.
     */
    private ChartTypeBean mChartInfoBean;
    /**
     * Adapter of the nested chart list inside card "4"; it is built on the first bind of that card
     * and only notified afterwards. Chart replies test it for null to learn whether the card list
     * exists yet, and call setData when it does not.
     */
    private SpecialDataAdapter mSpecialDataAdapter;
    /**
     * 加载下拉时的位置
     */
    private int mUpdatePosition;
    /**
     * 加载更多，加载的数据大小位置
     */
    private int mLoadSpecialCount;

    /**
     * Starts loading before the refresh listener is registered; initData sends the summary request
     * and the first chart page.
     */
    @Override
    protected void init() {
        initData();

        mRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Binds the pull-to-refresh container and its list; init, setData and initSpecialChartData all
     * use these two views.
     */
    @Override
    protected void findView(View view) {
        mRecyclerView = (PullableRecycleView) view.findViewById(R.id.pull_rcv);
        mRefreshLayout = (PullToRefreshLayoutTwo) view.findViewById(R.id.pull_refresh_layout);
    }

    /**
     * Sends the summary request first, then fills mSpecialTypes from the saved JSON row, or from
     * BoardChartUtil's defaults when this user has none, and requests the first chart page. The
     * page is started with 1 because mCount already holds 1 for the summary reply, which the page
     * size must not include.
     */
    private void initData() {
        showLoadingView();

        getBoardData();

        mCommonDataDao = new CommonDataDao(mContext);
        List<CommonDataDBBean> dbBeans = mCommonDataDao.queryData(Constant.USER_ID, Constant.SPECIAL_DATA_CHART);
        // Only the first saved row is read. If it parses to an empty list or null,
        // initSpecialChartData requests no chart, and the summary reply alone brings mCount to
        // zero.
        if (dbBeans != null && dbBeans.size() > 0) {
            mSpecialTypes = JSON.parseObject(dbBeans.get(0).data,
                    new TypeReference<List<ChartTypeBean>>(){}.getType());
            initSpecialChartData(1);
        } else {
            mSpecialTypes = BoardChartUtil.getChartList();
            initSpecialChartData(1);
        }
    }

    /**
     * 统计图数据
     */
    private void initSpecialChartData(int type){
        // Splits the chart list into full pages of five plus a remainder and queues the first
        // page. type is the number of replies already counted in mCount (1 on first load for the
        // summary, 0 on refresh or after the settings screen), so the loop runs mCount - type
        // times. With 12 charts there are 2 full pages and a remainder of 2: mCount goes from 1 to
        // 6, charts 0 to 4 are requested, and one full page is left for onLoadMore.
        if (mSpecialTypes != null && mSpecialTypes.size() > 0) {
            mCycleCount = mSpecialTypes.size() / 5;
            mCycleSurplusNum = mSpecialTypes.size() % 5;

            // A full first page may leave more to load, so pull-up is enabled and notData cleared.
            // With fewer than five charts everything fits here and pull-up is turned off. With
            // exactly 5 charts pull-up stays on, and the next onLoadMore finds nothing left and
            // turns it off.
            if (mCycleCount > 0) {
                mCount += 5;
                mLoadSpecialCount = 5;
                mCycleCount --;
                mRefreshLayout.notData = false;
                mRecyclerView.setCanPullUp(true);
            } else {
                mCount += mCycleSurplusNum;
                mLoadSpecialCount = mCycleSurplusNum;
                mRecyclerView.setCanPullUp(false);
            }

            // Each chart is appended to mSpecialChartDatas before its request goes out, so the row
            // is present when its reply notifies the adapter. The entries are the same objects as
            // in mSpecialTypes, in the same order from index 0. The row title click relies on this
            // when it looks the bean up in mSpecialTypes by row position.
            for (int i = 0; i < mCount - type; i++) {
                ChartTypeBean typeBean = mSpecialTypes.get(i);
                mSpecialChartDatas.add(typeBean);

                adoptChartTypeGetData(typeBean);
            }
        }
    }

    /**
     * 迭代类型获取数据
     * @param typeBean  统计图类型
     */
    private void adoptChartTypeGetData(ChartTypeBean typeBean) {
        // The type code's first character picks the module: "0" accident events, "1" behaviour
        // risk, "2" special management, "3" observation cards, "4" OSHA survey. Each check method
        // sends the second character as the chart number, so "05" asks the accident model for
        // chart "5". Any other first character sends no request. Position -1 marks a page request,
        // so its replies notify mUpdatePosition rather than a single row.
        String graphyType = typeBean.type.substring(0, 1);
        if (graphyType.equals("0")){
            //事故事件
            checkAccidentChartStatistic(typeBean, -1);
        } else if (graphyType.equals("1")){
            //行为风险
            checkRiskChartStatistic(typeBean, -1);
        } else if (graphyType.equals("2")){
            //特殊管理
            checkSpecialChartStatistic(typeBean, -1);
        } else if (graphyType.equals("3")){
            //行为观察卡
            checkObservalCardChartStatistic(typeBean, -1);
        }else if (graphyType.equals("4")){
            //OSHA调研表
            checkOSHAChartStatistics(typeBean, -1);
        }
    }

    /**
     * 设置数据
     */
    private void setData() {
        // Called when the first load's pending count reaches zero, and from refresh replies while
        // no chart adapter exists yet. It reads the saved card list, or builds the five default
        // cards, then creates the card adapter. The adapter's bind callback fills each card from
        // the fields loaded so far.
        List<CommonDataDBBean> dbBeans = mCommonDataDao.queryData(Constant.USER_ID, Constant.BOARD_CHART);
        //用户ID不同的情况下会不同
        if (dbBeans != null && dbBeans.size() > 0) {
            mBoardTypes = JSON.parseObject(dbBeans.get(0).data,
                    new TypeReference<List<ChartTypeBean>>(){}.getType());
        } else {
            mBoardTypes = new ArrayList<>();
            // With no saved list, five cards are made whose type equals the loop index as a
            // string, each one expanded; the bind callback below handles exactly these five codes.
            for (int i = 0; i < 5; i++) {
                ChartTypeBean typeBean = new ChartTypeBean();
                if (i == 0) {
                    typeBean.type = "0";
                    typeBean.isSelected = true;
                } else if (i == 1) {
                    typeBean.type = "1";
                    typeBean.isSelected = true;
                } else if (i == 2) {
                    typeBean.type = "2";
                    typeBean.isSelected = true;
                } else if (i == 3) {
                    typeBean.type = "3";
                    typeBean.isSelected = true;
                } else if (i == 4){
                    typeBean.type = "4";
                    typeBean.isSelected = true;
                }
                mBoardTypes.add(typeBean);
            }
        }

        // The card adapter is rebuilt on every call. The bind callback reads mBoardDataInfoBean,
        // the two meteorology beans and the scales at bind time, so the notifyDataSetChanged after
        // a refresh shows the new figures without a new adapter.
        mBoardAdapter = new BoardAdapter(mActivity, mBoardTypes);
        mBoardAdapter.setDataSetListener(new BoardAdapter.DataSetListener() {
            @Override
            public void convert(RecycleCommonViewHolder viewHolder, int position) {
                // Every branch re-applies the expanded state and sets the title click listener
                // again, because a recycled holder keeps the visibility and listener of the card
                // it last showed. The click flips bean.isSelected as well as the view, so the
                // state survives rebinding and is saved in onDestroy.
                ChartTypeBean bean = mBoardTypes.get(position);
                // Card "0" shows the maturity gauge, animated to maturitylevel, and the five
                // indicator values (strategy, system, capacity, behavior, accident) as text.
                if (bean.type.equals("0")) {
                    //维度指数、HSE绩效指标

                    DashboardView maturity_dash_board_view = viewHolder
                            .getView(R.id.maturity_dash_board_view);
                    // mBoardDataInfoBean is still null when a chart reply built the card list
                    // after a failed summary request, so the figures are filled only when it is
                    // set.
                    if (mBoardDataInfoBean != null) {
                        maturity_dash_board_view.setCreditValueWithAnim(
                                mBoardDataInfoBean.maturitylevel);

                        viewHolder.setText(
                                R.id.strategic_indicators_tv, mBoardDataInfoBean.strategy + "");
                        viewHolder.setText(
                                R.id.system_indicators_tv, mBoardDataInfoBean.system + "");
                        viewHolder.setText(
                                R.id.ability_indicators_tv, mBoardDataInfoBean.capacity + "");
                        viewHolder.setText(
                                R.id.action_indicators_tv, mBoardDataInfoBean.behavior + "");
                        viewHolder.setText(
                                R.id.accident_indicators_tv, mBoardDataInfoBean.accident + "");
                    }

                    if (bean.isSelected) {
                        viewHolder.getView(R.id.item_content_ll).setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.getView(R.id.item_content_ll).setVisibility(View.GONE);
                    }

                    viewHolder.getView(R.id.item_title_rl).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bean.isSelected) {
                                        bean.isSelected = false;
                                        viewHolder.getView(R.id.item_content_ll).setVisibility(View.GONE);
                                    } else {
                                        bean.isSelected = true;
                                        viewHolder.getView(R.id.item_content_ll).setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                } else if (bean.type.equals("1")) {
                    //行为安全气象指数图
                    MeteorologyChartView meteorology_chart_view = viewHolder
                            .getView(R.id.meteorology_chart_view);

                    // Cards "1" and "2" read the same view ids and differ only in title and data
                    // bean. This one binds mActionInfoBean, built from the action_* summary
                    // fields, which is null until a summary request succeeds.
                    viewHolder.setText(R.id.item_title_des_tv, "行为安全气象指数图");

                    if (bean.isSelected) {
                        meteorology_chart_view.setVisibility(View.VISIBLE);
                    } else {
                        meteorology_chart_view.setVisibility(View.GONE);
                    }
                    meteorology_chart_view.setData(mActionInfoBean);

                    viewHolder.getView(R.id.item_title_rl).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bean.isSelected) {
                                        bean.isSelected = false;
                                        meteorology_chart_view.setVisibility(View.GONE);
                                    } else {
                                        bean.isSelected = true;
                                        meteorology_chart_view.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                } else if (bean.type.equals("2")) {
                    //隐患治理气象指数图

                    MeteorologyChartView meteorology_chart_view = viewHolder
                            .getView(R.id.meteorology_chart_view);

                    // Same view ids as card "1", bound to mRiskInfoBean from the trouble_* summary
                    // fields.
                    viewHolder.setText(R.id.item_title_des_tv, "隐患治理气象指数图");

                    if (bean.isSelected) {
                        meteorology_chart_view.setVisibility(View.VISIBLE);
                    } else {
                        meteorology_chart_view.setVisibility(View.GONE);
                    }
                    meteorology_chart_view.setData(mRiskInfoBean);

                    viewHolder.getView(R.id.item_title_rl).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bean.isSelected) {
                                        bean.isSelected = false;
                                        meteorology_chart_view.setVisibility(View.GONE);
                                    } else {
                                        bean.isSelected = true;
                                        meteorology_chart_view.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                } else if (bean.type.equals("3")) {
                    //底部统计图
                    StatisticsCountView safetyView1 = viewHolder.getView(R.id.life_safety_continue_days_scv);
                    StatisticsCountView safetyView2 = viewHolder.getView(R.id.drive_safety_continue_days_scv);
                    StatisticsCountView safetyView3 = viewHolder.getView(R.id.enviroment_substance_continue_days_scv);
                    StatisticsCountView safetyView4 = viewHolder.getView(R.id.product_safety_continue_days_scv);
                    StatisticsCountView safetyView5 = viewHolder.getView(R.id.safety_audit_count_scv);
                    StatisticsCountView rateView1 = viewHolder.getView(R.id.rectify_finfish_rate_scv);
                    final StatisticsCountView rateView2 = viewHolder.getView(R.id.job_injury_accident_rate_scv);
                    StatisticsCountView rateView3 = viewHolder.getView(R.id.gigameter_accident_rate_scv);
                    // Each bar gets its raw value, a pixel length and one of ColorTemplate.colors
                    // 0 to 7. Counts use mNumScale and rates use mRateScale, and each length is
                    // cut down to an int. With a largest count of 40 and 160dp = 480px, mNumScale
                    // is 12, so a count of 10 draws 120px, and a rate of 50 draws 240px.
                    if (mBoardDataInfoBean != null) {
                        int wgsSum = mBoardDataInfoBean.wgsSum;
                        int wywgtSum = mBoardDataInfoBean.wywgtSum;
                        int ldxcaqsjSum = mBoardDataInfoBean.ldxcaqsjSum;
                        int wcbpfSum = mBoardDataInfoBean.wcbpfSum;
                        int wjtsgSum = mBoardDataInfoBean.wjtsgSum;
                        float gslksgl = mBoardDataInfoBean.gslksgl;
                        float zgxdwcl = mBoardDataInfoBean.zgxdwcl;
                        float xcsgl = mBoardDataInfoBean.xcsgl;

                        safetyView1.setData(wgsSum, (int) (mNumScale *wgsSum), UIUtil.getColor(ColorTemplate.colors[0]));
                        safetyView2.setData(wjtsgSum, (int) (mNumScale *wjtsgSum), UIUtil.getColor(ColorTemplate.colors[1]));
                        safetyView3.setData(wcbpfSum, (int) (mNumScale *wcbpfSum), UIUtil.getColor(ColorTemplate.colors[2]));
                        safetyView4.setData(wywgtSum, (int) (mNumScale *wywgtSum), UIUtil.getColor(ColorTemplate.colors[3]));
                        safetyView5.setData(ldxcaqsjSum, (int) (mNumScale *ldxcaqsjSum), UIUtil.getColor(ColorTemplate.colors[4]));
                        rateView1.setData(zgxdwcl, (int) (mRateScale *zgxdwcl), UIUtil.getColor(ColorTemplate.colors[5]));
                        rateView2.setData(gslksgl, (int) (mRateScale *gslksgl), UIUtil.getColor(ColorTemplate.colors[6]));
                        rateView3.setData(xcsgl, (int) (xcsgl * mRateScale), UIUtil.getColor(ColorTemplate.colors[7]));

                        LogUtil.e((int) (mRateScale *gslksgl) + "," + gslksgl + "--"
                                + (int) (ldxcaqsjSum *mNumScale));
                    }

                    if (bean.isSelected) {
                        viewHolder.getView(R.id.item_content_ll).setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.getView(R.id.item_content_ll).setVisibility(View.GONE);
                    }

                    viewHolder.getView(R.id.item_title_rl).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bean.isSelected) {
                                        bean.isSelected = false;
                                        viewHolder.getView(R.id.item_content_ll).setVisibility(View.GONE);
                                    } else {
                                        bean.isSelected = true;
                                        viewHolder.getView(R.id.item_content_ll).setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                } else if (bean.type.equals("4")) {
                    //隐患排查数据统计
                    if (bean.isSelected) {
                        viewHolder.getView(R.id.item_chart_rcv).setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.getView(R.id.item_chart_rcv).setVisibility(View.GONE);
                    }

                    viewHolder.getView(R.id.item_title_rl).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (bean.isSelected) {
                                        bean.isSelected = false;
                                        viewHolder.getView(R.id.item_chart_rcv).setVisibility(View.GONE);
                                    } else {
                                        bean.isSelected = true;
                                        viewHolder.getView(R.id.item_chart_rcv).setVisibility(View.VISIBLE);
                                    }
                                }
                            });

                    // Passes the whole chart definition list to the settings screen under request
                    // code 1; onActivityResult replaces the list with the one returned under the
                    // same extra key.
                    viewHolder.getView(R.id.item_setting_iv).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(mActivity, SpecialStatisticsChartActivity.class);
                                    intent.putExtra("chart_type_bean_list", (Serializable) mSpecialTypes);
                                    startActivityForResult(intent, 1);
                                }
                            });

                    RecyclerView item_chart_rcv = (RecyclerView) viewHolder.getView(R.id.item_chart_rcv);
                    // The nested adapter is built on the first bind only and wraps
                    // mSpecialChartDatas, so pages appended to that list show up after a notify.
                    // Later binds of this card only call notifyDataSetChanged.
                    if (mSpecialDataAdapter == null) {
                        item_chart_rcv.setLayoutManager(new NoScrollLayoutManager(mContext));
                        mSpecialDataAdapter = new SpecialDataAdapter(
                                mActivity, mSpecialChartDatas);

                        mSpecialDataAdapter.setDataSetListener(
                                new SpecialDataAdapter.DataSetListener() {
                                    @Override
                                    public void convert(final RecycleCommonViewHolder dataViewHolder, final int position) {
                                        // Each row is drawn from its own ChartTypeBean: the last
                                        // reply stored infoBean and isError on it, so binding only
                                        // reads that stored state and sends nothing.
                                        final ChartTypeBean typeBean = mSpecialChartDatas.get(position);

                                        ChartStatisticInfoBean infoBean = typeBean.infoBean;

                                        // The title shows the year when one is set, otherwise the
                                        // start and end dates joined by a dash, followed in both
                                        // cases by the chart name.
                                        if (StringUtil.isEmpty(typeBean.year)) {
                                            dataViewHolder.setText(R.id.item_chart_des_tv,
                                                    typeBean.startDate + "-" + typeBean.endDate + " " + typeBean.chartName);
                                        } else {
                                            dataViewHolder.setText(R.id.item_chart_des_tv,
                                                    typeBean.year + " " + typeBean.chartName);
                                        }

                                        String typeStr = typeBean.type;
                                        // statisticsType picks the module and the full
                                        // two-character type picks which chart view is shown and
                                        // how it is set up. A code not listed under its module
                                        // leaves the chart views' visibility unchanged.
                                        if (typeBean.statisticsType.equals(Constant.ACCIDENT_EVENT)) {
                                            if (!typeBean.isError) {
                                                LineChartView line_chart_view = dataViewHolder.getView(R.id.item_line_chart_view);
                                                BarChartView bar_chart_view = dataViewHolder.getView(R.id.item_bar_chart_view);
                                                PieChartShowView pie_chart_view = dataViewHolder.getView(R.id.item_pie_chart_view);

                                                // A row recycled from a failed chart may still show
                                                // the error strip, so it is hidden before the chart
                                                // is drawn.
                                                if (dataViewHolder.getView(R.id.refresh_error_view_ll).getVisibility() == View.VISIBLE) {
                                                    dataViewHolder.getView(R.id.refresh_error_view_ll).setVisibility(View.GONE);
                                                }

                                                // Accident charts "05", "06" and "08" are bar charts
                                                // with interval settings 2, 1 and 3; "07" is a pie
                                                // chart.
                                                if (typeStr.equals("05")) {
                                                    line_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setVisibility(View.VISIBLE);
                                                    pie_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setIntervalNum(2);
                                                    bar_chart_view.setData(infoBean);
                                                } else if (typeStr.equals("06")) {
                                                    line_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setVisibility(View.VISIBLE);
                                                    pie_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setIntervalNum(1);
                                                    bar_chart_view.setData(infoBean);
                                                } else if (typeStr.equals("08")) {
                                                    line_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setVisibility(View.VISIBLE);
                                                    pie_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setIntervalNum(3);
                                                    bar_chart_view.setData(infoBean);
                                                } else if (typeStr.equals("07")) {
                                                    line_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setVisibility(View.GONE);
                                                    pie_chart_view.setVisibility(View.VISIBLE);
                                                    pie_chart_view.setData(infoBean);
                                                }
                                            } else {
                                                // On failure the row shows a retry strip. Tapping it
                                                // shows the loading dialog and sends again only this
                                                // chart's request, with its row position. When no
                                                // page is pending, mCount is already zero and stays
                                                // there because of the guard in the reply. The reply
                                                // then takes the single-row branch: it calls
                                                // notifyItemRangeChanged(position, 1) and dismisses
                                                // the dialog.
                                                dataViewHolder.getView(R.id.refresh_error_view_ll).setVisibility(View.VISIBLE);
                                                dataViewHolder.getView(R.id.refresh_error_view_ll).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (mLoadingProgressDialog == null) {
                                                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                                                        }
                                                        mLoadingProgressDialog.show();
                                                        //发送单个请求，刷新当前typeBean
                                                        checkAccidentChartStatistic(typeBean, position);
                                                    }
                                                });
                                            }


                                        } else if (typeBean.statisticsType.equals(Constant.RISK_MANAGER)) {
                                            if (!typeBean.isError) {
                                                LineChartView line_chart_view = dataViewHolder.getView(R.id.item_line_chart_view);
                                                BarChartView bar_chart_view = dataViewHolder.getView(R.id.item_bar_chart_view);
                                                PieChartShowView pie_chart_view = dataViewHolder.getView(R.id.item_pie_chart_view);

                                                if (dataViewHolder.getView(R.id.refresh_error_view_ll).getVisibility() == View.VISIBLE) {
                                                    dataViewHolder.getView(R.id.refresh_error_view_ll).setVisibility(View.GONE);
                                                }

                                                // Risk charts "11" and "14" are pie charts and "13"
                                                // is a bar chart with interval setting 2.
                                                if (typeStr.equals("11") || typeStr.equals("14")) {
                                                    line_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setVisibility(View.GONE);
                                                    pie_chart_view.setVisibility(View.VISIBLE);
                                                    pie_chart_view.setData(infoBean);
                                                } else if (typeStr.equals("13")) {
                                                    line_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setVisibility(View.VISIBLE);
                                                    pie_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setIntervalNum(2);
                                                    bar_chart_view.setData(infoBean);
                                                }
                                            } else {
                                                dataViewHolder.getView(R.id.refresh_error_view_ll).setVisibility(View.VISIBLE);
                                                dataViewHolder.getView(R.id.refresh_error_view_ll).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (mLoadingProgressDialog == null) {
                                                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                                                        }
                                                        mLoadingProgressDialog.show();
                                                        //发送单个请求，刷新当前typeBean
                                                        checkRiskChartStatistic(typeBean, position);
                                                    }
                                                });
                                            }
                                        } else if (typeBean.statisticsType.equals(Constant.SPECIAL_MANAGER)){
                                            if (!typeBean.isError) {
                                                LineChartView line_chart_view = dataViewHolder.getView(R.id.item_line_chart_view);
                                                BarChartView bar_chart_view = dataViewHolder.getView(R.id.item_bar_chart_view);
                                                PieChartShowView pie_chart_view = dataViewHolder.getView(R.id.item_pie_chart_view);

                                                if (dataViewHolder.getView(R.id.refresh_error_view_ll).getVisibility() == View.VISIBLE) {
                                                    dataViewHolder.getView(R.id.refresh_error_view_ll).setVisibility(View.GONE);
                                                }

                                                // Special-management charts "21", "22" and "26" are
                                                // pie charts and "25" is a bar chart with interval
                                                // setting 3.
                                                if (typeStr.equals("21") || typeStr.equals("22") || typeStr.equals("26")) {
                                                    line_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setVisibility(View.GONE);
                                                    pie_chart_view.setVisibility(View.VISIBLE);

                                                    pie_chart_view.setData(infoBean);
                                                } else if (typeStr.equals("25")) {
                                                    line_chart_view.setVisibility(View.GONE);
                                                    pie_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setVisibility(View.VISIBLE);

                                                    bar_chart_view.setIntervalNum(3);
                                                    bar_chart_view.setData(infoBean);
                                                }
                                            } else {
                                                dataViewHolder.getView(R.id.refresh_error_view_ll).setVisibility(View.VISIBLE);
                                                dataViewHolder.getView(R.id.refresh_error_view_ll).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (mLoadingProgressDialog == null) {
                                                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                                                        }
                                                        mLoadingProgressDialog.show();
                                                        //发送单个请求，刷新当前typeBean
                                                        checkSpecialChartStatistic(typeBean, position);
                                                    }
                                                });
                                            }
                                        } else if (typeBean.statisticsType.equals(Constant.OBSERVAL_CARD)) {
                                            if (!typeBean.isError) {
                                                LineChartView line_chart_view = dataViewHolder.getView(R.id.item_line_chart_view);
                                                BarChartView bar_chart_view = dataViewHolder.getView(R.id.item_bar_chart_view);
                                                PieChartShowView pie_chart_view = dataViewHolder.getView(R.id.item_pie_chart_view);

                                                if (dataViewHolder.getView(R.id.refresh_error_view_ll).getVisibility() == View.VISIBLE) {
                                                    dataViewHolder.getView(R.id.refresh_error_view_ll).setVisibility(View.GONE);
                                                }

                                                // Observation-card charts: "31" and "35" are bars
                                                // with interval 2, "33" and "37" bars with interval
                                                // 5, "32" and "38" lines with interval 2, and "34"
                                                // and "36" pies.
                                                if (typeStr.equals("31") || typeStr.equals("35")) {
                                                    line_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setVisibility(View.VISIBLE);
                                                    pie_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setIntervalNum(2);
                                                    bar_chart_view.setData(infoBean);
                                                } else if (typeStr.equals("33") || typeStr.equals("37")) {
                                                    line_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setVisibility(View.VISIBLE);
                                                    pie_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setIntervalNum(5);
                                                    // Left and top padding of 20dp, converted to pixels,
                                                    // are set only on the bar view while drawing "33" or
                                                    // "37".
                                                    bar_chart_view.setPadding(DensityUtil.dpToPx(20, mContext),
                                                            DensityUtil.dpToPx(20, mContext), 0, 0);
                                                    bar_chart_view.setData(infoBean);
                                                } else if (typeStr.equals("32") || typeStr.equals("38")) {
                                                    line_chart_view.setVisibility(View.VISIBLE);
                                                    bar_chart_view.setVisibility(View.GONE);
                                                    pie_chart_view.setVisibility(View.GONE);

                                                    line_chart_view.setIntervalNum(2);
                                                    line_chart_view.setData(infoBean);
                                                } else if (typeStr.equals("34") || typeStr.equals("36")) {
                                                    line_chart_view.setVisibility(View.GONE);
                                                    bar_chart_view.setVisibility(View.GONE);
                                                    pie_chart_view.setVisibility(View.VISIBLE);
                                                    pie_chart_view.setData(infoBean);
                                                }
                                            } else {
                                                dataViewHolder.getView(R.id.refresh_error_view_ll).setVisibility(View.VISIBLE);
                                                dataViewHolder.getView(R.id.refresh_error_view_ll).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (mLoadingProgressDialog == null) {
                                                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                                                        }
                                                        mLoadingProgressDialog.show();
                                                        //发送单个请求，刷新当前typeBean
                                                        checkObservalCardChartStatistic(typeBean, position);
                                                    }
                                                });
                                            }
                                        } else if (typeBean.statisticsType.equals(Constant.OSHA)) {
                                            // OSHA rows use a different trio of views: "43", "45",
                                            // "46" and "47" are line charts, "44" a combined
                                            // line-and-bar chart, and "48" a funnel chart.
                                            if (!typeBean.isError) {
                                                LineChartView line_chart_view = dataViewHolder.getView(R.id.item_line_chart_view);
                                                LineAndBarChartView line_and_bar_chart_view = dataViewHolder.getView(R.id.item_line_and_bar_chart_view);
                                                FunnelView item_funnel_chart_view = dataViewHolder.getView(R.id.item_funnel_chart_view);

                                                if (dataViewHolder.getView(R.id.refresh_error_view_ll).getVisibility() == View.VISIBLE) {
                                                    dataViewHolder.getView(R.id.refresh_error_view_ll).setVisibility(View.GONE);
                                                }

                                                if (typeStr.equals("43") || typeStr.equals("45") || typeStr.equals("46") || typeStr.equals("47")) {
                                                    line_chart_view.setVisibility(View.VISIBLE);
                                                    line_and_bar_chart_view.setVisibility(View.GONE);
                                                    item_funnel_chart_view.setVisibility(View.GONE);

                                                    line_chart_view.setData(infoBean);
                                                } else if (typeStr.equals("44")) {
                                                    line_chart_view.setVisibility(View.GONE);
                                                    line_and_bar_chart_view.setVisibility(View.VISIBLE);
                                                    item_funnel_chart_view.setVisibility(View.GONE);

                                                    line_and_bar_chart_view.setData(infoBean);
                                                } else if (typeStr.equals("48")) {
                                                    line_chart_view.setVisibility(View.GONE);
                                                    line_and_bar_chart_view.setVisibility(View.GONE);
                                                    item_funnel_chart_view.setVisibility(View.VISIBLE);

                                                    item_funnel_chart_view.setData(infoBean, true);
                                                }
                                            } else {
                                                dataViewHolder.getView(R.id.refresh_error_view_ll).setVisibility(View.VISIBLE);
                                                dataViewHolder.getView(R.id.refresh_error_view_ll).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        if (mLoadingProgressDialog == null) {
                                                            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                                                        }
                                                        mLoadingProgressDialog.show();
                                                        //发送单个请求，刷新当前typeBean
                                                        checkOSHAChartStatistics(typeBean, position);
                                                    }
                                                });
                                            }
                                        }

                                        // Opens the detail screen of the row's module and passes
                                        // the chart definition. The bean comes from mSpecialTypes
                                        // at the row's position, which is the same object as the
                                        // row's entry because pages are copied from the start of
                                        // that list in order. The result returns under
                                        // CHART_DETAIL_REQUEST_CODE.
                                        dataViewHolder.getView(R.id.item_chart_des_tv).setOnClickListener(
                                                new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        mChartInfoBean = mSpecialTypes.get(position);
                                                        Intent intent = null;
                                                        if (mChartInfoBean.statisticsType.equals(Constant.ACCIDENT_EVENT)) {
                                                            intent = new Intent(mActivity, AccidentChartStatisticsActivity.class);
                                                        } else if (mChartInfoBean.statisticsType.equals(Constant.RISK_MANAGER)) {
                                                            intent = new Intent(mActivity, RiskChartStatisticsActivity.class);
                                                        } else if (mChartInfoBean.statisticsType.equals(Constant.SPECIAL_MANAGER)) {
                                                            intent = new Intent(mActivity, SpecialChartStatisticsActivity.class);
                                                        } else if (mChartInfoBean.statisticsType.equals(Constant.OBSERVAL_CARD)) {
                                                            intent = new Intent(mActivity, ObservalCardChartStatisticsActivity.class);
                                                        } else if (mChartInfoBean.statisticsType.equals(Constant.OSHA)) {
                                                            intent = new Intent(mActivity, OSHAChartShowActivity.class);
                                                        }
                                                        intent.putExtra("chart_info_bean", mChartInfoBean);
                                                        startActivityForResult(intent, RequestCode.CHART_DETAIL_REQUEST_CODE);
                                                    }
                                                });
                                    }
                                }
                        );

                        item_chart_rcv.setAdapter(mSpecialDataAdapter);
                    } else {
                        mSpecialDataAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // The outer list gets its layout manager, dividers and adapter here; dragging is wired
        // last because setDragRecyclerView attaches to this same list.
        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));
        mRecyclerView.setAdapter(mBoardAdapter);

        setDragRecyclerView(mBoardAdapter);
    }

    /**
     * Handles the two screens opened from the chart card. A result other than OK goes to the base
     * class. An OK result under request code 1 replaces the chart list, and one under
     * CHART_DETAIL_REQUEST_CODE updates the single chart that was opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            if (requestCode == 1) {
                //统计图设置
                if (data == null) return;
                List<ChartTypeBean> typeBeans = (List<ChartTypeBean>) data.getSerializableExtra("chart_type_bean_list");
                if (typeBeans != null) {
                    // The removal is reported with the old size before both lists are cleared, so
                    // the range matches the rows on screen. mSpecialTypes is refilled in place,
                    // and onDestroy saves the new list.
                    mSpecialDataAdapter.notifyItemRangeRemoved(0, mSpecialChartDatas.size());

                    mSpecialTypes.clear();
                    mSpecialChartDatas.clear();
                    mSpecialTypes.addAll(typeBeans);
                    mUpdatePosition = 0;

                    if (mLoadingProgressDialog == null) {
                        mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                    }
                    mLoadingProgressDialog.show();

                    // Counting starts from zero here because no summary reply is part of this
                    // load, and mUpdatePosition 0 makes the page's replies notify the first row.
                    // With an empty list and no request pending, nothing is sent, mCount stays 0,
                    // and the dialog is dismissed at once.
                    initSpecialChartData(0);
                    if (mCount == 0) {
                        mLoadingProgressDialog.dismiss();
                    }
                }
            } else if (requestCode == RequestCode.CHART_DETAIL_REQUEST_CODE) {
                if (data == null) return;
                // Copies the filters (accident type, office, address, dates, year) and the fetched
                // result from the returned bean into mChartInfoBean. Only these fields are taken
                // over; the rest of mChartInfoBean stays as it was. The redraw shows the change
                // because mChartInfoBean is the row's own entry.
                ChartTypeBean infoTypeBean = (ChartTypeBean) data.getSerializableExtra("chart_info_bean");
                if (infoTypeBean != null) {
                    mChartInfoBean.accidentTypeId = infoTypeBean.accidentTypeId;
                    mChartInfoBean.accidentType = infoTypeBean.accidentType;

                    mChartInfoBean.officeId = infoTypeBean.officeId;
                    mChartInfoBean.officeName = infoTypeBean.officeName;
                    mChartInfoBean.addressId = infoTypeBean.addressId;
                    mChartInfoBean.addressName = infoTypeBean.addressName;
                    mChartInfoBean.startDate = infoTypeBean.startDate;
                    mChartInfoBean.endDate = infoTypeBean.endDate;
                    mChartInfoBean.year = infoTypeBean.year;

                    mChartInfoBean.infoBean = infoTypeBean.infoBean;
                    mChartInfoBean.isError = infoTypeBean.isError;
                    if (mSpecialDataAdapter != null) {
                        mSpecialDataAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * 长按拖动
     * @param extCommonAdapter       adapter
     */
    public void setDragRecyclerView(final BoardAdapter extCommonAdapter) {
        //拖动
        mRecyclerView.addOnItemTouchListener(new OnRecyclerItemClickListener(mRecyclerView) {
            // Taps on a card do nothing here; the title listeners set in setData handle expanding
            // and collapsing.
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
            }

            // A long press starts the drag by hand. isLongPressDragEnabled returns false below, so
            // within this code this listener is the only way a drag begins. mItemTouchHelper is
            // assigned further down in this method, before any long press can arrive.
            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
                mItemTouchHelper.startDrag(vh);
            }
        });

        mItemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // Cards move only up and down; with swipe flags 0 the helper never swipes a card,
                // so onSwiped has no work.
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;  //拖拽
                final int swipeFlags = 0; //侧滑删除，此时不打开
                return makeMovementFlags(dragFlags, swipeFlags);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                // Moves the entry one step at a time with adjacent swaps, so mBoardTypes ends up
                // as if the card were removed and reinserted. Dragging from 0 to 3 swaps (0,1),
                // (1,2) and (2,3): the dragged card lands at 3 and cards 1 to 3 move up by one.
                // notifyItemMoved comes after the list change so the adapter sees the new order.
                int fromPosition = source.getAdapterPosition(); //得到拖动viewHolder的position
                int toPosition = target.getAdapterPosition();   //得到目标viewHolder的position
                if (fromPosition < toPosition) {
                    //分别把中间所有的item的位置重新交换
                    for (int i = fromPosition; i < toPosition; i++) {
                        Collections.swap(mBoardTypes, i, i + 1);
                    }
                } else {
                    for (int i = fromPosition; i > toPosition; i--) {
                        Collections.swap(mBoardTypes, i, i - 1);
                    }
                }
                extCommonAdapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                //不支持侧滑
            }

            //长按选中Item的时候开始调用
            //长按高亮
            @Override
            public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                // Any non-idle state greys the picked-up card. The helper passes a null holder for
                // the idle state, which is why the colour is set only in the other states.
                if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                    viewHolder.itemView.setBackgroundColor(Color.LTGRAY);
                }
                super.onSelectedChanged(viewHolder, actionState);
            }

            //手指松开的时候还原
            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Colour 0 is fully transparent.
                viewHolder.itemView.setBackgroundColor(0);
            }

            /**
             是否是长按拖动
             */
            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }
        });
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
    }

    /**
     * 事故事件图表统计
     * @param typeBean 统计图类型
     * @param position 列表位置，-1 表示批量加载
     */
    public void checkAccidentChartStatistic(final ChartTypeBean typeBean, final int position) {
        // Sends one accident-event chart request with the bean's year, dates, office, address and
        // accidentType; only this module sends accidentType. The reply stores the result or an
        // error flag on the bean. All five check methods handle replies the same way: decrement
        // mCount without going below zero, then act only when it reaches zero. position is the row
        // index for a single retry, or -1 for a page.
        if (mAccidentModel == null) {
            mAccidentModel = new AccidentModel(mActivity);
        }
        //类型的第二位为图表编号
        final String type = typeBean.type.substring(1, 2);
        mAccidentModel.checkGraphStatistic(type, typeBean.year, typeBean.startDate, typeBean.endDate,
                typeBean.officeId, typeBean.addressId, typeBean.accidentType,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        // The bean is updated before any notify so the redraw reads the new
                        // result, and the row bind switches on isError.
                        ChartStatisticInfoBean infoBean = (ChartStatisticInfoBean) o;
                        typeBean.isError = false;
                        typeBean.infoBean = infoBean;

                        // The guard keeps mCount at zero when a reply arrives with nothing
                        // counted, as for a single-row retry, so the zero checks below still fire.
                        if (mCount > 0) {
                            mCount --;
                        }
                        // Refresh: once the last reply of the reloaded page arrives, notify the
                        // row at mUpdatePosition, or build the whole list through setData if the
                        // chart card has never been bound, then end the pull-down gesture. Here
                        // the flag and the zero test are one condition, so a refresh reply that is
                        // not the last falls to the next branch. After the first load it does
                        // nothing there.
                        if (mIsRefresh && mCount == 0) {
                            if (mSpecialDataAdapter != null) {
                                mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                            } else {
                                setData();
                            }
                            mIsRefresh = false;
                            mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                        } else if (!mIsLoadMore){
                            //设置数据
                            if (mCount == 0 && mIsFirst) {
                                mIsFirst = false;
                                showDataView();
                                setData();
                            } else {
                                // Later replies outside refresh and load-more, such as a retry or
                                // a settings change, redraw once nothing is pending. A single
                                // retry notifies its own row and a page notifies mUpdatePosition;
                                // then the loading dialog is closed.
                                if (mCount == 0 && mSpecialDataAdapter != null) {
                                    if (position == -1) {
                                        mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                    } else {
                                        mSpecialDataAdapter.notifyItemRangeChanged(position, 1);
                                    }
                                    if (mLoadingProgressDialog != null) {
                                        mLoadingProgressDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            // Load-more: the last reply of the page ends the pull-up gesture and
                            // notifies the first appended row, mUpdatePosition.
                            if (mCount == 0) {
                                mIsLoadMore = false;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                }
                            }
                        }
                    }

                    @Override
                    public void resFailure(String str) {
                        // A failure clears any earlier result so the row shows the retry strip. It
                        // also counts as a reply, so one failing chart does not leave the page
                        // waiting.
                        typeBean.infoBean = null;
                        typeBean.isError = true;

                        if (mCount > 0) {
                            mCount --;
                        }
                        if (mIsRefresh) {
                            if (mCount == 0) {
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                } else {
                                    setData();
                                }
                                mIsRefresh = false;
                                // A failed chart still ends the refresh as SUCCEED; the failure
                                // shows on that row's retry strip instead.
                                mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }
                        } else if (!mIsLoadMore){
                            if (mCount == 0 && mIsFirst) {
                                mIsFirst = false;
                                showDataView();
                                setData();
                            } else {
                                if (mCount == 0 && mSpecialDataAdapter != null) {
                                    if (position == -1) {
                                        mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                    } else {
                                        mSpecialDataAdapter.notifyItemRangeChanged(position, 1);
                                    }
                                    if (mLoadingProgressDialog != null) {
                                        mLoadingProgressDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            if (mCount == 0) {
                                mIsLoadMore = false;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 行为安全风险统计图
     * @param typeBean 统计图类型
     * @param position 列表位置，-1 表示批量加载
     */
    public void checkRiskChartStatistic(final ChartTypeBean typeBean, final int position) {
        // Same flow as checkAccidentChartStatistic, for the behaviour-risk model, which takes
        // year, dates, office and address but no accident type. Only the second character of the
        // type code is sent, so "13" requests chart "3".
        if (mRiskManagerModel == null) {
            mRiskManagerModel = new RiskManagerModel(mActivity);
        }

        final String type = typeBean.type.substring(1, 2);
        mRiskManagerModel.checkGraphStatistic(type, typeBean.year, typeBean.startDate, typeBean.endDate,
                typeBean.officeId, typeBean.addressId,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        ChartStatisticInfoBean infoBean = (ChartStatisticInfoBean) o;
                        // Here infoBean is stored before isError, the reverse of the other
                        // modules; both are set before any notify, so the order does not change
                        // the redraw.
                        typeBean.infoBean = infoBean;
                        typeBean.isError = false;

                        if (mCount > 0) {
                            mCount --;
                        }
                        if (mIsRefresh && mCount == 0) {
                            if (mSpecialDataAdapter != null) {
                                mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                            } else {
                                setData();
                            }
                            mIsRefresh = false;
                            mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                        } else if (!mIsLoadMore){
                            //设置数据
                            if (mCount == 0 && mIsFirst) {
                                mIsFirst = false;
                                showDataView();
                                setData();
                            } else {
                                if (mCount == 0 && mSpecialDataAdapter != null) {
                                    if (position == -1) {
                                        mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                    } else {
                                        mSpecialDataAdapter.notifyItemRangeChanged(position, 1);
                                    }
                                    if (mLoadingProgressDialog != null) {
                                        mLoadingProgressDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            if (mCount == 0) {
                                mIsLoadMore = false;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                }
                            }
                        }
                    }

                    @Override
                    public void resFailure(String str) {
                        typeBean.infoBean = null;
                        typeBean.isError = true;

                        if (mCount > 0) {
                            mCount --;
                        }
                        if (mIsRefresh) {
                            if (mCount == 0) {
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                } else {
                                    setData();
                                }
                                mIsRefresh = false;
                                mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }
                        } else if (!mIsLoadMore){
                            if (mCount == 0 && mIsFirst) {
                                mIsFirst = false;
                                showDataView();
                                setData();
                            } else {
                                if (mCount == 0 && mSpecialDataAdapter != null) {
                                    if (position == -1) {
                                        mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                    } else {
                                        mSpecialDataAdapter.notifyItemRangeChanged(position, 1);
                                    }
                                    if (mLoadingProgressDialog != null) {
                                        mLoadingProgressDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            if (mCount == 0) {
                                mIsLoadMore = false;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 特殊管理统计图
     * @param typeBean 统计图类型
     * @param position 列表位置，-1 表示批量加载
     */
    public void checkSpecialChartStatistic(final ChartTypeBean typeBean, final int position) {
        // Special-management charts use the same request shape as the risk model. Unlike accident
        // and risk, the refresh branch tests the flag alone and the count inside it, so a refresh
        // reply that is not the last stops in this branch.
        if (mSpecialManagerModel == null) {
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        }

        final String type = typeBean.type.substring(1, 2);
        mSpecialManagerModel.checkGraphStatistic(type, typeBean.year, typeBean.startDate, typeBean.endDate,
                typeBean.officeId, typeBean.addressId,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        ChartStatisticInfoBean infoBean = (ChartStatisticInfoBean) o;
                        typeBean.isError = false;
                        typeBean.infoBean = infoBean;

                        if (mCount > 0) {
                            mCount --;
                        }
                        if (mIsRefresh) {
                            if (mCount == 0) {
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                } else {
                                    setData();
                                }
                                mIsRefresh = false;
                                mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }
                        } else if (!mIsLoadMore){
                            //设置数据
                            if (mCount == 0 && mIsFirst) {
                                mIsFirst = false;
                                showDataView();
                                setData();
                            } else {
                                if (mCount == 0 && mSpecialDataAdapter != null) {
                                    if (position == -1) {
                                        mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                    } else {
                                        mSpecialDataAdapter.notifyItemRangeChanged(position, 1);
                                    }
                                    if (mLoadingProgressDialog != null) {
                                        mLoadingProgressDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            if (mCount == 0) {
                                mIsLoadMore = false;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                }
                            }
                        }
                    }

                    @Override
                    public void resFailure(String str) {
                        // Only this module's failure shows the server message as a toast; the
                        // other modules just mark the row.
                        ToastUtil.showToast(str);
                        typeBean.infoBean = null;
                        typeBean.isError = true;

                        if (mCount > 0) {
                            mCount --;
                        }
                        if (mIsRefresh) {
                            if (mCount == 0) {
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                } else {
                                    setData();
                                }
                                mIsRefresh = false;
                                mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }
                        } else if (!mIsLoadMore){
                            if (mCount == 0 && mIsFirst) {
                                mIsFirst = false;
                                showDataView();
                                setData();
                            } else {
                                if (mCount == 0 && mSpecialDataAdapter != null) {
                                    if (position == -1) {
                                        mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                    } else {
                                        mSpecialDataAdapter.notifyItemRangeChanged(position, 1);
                                    }
                                    if (mLoadingProgressDialog != null) {
                                        mLoadingProgressDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            if (mCount == 0) {
                                mIsLoadMore = false;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 观察卡统计图
     * @param typeBean 统计图类型
     * @param position 列表位置，-1 表示批量加载
     */
    public void checkObservalCardChartStatistic(final ChartTypeBean typeBean, final int position) {
        // Observation-card charts take only dates, office and address. No year goes into this
        // request, so a year set on the bean affects only the row title.
        if (mBehaviorObservalModel == null) {
            mBehaviorObservalModel = new BehaviorObservalModel(mActivity);
        }

        final String type = typeBean.type.substring(1, 2);
        mBehaviorObservalModel.checkGraphStatistic(type, typeBean.startDate, typeBean.endDate, typeBean.officeId, typeBean.addressId,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        ChartStatisticInfoBean infoBean = (ChartStatisticInfoBean) o;
                        typeBean.isError = false;
                        typeBean.infoBean = infoBean;

                        if (mCount > 0) {
                            mCount --;
                        }
                        if (mIsRefresh) {
                            if (mCount == 0) {
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                } else {
                                    setData();
                                }
                                mIsRefresh = false;
                                mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }
                        } else if (!mIsLoadMore){
                            //设置数据
                            if (mCount == 0 && mIsFirst) {
                                mIsFirst = false;
                                showDataView();
                                setData();
                            } else {
                                if (mCount == 0 && mSpecialDataAdapter != null) {
                                    if (position == -1) {
                                        mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                    } else {
                                        mSpecialDataAdapter.notifyItemRangeChanged(position, 1);
                                    }
                                    if (mLoadingProgressDialog != null) {
                                        mLoadingProgressDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            if (mCount == 0) {
                                mIsLoadMore = false;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                }
                            }
                        }
                    }

                    @Override
                    public void resFailure(String str) {
                        typeBean.infoBean = null;
                        typeBean.isError = true;

                        if (mCount > 0) {
                            mCount --;
                        }
                        if (mIsRefresh) {
                            if (mCount == 0) {
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                } else {
                                    setData();
                                }
                                mIsRefresh = false;
                                mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }
                        } else if (!mIsLoadMore){
                            if (mCount == 0 && mIsFirst) {
                                mIsFirst = false;
                                showDataView();
                                setData();
                            } else {
                                if (mCount == 0 && mSpecialDataAdapter != null) {
                                    if (position == -1) {
                                        mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                    } else {
                                        mSpecialDataAdapter.notifyItemRangeChanged(position, 1);
                                    }
                                    if (mLoadingProgressDialog != null) {
                                        mLoadingProgressDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            if (mCount == 0) {
                                mIsLoadMore = false;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * OSHA统计图
     * @param typeBean 统计图类型
     * @param position 列表位置，-1 表示批量加载
     */
    public void checkOSHAChartStatistics(final ChartTypeBean typeBean, final int position) {
        // OSHA survey charts send the chart number, office and dates, and no year or address.
        if (mOshaModel == null) {
            mOshaModel = new OSHAModel(mActivity);
        }

        final String type = typeBean.type.substring(1, 2);

        // A bean without an office gets the office_id stored in shared preferences, written onto
        // the bean itself. Later requests reuse it, and onDestroy saves it with mSpecialTypes.
        if (typeBean.officeId == null) {
            typeBean.officeId = SharedPreferencesUtil.getString(mContext, "office_id");
        }
        mOshaModel.oshaChartStatistics(type, typeBean.officeId, typeBean.startDate, typeBean.endDate,
                new ResponseResult() {
                    @Override
                    public void resSuccess(Object o) {
                        ChartStatisticInfoBean infoBean = (ChartStatisticInfoBean) o;
                        typeBean.isError = false;
                        typeBean.infoBean = infoBean;

                        if (mCount > 0) {
                            mCount --;
                        }
                        if (mIsRefresh) {
                            if (mCount == 0) {
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                } else {
                                    setData();
                                }
                                mIsRefresh = false;
                                mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }
                        } else if (!mIsLoadMore){
                            //设置数据
                            if (mCount == 0 && mIsFirst) {
                                mIsFirst = false;
                                showDataView();
                                setData();
                            } else {
                                if (mCount == 0 && mSpecialDataAdapter != null) {
                                    if (position == -1) {
                                        mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                    } else {
                                        mSpecialDataAdapter.notifyItemRangeChanged(position, 1);
                                    }
                                    if (mLoadingProgressDialog != null) {
                                        mLoadingProgressDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            if (mCount == 0) {
                                mIsLoadMore = false;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                }
                            }
                        }
                    }

                    @Override
                    public void resFailure(String str) {
                        typeBean.infoBean = null;
                        typeBean.isError = true;

                        if (mCount > 0) {
                            mCount --;
                        }
                        if (mIsRefresh) {
                            if (mCount == 0) {
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                } else {
                                    setData();
                                }
                                mIsRefresh = false;
                                mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                            }
                        } else if (!mIsLoadMore){
                            if (mCount == 0 && mIsFirst) {
                                mIsFirst = false;
                                showDataView();
                                setData();
                            } else {
                                if (mCount == 0 && mSpecialDataAdapter != null) {
                                    if (position == -1) {
                                        mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                    } else {
                                        mSpecialDataAdapter.notifyItemRangeChanged(position, 1);
                                    }
                                    if (mLoadingProgressDialog != null) {
                                        mLoadingProgressDialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            if (mCount == 0) {
                                mIsLoadMore = false;
                                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                                if (mSpecialDataAdapter != null) {
                                    mSpecialDataAdapter.notifyItemChanged(mUpdatePosition);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * 获取相关数据
     */
    public void getBoardData() {
        // Fetches the dashboard summary used by cards "0" to "3". Depending on the mode, the reply
        // either reloads the first chart page (refresh) or counts itself off mCount (first load or
        // retry). On first load it is sent before the chart requests, and mCount starts at 1 to
        // cover this reply.
        if (mCommonModel == null) {
            mCommonModel = new CommonModel(mActivity);
        }
        mCommonModel.getBoardData(new ResponseResult() {
            @Override
            public void resSuccess(Object o) {
                mBoardDataInfoBean = (BoardDataInfoBean) o;

                // A null result skips the scales and both meteorology charts and leaves their
                // earlier values in place, but still counts as a reply below.
                if (mBoardDataInfoBean != null) {
                    int wgsSum = mBoardDataInfoBean.wgsSum;
                    int wywgtSum = mBoardDataInfoBean.wywgtSum;
                    int ldxcaqsjSum = mBoardDataInfoBean.ldxcaqsjSum;
                    int wcbpfSum = mBoardDataInfoBean.wcbpfSum;
                    int wjtsgSum = mBoardDataInfoBean.wjtsgSum;
                    float gslksgl = mBoardDataInfoBean.gslksgl;
                    float zgxdwcl = mBoardDataInfoBean.zgxdwcl;
                    float xcsgl = mBoardDataInfoBean.xcsgl;

                    // Largest of the five counts. The three rates are left out because they have
                    // their own scale against 100.
                    if (mMaxNum < wgsSum) mMaxNum = wgsSum;
                    if (mMaxNum < wywgtSum) mMaxNum = wywgtSum;
                    if (mMaxNum < ldxcaqsjSum) mMaxNum = ldxcaqsjSum;
                    if (mMaxNum < wcbpfSum) mMaxNum = wcbpfSum;
                    if (mMaxNum < wjtsgSum) mMaxNum = wjtsgSum;

                    // Both scales map onto a bar length of 160dp in pixels. With counts 40, 10,
                    // 20, 5, 0 and 160dp = 480px, mNumScale = 480 / 40 = 12 and mRateScale = 480 /
                    // 100 = 4.8. The mMaxNum > 0 check avoids dividing by zero when every count
                    // seen is zero.
                    int length = DensityUtil.dpToPx(160, mContext);
                    if (mMaxNum > 0) {
                        mNumScale = length / mMaxNum;
                    }
                    mRateScale = length / 100.0f;

                    // Both chart beans read mBoardDataInfoBean, so they are rebuilt only after it
                    // has been set and checked for null.
                    setBehaviorSafetyMeteChartData();
                    setRiskMeteChartData();
                }

                // Pull-down refresh: redraw the cards, then drop every loaded chart and load the
                // first page again from index 0. This reply leaves mCount alone, because the
                // refresh page counts itself from 0. The chart replies end the refresh, unless
                // the page requests no chart.
                if (mIsRefresh) {
                    // notifyDataSetChanged rebinds every card, so the gauge, the meteorology
                    // charts and the bars pick up the new summary.
                    mBoardAdapter.notifyDataSetChanged();

                    mUpdatePosition = 0;
                    if (mSpecialDataAdapter != null) {
                        mSpecialDataAdapter.notifyItemRangeRemoved(0, mSpecialChartDatas.size());
                    }
                    mSpecialChartDatas.clear();
                    initSpecialChartData(0);
                    if (mCount == 0) {
                        mIsRefresh = false;
                        mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.SUCCEED);
                    }
                } else {
                    // Outside refresh this reply counts itself off. On first load it shows the
                    // data only if every chart reply has already arrived; otherwise the last chart
                    // reply does it.
                    if (mCount > 0) {
                        mCount --;
                    }
                    if (mCount == 0 && mIsFirst) {
                        mIsFirst = false;
                        showDataView();
                        setData();
                    }
                }


            }

            @Override
            public void resFailure(String str) {
                // A failure still counts as a reply. During a refresh it ends the gesture as FAIL
                // without reloading the charts, so the page already on screen stays.
                if (mCount > 0) {
                    mCount --;
                }
                if (mIsRefresh) {
                    mIsRefresh = false;
                    mRefreshLayout.refreshFinish(PullToRefreshLayoutTwo.FAIL);
                } else {
                    // Outside refresh, the error view appears when nothing else is pending, or on
                    // a retry (mIsError) whatever is pending. mIsError is cleared only here. The
                    // exact network-settings prompt shows the no-network view; any other message
                    // shows the general error view.
                    if (mCount == 0 || mIsError) {
                        mIsError = false;
                        if (str.equals("请检查您的网络设置")) {
                            showNoNetworkView();
                        } else {
                            showErrorView();
                        }
                    }
                }

            }
        });
    }

    /**
     * Builds the behaviour-safety meteorology chart from the summary's comma-separated strings.
     * action_x gives the x-axis labels, action_safety and action_danger give two bar series, and
     * action_percent a line series; the legend names match the series names. For example,
     * action_safety "3,5,2" becomes a bar series with values "3", "5" and "2", kept as strings.
     * Must run only after mBoardDataInfoBean is set.
     */
    private void setBehaviorSafetyMeteChartData() {
        //行为安全气象指数图数据
        mActionInfoBean = new ChartStatisticInfoBean();
        LegendBean legendBean = new LegendBean();
        legendBean.data = Arrays.asList("安全数", "冒险数", "安全行为百分比");
        mActionInfoBean.legend = legendBean;

        List<ChartDataBean> chartDataBeans = new ArrayList<>();
        String action_x = mBoardDataInfoBean.action_x;
        // Only null is tested here, so an empty action_x still sets an axis, with a single empty
        // label.
        if (action_x != null) {
            String[] split = action_x.split(",");
            XAxisBean xAxisBean = new XAxisBean();
            xAxisBean.data = Arrays.asList(split);
            mActionInfoBean.xAxis = xAxisBean;
        }

        String action_safety = mBoardDataInfoBean.action_safety;
        // Each series is added only when its string is non-empty, so the series list can hold
        // fewer than three entries while the legend still names all three.
        if (!StringUtil.isEmpty(action_safety)) {
            String[] split = action_safety.split(",");
            if (split != null && split.length > 0) {
                ChartDataBean chartDataBean = new ChartDataBean();
                List<ChartValueBean> valueBeans = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    ChartValueBean valueBean = new ChartValueBean();
                    valueBean.value = split[i];
                    valueBeans.add(valueBean);
                }
                chartDataBean.data = valueBeans;
                chartDataBean.type = "bar";
                chartDataBean.name = "安全数";
                chartDataBeans.add(chartDataBean);
            }
        }

        String action_danger = mBoardDataInfoBean.action_danger;
        if (!StringUtil.isEmpty(action_danger)) {
            String[] split = action_danger.split(",");
            if (split != null && split.length > 0) {
                ChartDataBean chartDataBean = new ChartDataBean();
                List<ChartValueBean> valueBeans = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    ChartValueBean valueBean = new ChartValueBean();
                    valueBean.value = split[i];
                    valueBeans.add(valueBean);
                }
                chartDataBean.data = valueBeans;
                chartDataBean.type = "bar";
                chartDataBean.name = "冒险数";
                chartDataBeans.add(chartDataBean);
            }
        }

        String action_percent = mBoardDataInfoBean.action_percent;
        if (!StringUtil.isEmpty(action_percent)) {
            String[] split = action_percent.split(",");
            if (split != null && split.length > 0) {
                ChartDataBean chartDataBean = new ChartDataBean();
                List<ChartValueBean> valueBeans = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    ChartValueBean valueBean = new ChartValueBean();
                    valueBean.value = split[i];
                    valueBeans.add(valueBean);
                }
                chartDataBean.data = valueBeans;
                chartDataBean.type = "line";
                chartDataBean.name = "安全行为百分比";
                chartDataBeans.add(chartDataBean);
            }
        }

        mActionInfoBean.series = chartDataBeans;
    }

    /**
     * Builds the hidden-danger meteorology chart the same way: trouble_x labels the axis,
     * trouble_num and correction_num are bar series, and trouble_percent is the line series. An
     * empty string drops its series.
     */
    private void setRiskMeteChartData() {
        //隐患治理气象指数图数据
        mRiskInfoBean = new ChartStatisticInfoBean();
        LegendBean legendBean = new LegendBean();
        legendBean.data = Arrays.asList("隐患数", "整改数", "年度累计隐患整改率");
        mRiskInfoBean.legend = legendBean;

        List<ChartDataBean> chartDataBeans = new ArrayList<>();
        String trouble_x = mBoardDataInfoBean.trouble_x;
        if (trouble_x != null) {
            String[] split = trouble_x.split(",");
            XAxisBean xAxisBean = new XAxisBean();
            xAxisBean.data = Arrays.asList(split);
            mRiskInfoBean.xAxis = xAxisBean;
        }

        String trouble_num = mBoardDataInfoBean.trouble_num;
        if (!StringUtil.isEmpty(trouble_num)) {
            String[] split = trouble_num.split(",");
            if (split != null && split.length > 0) {
                ChartDataBean chartDataBean = new ChartDataBean();
                List<ChartValueBean> valueBeans = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    ChartValueBean valueBean = new ChartValueBean();
                    valueBean.value = split[i];
                    valueBeans.add(valueBean);
                }
                chartDataBean.data = valueBeans;
                chartDataBean.type = "bar";
                chartDataBean.name = "隐患数";
                chartDataBeans.add(chartDataBean);
            }
        }

        String correction_num = mBoardDataInfoBean.correction_num;
        if (!StringUtil.isEmpty(correction_num)) {
            String[] split = correction_num.split(",");
            if (split != null && split.length > 0) {
                ChartDataBean chartDataBean = new ChartDataBean();
                List<ChartValueBean> valueBeans = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    ChartValueBean valueBean = new ChartValueBean();
                    valueBean.value = split[i];
                    valueBeans.add(valueBean);
                }
                chartDataBean.data = valueBeans;
                chartDataBean.type = "bar";
                chartDataBean.name = "整改数";
                chartDataBeans.add(chartDataBean);
            }
        }

        String trouble_percent = mBoardDataInfoBean.trouble_percent;
        if (!StringUtil.isEmpty(trouble_percent)) {
            String[] split = trouble_percent.split(",");
            if (split != null && split.length > 0) {
                ChartDataBean chartDataBean = new ChartDataBean();
                List<ChartValueBean> valueBeans = new ArrayList<>();
                for (int i = 0; i < split.length; i++) {
                    ChartValueBean valueBean = new ChartValueBean();
                    valueBean.value = split[i];
                    valueBeans.add(valueBean);
                }
                chartDataBean.data = valueBeans;
                chartDataBean.type = "line";
                chartDataBean.name = "年度累计隐患整改率";
                chartDataBeans.add(chartDataBean);
            }
        }

        mRiskInfoBean.series = chartDataBeans;
    }

    /**
     * Layout that holds the pull-to-refresh container and the list bound in findView.
     */
    @Override
    protected int setContentLayout() {
        return R.layout.fragment_board_layout;
    }

    /**
     * A retry from the error view requests only the summary; the chart requests of the first load
     * are not sent again. mIsError makes a second failure show the error view even while chart
     * replies are pending.
     */
    @Override
    protected void errorRetryRefreshListener() {
        mIsError = true;
        showLoadingView();
        getBoardData();
    }

    /**
     * A pull down starts with the summary only. Its success handler reloads the first chart page,
     * and whichever reply comes last ends the gesture.
     */
    @Override
    public void onRefresh(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsRefresh = true;
        getBoardData();
    }

    /**
     * Appends the next page of charts, starting at mLoadSpecialCount: five for each full page,
     * then the remainder. mCount is set rather than increased, and mUpdatePosition marks the first
     * new row for the replies to notify. Continuing the 12-chart example, this call requests
     * charts 5 to 9. The next call requests 10 and 11 with mCount 2, and a third finds nothing and
     * sets notData.
     */
    @Override
    public void onLoadMore(PullToRefreshLayoutTwo pullToRefreshLayout) {
        mIsLoadMore = true;
        mUpdatePosition = mSpecialChartDatas.size();
        if (mCycleCount > 0) {
            mCount = 5;
            mCycleCount --;
            // mCycleCount counted full pages of five from the list's size, so indices
            // mLoadSpecialCount to mLoadSpecialCount + 4 exist while it is above zero.
            for (int i = mLoadSpecialCount; i < mLoadSpecialCount + 5; i++) {
                ChartTypeBean typeBean = mSpecialTypes.get(i);
                mSpecialChartDatas.add(typeBean);
                adoptChartTypeGetData(typeBean);
            }
            mLoadSpecialCount += 5;
        } else {
            // After the last full page, charts beyond those shown form the remainder, loaded with
            // mCount set to mCycleSurplusNum. Once every chart is shown, pull-up is closed and
            // notData set.
            if (mSpecialTypes.size() > mSpecialChartDatas.size()) {
                mCount = mCycleSurplusNum;
                for (int i = mLoadSpecialCount; i < mSpecialTypes.size(); i++) {
                    ChartTypeBean typeBean = mSpecialTypes.get(i);
                    mSpecialChartDatas.add(typeBean);
                    adoptChartTypeGetData(typeBean);
                }
                mLoadSpecialCount = mSpecialTypes.size();
            } else {
                mIsLoadMore = false;
                mRefreshLayout.notData = true;
                mRefreshLayout.loadmoreFinish(PullToRefreshLayoutTwo.SUCCEED);
                mRecyclerView.setCanPullUp(false);
            }
        }
    }

    /**
     * Saves the card list and the chart list as JSON into the first stored row for this user and
     * data type, or adds a row when there is none. The chart list carries filters chosen on detail
     * screens and any office filled in by checkOSHAChartStatistics.
     */
    @Override
    public void onDestroy() {
        List<CommonDataDBBean> dbBeans1 = mCommonDataDao.queryData(Constant.USER_ID, Constant.BOARD_CHART);
        if (dbBeans1 != null && dbBeans1.size() > 0) {
            CommonDataDBBean chartTypeBean = dbBeans1.get(0);
            chartTypeBean.data = JSON.toJSONString(mBoardTypes);
            mCommonDataDao.update(chartTypeBean);
        } else {
            String jsonData = JSON.toJSONString(mBoardTypes);
            CommonDataDBBean chartTypeBean = new CommonDataDBBean();
            chartTypeBean.dataType = Constant.BOARD_CHART;
            chartTypeBean.data = jsonData;
            chartTypeBean.userId = Constant.USER_ID;

            mCommonDataDao.add(chartTypeBean);
        }

        // The chart list is saved the same way as the card list, under
        // Constant.SPECIAL_DATA_CHART.
        List<CommonDataDBBean> dbBeans = mCommonDataDao.queryData(Constant.USER_ID, Constant.SPECIAL_DATA_CHART);
        if (dbBeans != null && dbBeans.size() > 0) {
            CommonDataDBBean chartTypeBean = dbBeans.get(0);
            chartTypeBean.data = JSON.toJSONString(mSpecialTypes);
            mCommonDataDao.update(chartTypeBean);
        } else {
            String jsonData = JSON.toJSONString(mSpecialTypes);
            CommonDataDBBean chartTypeBean = new CommonDataDBBean();
            chartTypeBean.dataType = Constant.SPECIAL_DATA_CHART;
            chartTypeBean.data = jsonData;
            chartTypeBean.userId = Constant.USER_ID;

            mCommonDataDao.add(chartTypeBean);
        }

        // Models are created on first use, so each is null-checked before its pending requests are
        // cancelled; the base onDestroy runs last.
        if (mCommonModel != null) {
            mCommonModel.cancelRequests();
        }
        if (mAccidentModel != null) {
            mAccidentModel.cancelRequests();
        }
        if (mRiskManagerModel != null) {
            mRiskManagerModel.cancelRequests();
        }
        if (mSpecialManagerModel != null) {
            mSpecialManagerModel.cancelRequests();
        }
        if (mBehaviorObservalModel != null) {
            mBehaviorObservalModel.cancelRequests();
        }
        if (mOshaModel != null) {
            mOshaModel.cancelRequests();
        }
        super.onDestroy();
    }
}
