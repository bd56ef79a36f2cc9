/*
 * Full-screen popup that gathers filter choices for a chart statistics view: a chart style, an
 * optional department and an optional date range. The constructor inflates the layout, finds the
 * views, builds the horizontal lists and only then attaches click listeners, so the adapters exist
 * before any click reaches onClick. Each date field opens a date picker, built on first use, that
 * writes its result both to the field and to a string field. Pressing confirm checks that the
 * dates come as a pair and passes everything to the abstract onFilter that subclasses implement.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.adapter.ChartTypeAdapter;
import com.nornerio.jobsafety.adapter.ObservalDepartmentAdapter;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.view.LabelView;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.List;

/**
 * OSHA的图形统计PopupWindow.
 */

public abstract class OSHAChartStatisticsPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private LabelView mDepartmentLv;
    private RecyclerView mChartTypeRcv;
    private RecyclerView mObservalDepartmentRcv;
    private TextView mStartDateTv;
    private TextView mEndDateTv;
    private TextView mEnsureTv;

    private TimeSelector mStartTimeSelector;
    private TimeSelector mEndTimeSelector;

    private List<ChartTypeBean> mChartTypeList;
    private List<DepartmentInfoBean> mDepartmentInfoBeanList;
    private ChartTypeAdapter mChartTypeAdapter;
    private ObservalDepartmentAdapter mObservalDepartmentAdapter;
    private String mStartDate;
    private String mEndDate;

    /**
     * departmentInfoBeanList may be null; then no department list is built and onFilter receives a
     * null office id.
     */
    public OSHAChartStatisticsPopupWindow(final Activity context, List<ChartTypeBean> chartTypeList, List<DepartmentInfoBean> departmentInfoBeanList) {
        mContext = context;
        mDepartmentInfoBeanList = departmentInfoBeanList;
        mChartTypeList = chartTypeList;
        View view = View.inflate(context, R.layout.dialog_osha_chart_statistics, null);
        initView(view);
        setContentView(view);
        // 设置弹出窗体的宽和高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Combined with the translucent background set below, the popup dims everything it covers.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        setBackgroundDrawable(dw);
        // 设置是否允许在外点击使其消失
        setOutsideTouchable(false);
        // initData creates the adapters that onClick reads, so it must run before initListener
        // enables clicks.
        initData();
        initListener();
    }

    private void initView(View view) {
        mDepartmentLv = (LabelView) view.findViewById(R.id.department_labelview);
        mChartTypeRcv = (RecyclerView) view.findViewById(R.id.chart_type_rcv);
        mObservalDepartmentRcv = (RecyclerView) view.findViewById(R.id.observal_department_rcv);
        mStartDateTv = (TextView) view.findViewById(R.id.start_date_tv);
        mEndDateTv = (TextView) view.findViewById(R.id.end_date_tv);
        mEnsureTv = (TextView) view.findViewById(R.id.ensure_tv);
    }

    private void initListener() {
        mStartDateTv.setOnClickListener(this);
        mEndDateTv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
    }

    private void initData() {
        mChartTypeRcv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mChartTypeAdapter = new ChartTypeAdapter(mContext, mChartTypeList, R.layout.item_chart_type);
        mChartTypeRcv.setAdapter(mChartTypeAdapter);
        // Without a department list the department adapter stays null, which onClick checks before
        // asking for an office id.
        if (mDepartmentInfoBeanList != null) {
            mObservalDepartmentRcv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mObservalDepartmentAdapter = new ObservalDepartmentAdapter(mContext, mDepartmentInfoBeanList, R.layout.item_text_des);
            mObservalDepartmentRcv.setAdapter(mObservalDepartmentAdapter);
        }
    }

    /**
     * Acts as a toggle: calling it while the popup is open closes it instead of opening it again.
     */
    public void show(View parent) {
        if (!isShowing()) {
            // 以下拉方式显示popupwindow
            showAsDropDown(parent);
        } else {
            dismiss();
        }
    }

    public boolean isShow() {
        return isShowing();
    }

    /**
     * Called on confirm with the chart code from ChartTypeAdapter, the two picked date strings
     * (null when never picked), and the chosen office id or null.
     */
    public abstract void onFilter(String chartType, String startDate, String endDate, String officeId);

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ensure_tv:
                // The dates must come as a pair: one without the other shows a toast asking for
                // the missing one and onFilter is not called; both empty is accepted as no date
                // range. Nothing in this branch dismisses the popup.
                if (!StringUtil.isEmpty(mStartDate) && StringUtil.isEmpty(mEndDate)) {
                    ToastUtil.showToast("请选择结束时间");
                } else if (StringUtil.isEmpty(mStartDate) && !StringUtil.isEmpty(mEndDate)) {
                    ToastUtil.showToast("请选择开始时间");
                } else {
                    onFilter(mChartTypeAdapter.getChartType(), mStartDate, mEndDate,
                            mObservalDepartmentAdapter != null ? mObservalDepartmentAdapter.getOfficeId() : null);
                }
                break;

            case R.id.start_date_tv:
                // The selector is built on the first tap and then reused, so later taps reopen the
                // same picker with the same range, mode and pattern.
                if (mStartTimeSelector == null) {
                    mStartTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {

                        @Override
                        public void handle(String time) {
                            // The chosen text is shown in the field and also kept in mStartDate,
                            // which the confirm check and onFilter read.
                            mStartDateTv.setText(time);
                            mStartDate = time;
                        }
                    }, "1970-01-01 00:00", "2050-12-31 00:00");
                    // Mode and pattern are set once, right after construction, before the first
                    // show.
                    mStartTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mStartTimeSelector.setPattern("yyyy-MM-dd");
                }
                mStartTimeSelector.show();
                break;

            case R.id.end_date_tv:
                if (mEndTimeSelector == null) {
                    // Built the same way as the start picker, but its result goes to the end field
                    // and mEndDate.
                    mEndTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {

                        @Override
                        public void handle(String time) {
                            mEndDateTv.setText(time);
                            mEndDate = time;
                        }
                    }, "1970-01-01 00:00", "2050-12-31 00:00");
                    mEndTimeSelector.setMode(TimeSelector.MODE.YMD);
                    mEndTimeSelector.setPattern("yyyy-MM-dd");
                }
                mEndTimeSelector.show();
                break;
        }
    }
}
