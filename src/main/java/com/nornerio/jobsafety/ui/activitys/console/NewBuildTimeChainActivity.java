/*
 * Collects one time-chain entry (a start date with its date type, an information source and an
 * explanation) and returns them to the calling activity as result extras. init wires listeners and
 * fills data using the view fields that findView assigns, so findView must have run first. When
 * the intent carries a "bundle" extra holding a TimeChainInfoBean, the form is prefilled for
 * editing. Otherwise it starts empty with date type "3". The date picker is built lazily and
 * dropped whenever the date type changes, so its mode and pattern are rebuilt from the current
 * mDateType.
 */
package com.nornerio.jobsafety.ui.activitys.console;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.TimeChainInfoBean;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Date;

public class NewBuildTimeChainActivity extends RHBaseActivity implements View.OnClickListener {


    private TextView mStartDateTv;
    private TextView mEnsureTv;

    private EditView mInfoSourcesEv;
    private EditView mExplainEv;

    private RadioGroup mDateTypeRg;

    /**
     * 开始日期选择器
     */
    private TimeSelector mStartSelector;

    /**
     *选择开始日期
     */
    private String mStartDate;

    /**
     * 信息来源
     */
    private String mInfoSources;

    /**
     * 事故说明
     */
    private String mExplain;

    /**
     * 日期的类型：
     * “1”表示年月
     * “2”表示年月日
     * “3”表示年月日时分
     */
    private String mDateType = "3";

    @Override
    protected int setContentLayout() {
        return R.layout.activity_new_build_time_chain;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mStartDateTv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
        // Each known radio id sets the type code and discards the cached selector, so the next tap
        // on the date field builds a picker with the matching mode and pattern.
        mDateTypeRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId){
                    case R.id.month_rb:
                        mDateType = "1";
                        mStartSelector = null;
                        break;

                    case R.id.day_rb:
                        mDateType = "2";
                        mStartSelector = null;
                        break;

                    case R.id.seconds_rb:
                        mDateType = "3";
                        mStartSelector = null;
                        break;
                }
                // A date picked under the previous type no longer matches, so it must be picked again.
                mStartDate = null;
                mStartDateTv.setText("");
            }
        });
    }

    /**
     * Only runs the prefill when a "bundle" extra exists; otherwise every field stays empty and
     * the type keeps its default "3".
     */
    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");

        if (bundle != null) {//编辑时间链中的项目
            TimeChainInfoBean timeChainInfoBean
                    = (TimeChainInfoBean) bundle.getSerializable("time_chain_info_bean");

            // The date type is taken from the entry. Checking the radio button clears the date,
            // so it is done before the date is taken.
            String pattern = "yyyy-MM-dd HH:mm";
            // Any type other than "1" or "2" keeps the minute-precision pattern and leaves the
            // radio group untouched.
            if ("1".equals(timeChainInfoBean.dateType)) {
                pattern = "yyyy-MM";
                mDateTypeRg.check(R.id.month_rb);
            } else if ("2".equals(timeChainInfoBean.dateType)) {
                pattern = "yyyy-MM-dd";
                mDateTypeRg.check(R.id.day_rb);
            }

            // mStartDate keeps the stored string unchanged, while the text view shows it after a
            // parse-and-format round trip with the type's pattern.
            mStartDate = timeChainInfoBean.dateValue;
            mInfoSources = timeChainInfoBean.sources;
            mExplain = timeChainInfoBean.remarks;

            // The stored value is read and shown with the pattern of its date type.
            Date date = DateUtil.parse(mStartDate, pattern);
            mStartDateTv.setText(DateUtil.format(date, pattern));
            mInfoSourcesEv.setContentEt(mInfoSources);
            mExplainEv.setContentEt(mExplain);
        }
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("事故事件");
    }

    @Override
    protected void findView(View view) {

        mStartDateTv = (TextView) view.findViewById(R.id.start_date_tv);
        mEnsureTv = (TextView) view.findViewById(R.id.ensure_tv);
        mInfoSourcesEv = (EditView) view.findViewById(R.id.info_sources_editview);
        mExplainEv = (EditView) view.findViewById(R.id.accdient_explain_editview);
        mDateTypeRg = (RadioGroup) view.findViewById(R.id.date_type_rg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;

            // The selector is created once per date type and reused for later taps until a radio
            // change clears it.
            case R.id.start_date_tv:
                //选择开始时间
                if (null == mStartSelector) {
                    // The allowed range runs from the start of 1970 to the last day of the year
                    // after the current one. For example, if getCurrentYear returns Y, the upper
                    // bound string is "(Y+1)-12-31 00:00".
                    mStartSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            // The string handed back is formatted with the pattern set below, so
                            // the stored date text matches the chosen date type.
                            mStartDate = time;
                            mStartDateTv.setText(time);
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    //根据日期类型设置格式和模式
                    if (mDateType.equals("1")) {
                        mStartSelector.setPattern("yyyy-MM");
                        mStartSelector.setMode(TimeSelector.MODE.YM);
                    } else if (mDateType.equals("2")) {
                        mStartSelector.setPattern("yyyy-MM-dd");
                        mStartSelector.setMode(TimeSelector.MODE.YMD);
                    } else if (mDateType.equals("3")) {
                        mStartSelector.setPattern("yyyy-MM-dd HH:mm");
                        mStartSelector.setMode(TimeSelector.MODE.YMDHM);
                    }
                }
                mStartSelector.show();
                break;

            case R.id.ensure_tv://点击确定则将数据带回上一页

                // Both texts are read at confirm time, so edits made after prefilling are what get
                // returned.
                mInfoSources = mInfoSourcesEv.getEditTextContent();
                mExplain = mExplainEv.getEditTextContent();

                // The checks run in order (date, source, explanation). The first missing value
                // shows a toast and stops without setting a result.
                if (StringUtil.isEmpty(mStartDate)) {
                    ToastUtil.showToast("请选择开始时间");
                    return;
                }
                if (StringUtil.isEmpty(mInfoSources)) {
                    ToastUtil.showToast("请输入信息来源");
                    return;
                }
                if (StringUtil.isEmpty(mExplain)) {
                    ToastUtil.showToast("请输入事件说明");
                    return;
                }

                // The caller reads these four keys; "start_date" is formatted according to
                // "date_type".
                Intent intent = new Intent();
                intent.putExtra("start_date", mStartDate);
                intent.putExtra("date_type", mDateType);
                intent.putExtra("info_sources", mInfoSources);
                intent.putExtra("explain", mExplain);
                setResult(Activity.RESULT_OK, intent);
                finish();

                break;
        }

    }
}
