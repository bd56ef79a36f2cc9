/*
 * Shows one time-chain entry read-only: its start date, information source and explanation. The
 * entry arrives under "time_chain_info_bean" inside the "bundle" extra, which is how the
 * time-chain list screen's row click sends it. The date string is parsed and re-formatted with a
 * pattern chosen by the entry's date type, and only the title bar's back click is handled.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.TimeChainInfoBean;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.DateUtil;

import java.util.Date;

public class TimeChainDetailActivity extends RHBaseActivity implements View.OnClickListener {


    private TextView mStartDateTv;
    private TextView mEndDateTv;
    private EditView mInfoSourcesEv;
    private EditView mExplainEv;
    private String mStartDate;
    private String mInfoSources;
    private String mExplain;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initData() {
        // Without the bundle extra every view keeps its layout content.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            TimeChainInfoBean timeChainInfoBean = (TimeChainInfoBean) bundle.getSerializable("time_chain_info_bean");
            mStartDate = timeChainInfoBean.dateValue;
            mInfoSources = timeChainInfoBean.sources;
            mExplain = timeChainInfoBean.remarks;
            // The stored value is parsed and shown with the pattern of its date type.
            String pattern = "1".equals(timeChainInfoBean.dateType) ? "yyyy-MM"
                    : "2".equals(timeChainInfoBean.dateType) ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm";
            // Type "1" keeps only year and month, "2" the full day, and any other value, null
            // included, falls through to day plus hours and minutes; parsing and formatting with
            // the same pattern brings the stored text to exactly that precision.
            Date time=DateUtil.parse(mStartDate,pattern);
            mStartDateTv.setText(DateUtil.format(time,pattern));
            mInfoSourcesEv.setContentTv(mInfoSources);
            mExplainEv.setContentTv(mExplain);
        }
    }

    private void initListener() {

    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_time_chain_detail;
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back).setLeftClickListener(this).setMiddleTitleText("事故事件");

    }

    @Override
    protected void findView(View view) {
        mStartDateTv = view.findViewById(R.id.start_date_tv);
        mEndDateTv = view.findViewById(R.id.end_date_tv);
        mInfoSourcesEv = view.findViewById(R.id.info_sources_editview);
        mExplainEv = view.findViewById(R.id.accdient_explain_editview);
    }

    @Override
    public void onClick(View v) {
        // Back is the only click this screen reacts to.
        if (v.getId() == R.id.titlebar_left_rl) {
            finish();
        }
    }
}
