/*
 * Lets the user pick, in order, which statistic charts to show from five fixed groups (accident,
 * risk, special, observation card and OSHA), and hands that ordered choice back to the screen that
 * started it. initData reads the chosen ChartTypeBean list from the intent extra. For each group
 * it builds one bean per chart, reusing a passed-in bean when its chartName matches and otherwise
 * making a default that covers the current calendar year. It then binds each group to a two-column
 * grid with its own SpecialDataSettingAdapter. Every grid's click listener toggles a bean in or
 * out of the shared mTypeBeanList, which alone records selection order, and the right title button
 * returns that list with RESULT_OK. The check methods fetch a chart's statistics through a model
 * created on first use before marking it selected, and onDestroy cancels requests on whichever
 * models exist.
 */
package com.nornerio.jobsafety.ui.activitys.board;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.SpecialDataSettingAdapter;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.model.AccidentModel;
import com.nornerio.jobsafety.model.BehaviorObservalModel;
import com.nornerio.jobsafety.model.OSHAModel;
import com.nornerio.jobsafety.model.RiskManagerModel;
import com.nornerio.jobsafety.model.SpecialManagerModel;
import com.nornerio.jobsafety.view.NoScrollGridLayoutManager;
import com.jb.chart_lib.bean.ChartStatisticInfoBean;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.decoration.GridItemDecoration;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.ToastUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener so the title bar's left image and right text, both registered in
 * initTitle, are handled by the single onClick below and told apart by view id.
 */
public class SpecialStatisticsChartActivity extends RHBaseActivity implements View.OnClickListener{

