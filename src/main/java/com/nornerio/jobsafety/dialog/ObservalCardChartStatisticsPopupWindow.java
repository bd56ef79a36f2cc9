/*
 * Full-screen popup for filtering observation-card charts by chart style, location and department.
 * The constructor stores the three lists, inflates the layout, sets up a horizontal list for each
 * location or department list that is not null, and only then attaches the confirm listener. Each
 * adapter keeps its own selection; pressing confirm collects the chart code, the selected location
 * id and the selected office id and hands them to the abstract onFilter. The label setters and
 * hideLocationLabelView let the caller adjust the captions after construction.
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
import com.nornerio.jobsafety.adapter.ObservalLocationAdapter;
import com.nornerio.jobsafety.bean.ChartTypeBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationInfoBean;
import com.nornerio.jobsafety.bean.DepartmentInfoBean;
import com.nornerio.jobsafety.view.LabelView;

import java.util.List;

/**
 * 观察卡的图形统计PopupWindow.
 */

public abstract class ObservalCardChartStatisticsPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private LabelView mLocationLv;
    private LabelView mDepartmentLv;
    private RecyclerView mChartTypeRcv;
    private TextView mEnsureTv;
    private RecyclerView mObservalLocationRcv;
    private RecyclerView mObservalDepartmentRcv;

    private List<ChartTypeBean> mChartTypeList;
    private List<CheckAccidentLocationInfoBean> mLocationInfoBeanList;
    private List<DepartmentInfoBean> mDepartmentInfoBeanList;
    private ChartTypeAdapter mChartTypeAdapter;
    private ObservalLocationAdapter mObservalLocationAdapter;
    private ObservalDepartmentAdapter mObservalDepartmentAdapter;

    /**
     * locationInfoBeanList and departmentInfoBeanList may be null; the matching RecyclerView then
     * gets no adapter and onClick substitutes a fallback id.
     */
    public ObservalCardChartStatisticsPopupWindow(final Activity context, List<ChartTypeBean> chartTypeList, List<CheckAccidentLocationInfoBean> locationInfoBeanList, List<DepartmentInfoBean> departmentInfoBeanList) {
        mContext = context;
        mLocationInfoBeanList = locationInfoBeanList;
        mDepartmentInfoBeanList = departmentInfoBeanList;
        mChartTypeList = chartTypeList;
        View view = View.inflate(context, R.layout.dialog_observal_card_chart_statistics, null);
        initView(view);
        setContentView(view);
        // 设置弹出窗体的宽和高
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Together with the translucent background below, the popup dims everything it covers.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        setBackgroundDrawable(dw);
        // 设置是否允许在外点击使其消失
        setOutsideTouchable(false);
        // The adapters are created before the listener is attached so onClick can always read
        // mChartTypeAdapter.
        initData();
        initListener();
    }

    private void initView(View view) {
        mLocationLv = (LabelView) view.findViewById(R.id.observal_location_labelview);
        mDepartmentLv = (LabelView) view.findViewById(R.id.department_labelview);
        mChartTypeRcv = (RecyclerView) view.findViewById(R.id.chart_type_rcv);
        mObservalLocationRcv = (RecyclerView) view.findViewById(R.id.observal_loaction_rcv);
        mObservalDepartmentRcv = (RecyclerView) view.findViewById(R.id.observal_department_rcv);
        mEnsureTv = (TextView) view.findViewById(R.id.ensure_tv);
    }

    private void initListener() {
        mEnsureTv.setOnClickListener(this);
    }

    private void initData() {
        mChartTypeRcv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mChartTypeAdapter = new ChartTypeAdapter(mContext, mChartTypeList, R.layout.item_chart_type);
        mChartTypeRcv.setAdapter(mChartTypeAdapter);
        // With no location list the adapter stays null and onFilter later receives an empty string
        // as location id.
        if (mLocationInfoBeanList != null) {
            mObservalLocationRcv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mObservalLocationAdapter = new ObservalLocationAdapter(mContext, mLocationInfoBeanList, R.layout.item_text_des);
            mObservalLocationRcv.setAdapter(mObservalLocationAdapter);
        }
        if (mDepartmentInfoBeanList != null) {
            mObservalDepartmentRcv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            mObservalDepartmentAdapter = new ObservalDepartmentAdapter(mContext, mDepartmentInfoBeanList, R.layout.item_text_des);
            mObservalDepartmentRcv.setAdapter(mObservalDepartmentAdapter);
        }
    }

    /**
     * Toggle: a second call while the popup is open dismisses it.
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
     * chartType is the 1-based code from ChartTypeAdapter; locationId is "" when the popup has no
     * location list and null when a list exists but nothing was tapped; officeId is null in both
     * of those cases for departments.
     */
    public abstract void onFilter(String chartType, String locationId, String officeId);

    /**
     * 隐藏位置LabelView.
     */
    public void hideLocationLabelView() {
        // Only the label is hidden; the location RecyclerView keeps its own visibility.
        mLocationLv.setVisibility(View.GONE);
    }

    public void setLocationText(String text) {
        mLocationLv.setText(text);
    }

    public void setDepartmentText(String text) {
        mDepartmentLv.setText(text);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ensure_tv:
                // Null both when there is no department list and when one exists but no department
                // was tapped.
                String officeId = mObservalDepartmentAdapter != null ? mObservalDepartmentAdapter.getOfficeId() : null;
                if (mObservalLocationAdapter != null) {
                    // Even with a location list present, the id is null if the user never tapped a
                    // location.
                    onFilter(mChartTypeAdapter.getChartType(), mObservalLocationAdapter.getLocationId(), officeId);
                } else {
                    // An empty string is sent here, unlike the department case above, which uses
                    // null.
                    onFilter(mChartTypeAdapter.getChartType(), "", officeId);
                }
                break;
        }
    }
}