    /**
     * One grid per chart group. initData dereferences all five to set layout managers, decorations
     * and adapters, so they must already be found by findView when it runs.
     */
    private RecyclerView mAccidentRcv;
    private RecyclerView mRiskRcv;
    private RecyclerView mSpecialRcv;
    private RecyclerView mObservalCardRcv;
    private RecyclerView mOshaRcv;
    /**
     * Adapters for the five grids. Every click listener calls notifyData on all five, so each
     * field must be assigned before the first click. That holds because initData assigns all five
     * before it returns, even though the accident listener is created before the later adapters
     * exist.
     */
    private SpecialDataSettingAdapter mAccidentAdapter;
    private SpecialDataSettingAdapter mRiskAdapter;
    private SpecialDataSettingAdapter mSpecialAdapter;
    private SpecialDataSettingAdapter mObservalCardAdapter;
    private SpecialDataSettingAdapter mOshaAdapter;
    /**
     * Ordered selection shared by all five grids. A bean's place here is its display order, and
     * its selectIndex is taken from this list's size just before it is appended. It starts as the
     * list from the intent, or a new empty list when that extra is missing or empty, so it is
     * non-null once initData has run.
     */
    private List<ChartTypeBean> mTypeBeanList;
    /**
     * Each model is created only on the first call of its matching check method, which is why
     * onDestroy null-checks every one before cancelling.
     */
    private AccidentModel mAccidentModel;
    private RiskManagerModel mRiskManagerModel;
    private SpecialManagerModel mSpecialManagerModel;
    private BehaviorObservalModel mBehaviorObservalModel;
    private OSHAModel mOshaModel;
    /**
     * One loading dialog shared by all five check methods. It is created on the first request,
     * shown before each request and dismissed in both the success and failure callbacks.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_special_statistics_chart_set;
    }

    @Override
    protected void init() {
        // All data and grid setup lives in initData, which reads the intent extra and uses the
        // views found in findView.
        initData();
    }

    @Override
    protected void initTitle() {
        // The left back image closes without a result and the right text "确定" returns the
        // selection. Both pass this activity as listener, so onClick separates them by the title
        // bar's view ids.
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("专项数据图")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setRightText("确定")
                .setRightClickListener(this);
    }

    @Override
    protected void findView(View parentView) {
        mAccidentRcv = parentView.findViewById(R.id.accident_rcv);
        mRiskRcv = parentView.findViewById(R.id.risk_rcv);
        mSpecialRcv = parentView.findViewById(R.id.special_rcv);
        mObservalCardRcv = parentView.findViewById(R.id.observal_card_rcv);
        mOshaRcv = parentView.findViewById(R.id.osha_rcv);
    }

    private void initData() {
        // Unchecked cast: the extra is assumed to hold ChartTypeBean objects. A missing extra
        // gives null, which the branch below replaces.
        mTypeBeanList = (List<ChartTypeBean>) getIntent().getSerializableExtra("chart_type_bean_list");
        // Names are gathered in the same order as mTypeBeanList, so an indexOf hit on a name is
        // also the index of that bean in mTypeBeanList. Every lookup below runs before any click
        // can change mTypeBeanList, which keeps those indices valid.
        List<String> chartTypeNameList = new ArrayList<>();
        // With null or empty input the name list stays empty, so every indexOf below returns -1
        // and every group is built only from defaults.
        if (mTypeBeanList!=null && mTypeBeanList.size()>0){
            for (int i = 0;i<mTypeBeanList.size();i++){
                chartTypeNameList.add(mTypeBeanList.get(i).chartName);
            }
        }else{
            // A fresh list in place of null lets the click listeners add and remove without null
            // checks, and lets onClick return an empty list instead of null.
            mTypeBeanList = new ArrayList<>();
        }
        // The default range is the whole current year, January 1 to December 31. It is applied
        // only to beans built here, never to reused ones, which keep whatever dates they arrived
        // with.
        String startTime = DateUtil.getCurrentYear()+"-01-01";
        String endTime = DateUtil.getCurrentYear()+"-12-31";
        // Declared final because the accident grid's anonymous click listener reads it by
        // position; the other four group lists are final for the same reason.
        final List<ChartTypeBean> accidentChartList = new ArrayList<>();
        // typeBean and typeBeanIndex are scratch variables reused across all five loops. Each case
        // assigns both before use, so nothing carries over between cases.
        ChartTypeBean typeBean;
        int typeBeanIndex;
        // Reuse an already chosen chart by its name, otherwise build a default one for the current year
        for (int i = 5;i<9;i++){
            // The counter i picks the case and also feeds the type code. "0"+i is string
            // concatenation, so i from 5 to 8 gives the codes "05" through "08", and each code's
            // second character later becomes the chart number sent to the server.
            switch (i){
                case 5:
                    // indexOf compares whole strings exactly and returns the first match. If the
                    // incoming list held two beans with this name, only the first is reused; -1
                    // means this chart was not passed in.
                    typeBeanIndex = chartTypeNameList.indexOf("事故数量统计(月)");
                    if (typeBeanIndex!=-1){
                        // The reused bean is the very object held in mTypeBeanList, so a later
                        // remove(chartType) on deselect finds it. Its dates, filters and other
                        // fields are kept as they were passed in.
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        // i is 5 here, so the code is "05"; the check methods would send "5" as
                        // the chart number.
                        typeBean.type = "0"+i;
                        typeBean.statisticsType = Constant.ACCIDENT_EVENT;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        // The chartType string names the chart kind. Values used in this file are
                        // "bar", "pie", "line", "line_and_bar" and "funnel".
                        typeBean.chartType = "bar";
                        typeBean.chartName = "事故数量统计(月)";
                    }
                    accidentChartList.add(typeBean);
                    break;
                case 6:
                    // Same reuse-or-default step as case 5. The only differences are the name
                    // looked up, the code "06" and the chart kind.
                    typeBeanIndex = chartTypeNameList.indexOf("事故数量统计(年)");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "0"+i;
                        typeBean.statisticsType = Constant.ACCIDENT_EVENT;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "bar";
                        typeBean.chartName = "事故数量统计(年)";
                    }
                    accidentChartList.add(typeBean);
                    break;
                case 7:
                    // i is 7, giving code "07" and a "pie" default.
                    typeBeanIndex = chartTypeNameList.indexOf("事故整改状态对比图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "0"+i;
                        typeBean.statisticsType = Constant.ACCIDENT_EVENT;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "pie";
                        typeBean.chartName = "事故整改状态对比图";
                    }
                    accidentChartList.add(typeBean);
                    break;
                case 8:
                    // i is 8, giving code "08", the last accident chart.
                    typeBeanIndex = chartTypeNameList.indexOf("各部门事故数量柱状图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "0"+i;
                        typeBean.statisticsType = Constant.ACCIDENT_EVENT;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "bar";
                        typeBean.chartName = "各部门事故数量柱状图";
                    }
                    accidentChartList.add(typeBean);
                    break;
            }
        }
        // Risk codes are not contiguous. Case 1 uses "1"+i and gives "11", while cases 2 and 3 use
        // "1"+(i+1) and give "13" and "14", so no default risk bean gets "12".
        final List<ChartTypeBean> riskChartList = new ArrayList<>();
        for (int i = 1;i<4;i++){
            switch (i){
                case 1:
                    typeBeanIndex = chartTypeNameList.indexOf("隐患整改状态对比图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "1"+i;
                        typeBean.statisticsType = Constant.RISK_MANAGER;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "pie";
                        typeBean.chartName = "隐患整改状态对比图";
                    }
                    riskChartList.add(typeBean);
                    break;
                case 2:
                    typeBeanIndex = chartTypeNameList.indexOf("各部门隐患数量饼图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        // i is 2, so "1"+(2+1) yields "13", and the check method would send "3".
                        typeBean.type = "1"+(i+1);
                        typeBean.statisticsType = Constant.RISK_MANAGER;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "bar";
                        typeBean.chartName = "各部门隐患数量饼图";
                    }
                    riskChartList.add(typeBean);
                    break;
                case 3:
                    typeBeanIndex = chartTypeNameList.indexOf("隐患类别统计图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        // i is 3, so "1"+(3+1) yields "14".
                        typeBean.type = "1"+(i+1);
                        typeBean.statisticsType = Constant.RISK_MANAGER;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "pie";
                        typeBean.chartName = "隐患类别统计图";
                    }
                    riskChartList.add(typeBean);
                    break;
            }
        }
        // Special codes likewise skip numbers. Cases 1 and 2 give "21" and "22", and cases 3 and 4
        // add 2 to give "25" and "26".
        final List<ChartTypeBean> specialChartList = new ArrayList<>();
        for (int i = 1;i<5;i++){
            switch (i){
                case 1:
                    typeBeanIndex = chartTypeNameList.indexOf("所有专项整改状态对比图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "2"+i;
                        typeBean.statisticsType = Constant.SPECIAL_MANAGER;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "pie";
                        typeBean.chartName = "所有专项整改状态对比图";
                    }
                    specialChartList.add(typeBean);
                    break;
                case 2:
                    typeBeanIndex = chartTypeNameList.indexOf("专项整改分类统计图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "2"+i;
                        typeBean.statisticsType = Constant.SPECIAL_MANAGER;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "pie";
                        typeBean.chartName = "专项整改分类统计图";
                    }
                    specialChartList.add(typeBean);
                    break;
                case 3:
                    typeBeanIndex = chartTypeNameList.indexOf("责任分布图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        // i is 3, so "2"+(3+2) yields "25", and the check method would send "5".
                        typeBean.type = "2"+(i+2);
                        typeBean.statisticsType = Constant.SPECIAL_MANAGER;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "bar";
                        typeBean.chartName = "责任分布图";
                    }
                    specialChartList.add(typeBean);
                    break;
                case 4:
                    typeBeanIndex = chartTypeNameList.indexOf("专项类别统计图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        // i is 4, so "2"+(4+2) yields "26".
                        typeBean.type = "2"+(i+2);
                        typeBean.statisticsType = Constant.SPECIAL_MANAGER;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "pie";
                        typeBean.chartName = "专项类别统计图";
                    }
                    specialChartList.add(typeBean);
                    break;
            }
        }
        // Observation card codes run straight from "31" to "38", one per case, with no offset.
        final List<ChartTypeBean> observalCardChartList = new ArrayList<>();
        for (int i = 1;i<9;i++){
            switch (i){
                case 1:
                    typeBeanIndex = chartTypeNameList.indexOf("观察卡数量统计图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "3"+i;
                        typeBean.statisticsType = Constant.OBSERVAL_CARD;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        // The first and third observation charts default to "line", case 2 to
                        // "bar" and case 4 to "pie". Reused beans keep their own chartType.
                        typeBean.chartType = "line";
                        typeBean.chartName = "观察卡数量统计图";
                    }
                    observalCardChartList.add(typeBean);
                    break;
                case 2:
                    typeBeanIndex = chartTypeNameList.indexOf("各部门观察卡曲线图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "3"+i;
                        typeBean.statisticsType = Constant.OBSERVAL_CARD;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "bar";
                        typeBean.chartName = "各部门观察卡曲线图";
                    }
                    observalCardChartList.add(typeBean);
                    break;
                case 3:
                    typeBeanIndex = chartTypeNameList.indexOf("冒险行为小项分布图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "3"+i;
                        typeBean.statisticsType = Constant.OBSERVAL_CARD;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "line";
                        typeBean.chartName = "冒险行为小项分布图";
                    }
                    observalCardChartList.add(typeBean);
                    break;
                case 4:
                    typeBeanIndex = chartTypeNameList.indexOf("冒险行为大项分布图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "3"+i;
                        typeBean.statisticsType = Constant.OBSERVAL_CARD;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "pie";
                        typeBean.chartName = "冒险行为大项分布图";
                    }
                    observalCardChartList.add(typeBean);
                    break;
                case 5:
                    typeBeanIndex = chartTypeNameList.indexOf("安全观察卡数量统计图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "3"+i;
                        typeBean.statisticsType = Constant.OBSERVAL_CARD;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "line";
                        typeBean.chartName = "安全观察卡数量统计图";
                    }
                    observalCardChartList.add(typeBean);
                    break;
                case 6:
                    typeBeanIndex = chartTypeNameList.indexOf("安全行为大项分布图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "3"+i;
                        typeBean.statisticsType = Constant.OBSERVAL_CARD;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "pie";
                        typeBean.chartName = "安全行为大项分布图";
                    }
                    observalCardChartList.add(typeBean);
                    break;
                case 7:
                    typeBeanIndex = chartTypeNameList.indexOf("安全行为小项分布图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "3"+i;
                        typeBean.statisticsType = Constant.OBSERVAL_CARD;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "bar";
                        typeBean.chartName = "安全行为小项分布图";
                    }
                    observalCardChartList.add(typeBean);
                    break;
                case 8:
                    // i is 8, the last observation card chart, with code "38".
                    typeBeanIndex = chartTypeNameList.indexOf("各观察人类别观察卡曲线图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "3"+i;
                        typeBean.statisticsType = Constant.OBSERVAL_CARD;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "line";
                        typeBean.chartName = "各观察人类别观察卡曲线图";
                    }
                    observalCardChartList.add(typeBean);
                    break;
            }
        }

        // The OSHA loop starts at 3, so its codes run from "43" to "48" and no default OSHA bean
        // gets "41" or "42".
        final List<ChartTypeBean> oshaChartList = new ArrayList<>();
        for (int i = 3;i<9;i++){
            switch (i){
                case 3:
                    typeBeanIndex = chartTypeNameList.indexOf("可记录事故率曲线图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "4"+i;
                        typeBean.statisticsType = Constant.OSHA;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "line";
                        typeBean.chartName = "可记录事故率曲线图";
                    }
                    oshaChartList.add(typeBean);
                    break;
                case 4:
                    typeBeanIndex = chartTypeNameList.indexOf("工时可记录事故率对比图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "4"+i;
                        typeBean.statisticsType = Constant.OSHA;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        // The only chart in this file defaulting to the combined "line_and_bar"
                        // kind.
                        typeBean.chartType = "line_and_bar";
                        typeBean.chartName = "工时可记录事故率对比图";
                    }
                    oshaChartList.add(typeBean);
                    break;
                case 5:
                    typeBeanIndex = chartTypeNameList.indexOf("离岗事故率曲线图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "4"+i;
                        typeBean.statisticsType = Constant.OSHA;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "line";
                        typeBean.chartName = "离岗事故率曲线图";
                    }
                    oshaChartList.add(typeBean);
                    break;
                case 6:
                    typeBeanIndex = chartTypeNameList.indexOf("工时及可记录事故率对比图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "4"+i;
                        typeBean.statisticsType = Constant.OSHA;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "line";
                        typeBean.chartName = "工时及可记录事故率对比图";
                    }
                    oshaChartList.add(typeBean);
                    break;
                case 7:
                    typeBeanIndex = chartTypeNameList.indexOf("可记录事故率与离岗事故率曲线图");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "4"+i;
                        typeBean.statisticsType = Constant.OSHA;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        typeBean.chartType = "line";
                        typeBean.chartName = "可记录事故率与离岗事故率曲线图";
                    }
                    oshaChartList.add(typeBean);
                    break;
                case 8:
                    typeBeanIndex = chartTypeNameList.indexOf("OSHA伤害事故金字塔");
                    if (typeBeanIndex!=-1){
                        typeBean = mTypeBeanList.get(typeBeanIndex);
                    }else{
                        typeBean = new ChartTypeBean();
                        typeBean.type = "4"+i;
                        typeBean.statisticsType = Constant.OSHA;
                        typeBean.startDate = startTime;
                        typeBean.endDate = endTime;
                        // The only chart defaulting to "funnel".
                        typeBean.chartType = "funnel";
                        typeBean.chartName = "OSHA伤害事故金字塔";
                    }
                    oshaChartList.add(typeBean);
                    break;
            }
        }

        // Two columns with scrolling turned off. All five grids get this same setup and the same
        // item layout, and differ only in the bean list each adapter and listener use.
        NoScrollGridLayoutManager layoutManager1 = new NoScrollGridLayoutManager(mContext,2);
        layoutManager1.setScrollEnabled(false);
        mAccidentRcv.setLayoutManager(layoutManager1);
        // The decoration is given the same column count, 2, as the layout manager, and color_gray.
        mAccidentRcv.addItemDecoration(new GridItemDecoration(2, UIUtil.getColor(R.color.color_gray)));
        mAccidentAdapter = new SpecialDataSettingAdapter(mActivity,accidentChartList,R.layout.item_osha_statistics_chart);
        mAccidentRcv.setAdapter(mAccidentAdapter);
        mAccidentAdapter.setItemClickListener(new SpecialDataSettingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecycleCommonViewHolder holder, int position) {
                // position indexes this group's own list, not mTypeBeanList. This relies on the
                // adapter showing accidentChartList in the same order.
                ChartTypeBean chartType = accidentChartList.get(position);
                // Deselect path. All five adapters are told the removed bean's selectIndex,
                // because selection numbers count across every group rather than per grid.
                if (chartType.isSelected){
                    chartType.isSelected = false;
                    // List.remove(Object) drops the first element equal to chartType. No other
                    // bean's selectIndex is changed in this method.
                    mTypeBeanList.remove(chartType);
                    // selectIndex is passed after isSelected is cleared but is itself left
                    // unchanged, so it still holds the number the bean was shown with.
                    mAccidentAdapter.notifyData(chartType.selectIndex);
                    mRiskAdapter.notifyData(chartType.selectIndex);
                    mSpecialAdapter.notifyData(chartType.selectIndex);
                    mObservalCardAdapter.notifyData(chartType.selectIndex);
                    mOshaAdapter.notifyData(chartType.selectIndex);
                }else{
                    // Select path. The highlight and number are written straight into the clicked
                    // holder's views instead of refreshing the adapter.
                    chartType.isSelected = true;
                    // The index is computed before the add so it equals the bean's 1-based place
                    // after appending. With two beans chosen, size is 2, this bean gets 3 and
                    // lands at 0-based index 2.
                    chartType.selectIndex = mTypeBeanList.size()+1;
                    holder.getView(R.id.item_rl).setBackground(new ColorDrawable(UIUtil.getColor(R.color.color_aaaaaa)));
                    holder.getView(R.id.item_select_index_tv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.item_select_index_tv,""+chartType.selectIndex);
                    // Appending last makes mTypeBeanList order match click order, and that order
                    // is what onClick returns.
                    mTypeBeanList.add(chartType);
                }
            }
        });
        NoScrollGridLayoutManager layoutManager2 = new NoScrollGridLayoutManager(mContext,2);
        layoutManager2.setScrollEnabled(false);
        mRiskRcv.setLayoutManager(layoutManager2);
        mRiskRcv.addItemDecoration(new GridItemDecoration(2, UIUtil.getColor(R.color.color_gray)));
        mRiskAdapter = new SpecialDataSettingAdapter(mActivity,riskChartList,R.layout.item_osha_statistics_chart);
        mRiskRcv.setAdapter(mRiskAdapter);
        mRiskAdapter.setItemClickListener(new SpecialDataSettingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecycleCommonViewHolder holder, int position) {
                // Same toggle as the accident grid, reading riskChartList. It shares mTypeBeanList
                // and notifies all five adapters, so numbering stays global.
                ChartTypeBean chartType = riskChartList.get(position);
                if (chartType.isSelected){
                    chartType.isSelected = false;
                    mTypeBeanList.remove(chartType);
                    mAccidentAdapter.notifyData(chartType.selectIndex);
                    mRiskAdapter.notifyData(chartType.selectIndex);
                    mSpecialAdapter.notifyData(chartType.selectIndex);
                    mObservalCardAdapter.notifyData(chartType.selectIndex);
                    mOshaAdapter.notifyData(chartType.selectIndex);
                }else{
                    chartType.isSelected = true;
                    chartType.selectIndex = mTypeBeanList.size()+1;
                    holder.getView(R.id.item_rl).setBackground(new ColorDrawable(UIUtil.getColor(R.color.color_aaaaaa)));
                    holder.getView(R.id.item_select_index_tv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.item_select_index_tv,""+chartType.selectIndex);
                    mTypeBeanList.add(chartType);
                }
            }
        });
        NoScrollGridLayoutManager layoutManager3 = new NoScrollGridLayoutManager(mContext,2);
        layoutManager3.setScrollEnabled(false);
        mSpecialRcv.setLayoutManager(layoutManager3);
        mSpecialRcv.addItemDecoration(new GridItemDecoration(2, UIUtil.getColor(R.color.color_gray)));
        mSpecialAdapter = new SpecialDataSettingAdapter(mActivity,specialChartList,R.layout.item_osha_statistics_chart);
        mSpecialRcv.setAdapter(mSpecialAdapter);
        mSpecialAdapter.setItemClickListener(new SpecialDataSettingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecycleCommonViewHolder holder, int position) {
                // Same toggle again, for specialChartList.
                ChartTypeBean chartType = specialChartList.get(position);
                if (chartType.isSelected){
                    chartType.isSelected = false;
                    mTypeBeanList.remove(chartType);
                    mAccidentAdapter.notifyData(chartType.selectIndex);
                    mRiskAdapter.notifyData(chartType.selectIndex);
                    mSpecialAdapter.notifyData(chartType.selectIndex);
                    mObservalCardAdapter.notifyData(chartType.selectIndex);
                    mOshaAdapter.notifyData(chartType.selectIndex);
                }else{
                    chartType.isSelected = true;
                    chartType.selectIndex = mTypeBeanList.size()+1;
                    holder.getView(R.id.item_rl).setBackground(new ColorDrawable(UIUtil.getColor(R.color.color_aaaaaa)));
                    holder.getView(R.id.item_select_index_tv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.item_select_index_tv,""+chartType.selectIndex);
                    mTypeBeanList.add(chartType);
                }
            }
        });
        NoScrollGridLayoutManager layoutManager4 = new NoScrollGridLayoutManager(mContext,2);
        layoutManager4.setScrollEnabled(false);
        mObservalCardRcv.setLayoutManager(layoutManager4);
        mObservalCardRcv.addItemDecoration(new GridItemDecoration(2, UIUtil.getColor(R.color.color_gray)));
        mObservalCardAdapter = new SpecialDataSettingAdapter(mActivity,observalCardChartList,R.layout.item_osha_statistics_chart);
        mObservalCardRcv.setAdapter(mObservalCardAdapter);
        mObservalCardAdapter.setItemClickListener(new SpecialDataSettingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecycleCommonViewHolder holder, int position) {
                // Same toggle, for observalCardChartList.
                ChartTypeBean chartType = observalCardChartList.get(position);
                if (chartType.isSelected){
                    chartType.isSelected = false;
                    mTypeBeanList.remove(chartType);
                    mAccidentAdapter.notifyData(chartType.selectIndex);
                    mRiskAdapter.notifyData(chartType.selectIndex);
                    mSpecialAdapter.notifyData(chartType.selectIndex);
                    mObservalCardAdapter.notifyData(chartType.selectIndex);
                    mOshaAdapter.notifyData(chartType.selectIndex);
                }else{
                    chartType.isSelected = true;
                    chartType.selectIndex = mTypeBeanList.size()+1;
                    holder.getView(R.id.item_rl).setBackground(new ColorDrawable(UIUtil.getColor(R.color.color_aaaaaa)));
                    holder.getView(R.id.item_select_index_tv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.item_select_index_tv,""+chartType.selectIndex);
                    mTypeBeanList.add(chartType);
                }
            }
        });
        NoScrollGridLayoutManager layoutManager5 = new NoScrollGridLayoutManager(mContext,2);
        layoutManager5.setScrollEnabled(false);
        mOshaRcv.setLayoutManager(layoutManager5);
        mOshaRcv.addItemDecoration(new GridItemDecoration(2, UIUtil.getColor(R.color.color_gray)));
        mOshaAdapter = new SpecialDataSettingAdapter(mActivity,oshaChartList,R.layout.item_osha_statistics_chart);
        mOshaRcv.setAdapter(mOshaAdapter);
        mOshaAdapter.setItemClickListener(new SpecialDataSettingAdapter.ItemClickListener() {
            @Override
            public void onItemClick(RecycleCommonViewHolder holder, int position) {
                // Same toggle, for oshaChartList; this is the last adapter initData assigns.
                ChartTypeBean chartType = oshaChartList.get(position);
                if (chartType.isSelected){
                    chartType.isSelected = false;
                    mTypeBeanList.remove(chartType);
                    mAccidentAdapter.notifyData(chartType.selectIndex);
                    mRiskAdapter.notifyData(chartType.selectIndex);
                    mSpecialAdapter.notifyData(chartType.selectIndex);
                    mObservalCardAdapter.notifyData(chartType.selectIndex);
                    mOshaAdapter.notifyData(chartType.selectIndex);
                }else{
                    chartType.isSelected = true;
                    chartType.selectIndex = mTypeBeanList.size()+1;
                    holder.getView(R.id.item_rl).setBackground(new ColorDrawable(UIUtil.getColor(R.color.color_aaaaaa)));
                    holder.getView(R.id.item_select_index_tv).setVisibility(View.VISIBLE);
                    holder.setText(R.id.item_select_index_tv,""+chartType.selectIndex);
                    mTypeBeanList.add(chartType);
                }
            }
        });
    }

    /**
     * Fetches accident statistics for typeBean before marking it selected. Only on success is the
     * bean numbered from typeBeanList's size, highlighted in holder, given the result in infoBean
     * and appended to typeBeanList, the list passed in by the caller. On failure the bean stays
     * unselected and the error text appears as a toast.
     */
    public void checkAccidentChartStatistic(final RecycleCommonViewHolder holder, final List<ChartTypeBean> typeBeanList, final ChartTypeBean typeBean){
        // Created on first call and kept for reuse; onDestroy cancels its requests.
        if (mAccidentModel==null){
            mAccidentModel = new AccidentModel(mActivity);
        }
        if (mLoadingProgressDialog==null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        // Shown before the request and dismissed in both callbacks, so each outcome closes it.
        mLoadingProgressDialog.show();
        // the second character of the type code is the chart number within its module
        String type = typeBean.type.substring(1,2);
        // Accident requests send year and accidentType in addition to the date range and the
        // office and address filters. For code "07" the type sent is "7".
        mAccidentModel.checkGraphStatistic(type, typeBean.year, typeBean.startDate, typeBean.endDate, typeBean.officeId, typeBean.addressId, typeBean.accidentType, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                // Precondition: this model reports a ChartStatisticInfoBean on success, and the
                // cast relies on it.
                ChartStatisticInfoBean infoBean = (ChartStatisticInfoBean) obj;
                typeBean.isSelected = true;
                // Numbered before the append, just as in the click listeners: with three beans
                // already in typeBeanList this one shows 4.
                typeBean.selectIndex = typeBeanList.size()+1;
                holder.getView(R.id.item_rl).setBackground(new ColorDrawable(UIUtil.getColor(R.color.color_aaaaaa)));
                holder.getView(R.id.item_select_index_tv).setVisibility(View.VISIBLE);
                holder.setText(R.id.item_select_index_tv,""+typeBean.selectIndex);
                // The fetched data is stored on the bean, so it travels with the bean in whatever
                // list holds it.
                typeBean.infoBean = infoBean;
                typeBeanList.add(typeBean);
                mLoadingProgressDialog.dismiss();
            }

            @Override
            public void resFailure(String error) {
                ToastUtil.showToast(error);
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    /**
     * Same flow as checkAccidentChartStatistic, through the risk model.
     */
    public void checkRiskChartStatistic(final RecycleCommonViewHolder holder, final List<ChartTypeBean> typeBeanList, final ChartTypeBean typeBean){
        if (mRiskManagerModel==null){
            mRiskManagerModel = new RiskManagerModel(mActivity);
        }
        if (mLoadingProgressDialog==null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // For code "13" the type sent is "3".
        String type = typeBean.type.substring(1,2);
        // Risk requests send year, dates, office and address, but no accidentType.
        mRiskManagerModel.checkGraphStatistic(type, typeBean.year, typeBean.startDate, typeBean.endDate, typeBean.officeId, typeBean.addressId, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                ChartStatisticInfoBean infoBean = (ChartStatisticInfoBean) obj;
                typeBean.isSelected = true;
                typeBean.selectIndex = typeBeanList.size()+1;
                holder.getView(R.id.item_rl).setBackground(new ColorDrawable(UIUtil.getColor(R.color.color_aaaaaa)));
                holder.getView(R.id.item_select_index_tv).setVisibility(View.VISIBLE);
                holder.setText(R.id.item_select_index_tv,""+typeBean.selectIndex);
                typeBean.infoBean = infoBean;
                typeBeanList.add(typeBean);
                mLoadingProgressDialog.dismiss();
            }

            @Override
            public void resFailure(String error) {
                ToastUtil.showToast(error);
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    /**
     * Same flow again, through the special model.
     */
    public void checkSpecialChartStatistic(final RecycleCommonViewHolder holder, final List<ChartTypeBean> typeBeanList, final ChartTypeBean typeBean){
        if (mSpecialManagerModel==null){
            mSpecialManagerModel = new SpecialManagerModel(mActivity);
        }
        if (mLoadingProgressDialog==null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // For code "25" the type sent is "5".
        String type = typeBean.type.substring(1,2);
        mSpecialManagerModel.checkGraphStatistic(type, typeBean.year, typeBean.startDate, typeBean.endDate, typeBean.officeId, typeBean.addressId, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                ChartStatisticInfoBean infoBean = (ChartStatisticInfoBean) obj;
                typeBean.isSelected = true;
                typeBean.selectIndex = typeBeanList.size()+1;
                holder.getView(R.id.item_rl).setBackground(new ColorDrawable(UIUtil.getColor(R.color.color_aaaaaa)));
                holder.getView(R.id.item_select_index_tv).setVisibility(View.VISIBLE);
                holder.setText(R.id.item_select_index_tv,""+typeBean.selectIndex);
                typeBean.infoBean = infoBean;
                typeBeanList.add(typeBean);
                mLoadingProgressDialog.dismiss();
            }

            @Override
            public void resFailure(String error) {
                ToastUtil.showToast(error);
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    /**
     * Same flow through the observation card model.
     */
    public void checkObservalCardChartStatistic(final RecycleCommonViewHolder holder, final List<ChartTypeBean> typeBeanList, final ChartTypeBean typeBean){
        if (mBehaviorObservalModel==null){
            mBehaviorObservalModel = new BehaviorObservalModel(mActivity);
        }
        if (mLoadingProgressDialog==null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        String type = typeBean.type.substring(1,2);
        // Observation card requests leave out year as well as accidentType and send only type,
        // dates, office and address.
        mBehaviorObservalModel.checkGraphStatistic(type, typeBean.startDate, typeBean.endDate, typeBean.officeId, typeBean.addressId, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                ChartStatisticInfoBean infoBean = (ChartStatisticInfoBean) obj;
                typeBean.isSelected = true;
                typeBean.selectIndex = typeBeanList.size()+1;
                holder.getView(R.id.item_rl).setBackground(new ColorDrawable(UIUtil.getColor(R.color.color_aaaaaa)));
                holder.getView(R.id.item_select_index_tv).setVisibility(View.VISIBLE);
                holder.setText(R.id.item_select_index_tv,""+typeBean.selectIndex);
                typeBean.infoBean = infoBean;
                typeBeanList.add(typeBean);
                mLoadingProgressDialog.dismiss();
            }

            @Override
            public void resFailure(String error) {
                ToastUtil.showToast(error);
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    /**
     * Same flow through the OSHA model.
     */
    public void checkOSHAChartStatistics(final RecycleCommonViewHolder holder, final List<ChartTypeBean> typeBeanList, final ChartTypeBean typeBean){
        if (mOshaModel==null){
            mOshaModel = new OSHAModel(mActivity);
        }
        if (mLoadingProgressDialog==null){
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        // For code "43" the type sent is "3".
        String type = typeBean.type.substring(1,2);
        // The OSHA call takes a different argument order, with officeId before the dates, and
        // sends no year or address.
        mOshaModel.oshaChartStatistics(type, typeBean.officeId, typeBean.startDate, typeBean.endDate, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                ChartStatisticInfoBean infoBean = (ChartStatisticInfoBean) obj;
                typeBean.isSelected = true;
                typeBean.selectIndex = typeBeanList.size()+1;
                holder.getView(R.id.item_rl).setBackground(new ColorDrawable(UIUtil.getColor(R.color.color_aaaaaa)));
                holder.getView(R.id.item_select_index_tv).setVisibility(View.VISIBLE);
                holder.setText(R.id.item_select_index_tv,""+typeBean.selectIndex);
                typeBean.infoBean = infoBean;
                typeBeanList.add(typeBean);
                mLoadingProgressDialog.dismiss();
            }

            @Override
            public void resFailure(String error) {
                ToastUtil.showToast(error);
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both title bar buttons arrive here because initTitle registered this activity as their
        // listener.
        switch (v.getId()){
            case R.id.titlebar_left_rl:
                // Finishing without setResult leaves the caller with RESULT_CANCELED and no data.
                finish();
                break;
            case R.id.titlebar_right_rl:
                Intent intent = new Intent();
                // The cast selects the Serializable overload of putExtra. The list goes back in
                // selection order and also keeps any incoming beans whose names match none of the
                // five groups, since those are never shown and so can never be removed.
                intent.putExtra("chart_type_bean_list", (Serializable) mTypeBeanList);
                // RESULT_OK together with the extra under the same key that initData read.
                setResult(RESULT_OK,intent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Cancels outstanding statistics requests on each model that a check method created. The null
     * checks are needed because models are only created on first use, so some or all may still be
     * null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mAccidentModel!=null){
            mAccidentModel.cancelRequests();
        }
        if (mRiskManagerModel!=null){
            mRiskManagerModel.cancelRequests();
        }
        if (mSpecialManagerModel!=null){
            mSpecialManagerModel.cancelRequests();
        }
        if (mBehaviorObservalModel!=null){
            mBehaviorObservalModel.cancelRequests();
        }
        if (mOshaModel!=null){
            mOshaModel.cancelRequests();
        }
    }
}
