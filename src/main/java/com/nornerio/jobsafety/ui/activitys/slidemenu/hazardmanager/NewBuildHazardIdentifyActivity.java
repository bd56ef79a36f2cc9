/*
 * Edits one step-hazard entry (PraStepAnalysisBean) and returns it to the calling screen as an
 * activity result. When the intent has a "bundle" extra, its "step_analysis_bean" fills the fields
 * in advance; otherwise a new bean is created on confirm. Severity and possibility are each picked
 * from a 0–5 list dialog, and each pick recomputes the risk number as their product. The finish
 * time comes from a date-time picker. Confirm checks the responsible person and the finish date,
 * copies every field into the bean, and returns it with RESULT_OK under "step_analysis_bean".
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.PraStepAnalysisBean;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 危害识别Activity
 * */
public class NewBuildHazardIdentifyActivity extends RHBaseActivity implements View.OnClickListener {

    private EditView mStepsResponsePersonEv;
    private EditView mSeverityEv;
    private EditView mPossibleEv;
    private EditView mRiskNumEv;
    private EditView mFinishDateEv;
    private EditView mPontentialRiskDesEv;
    private EditView mJobStepsDesEv;
    private EditView mControlStepSuggestEv;
    private TextView mEnsureTv;

    /**
     * Shared choices for the severity and possibility dialogs, "0" to "5", so their product, the
     * risk number, ranges from 0 to 25.
     */
    private List<String> mNumberList;

    private CustomDialog<String> mSeverityDialog;
    /**
     * Severity, possibility and risk are kept as numeric strings; these "0" defaults are what the
     * screen shows when no bean is passed in.
     */
    private String mSeverity = "0";
    private CustomDialog<String> mPossibleDialog;
    private String mPossible = "0";
    private String mRiskNum = "0";

    private TimeSelector mFinishTimeSelector;

    private String mStepsResponsePersonName;
    /**
     * Set only from an incoming bean's endDate or by the picker callback; confirm refuses to
     * finish while it is null.
     */
    private Date mFinishDate;
    private String mJobStepsDes;
    private String mRiskDes;
    private String mStepSuggest;
    /**
     * Null until a bean is passed in or confirm creates one; confirm writes the edited values into
     * this object and returns it.
     */
    private PraStepAnalysisBean mStepAnalysisBean;

    /**
     * @Description 初始化
     */
    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        //严重性
        mSeverityEv.setOnClickListener(this);
        //可能性
        mPossibleEv.setOnClickListener(this);
        //完成日期
        mFinishDateEv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
    }

    private void initData() {
        // Built once here and handed to both dialogs when they are first created.
        mNumberList = Arrays.asList("0", "1", "2", "3", "4", "5");

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            mStepAnalysisBean = (PraStepAnalysisBean) bundle.getSerializable("step_analysis_bean");
            showData(mStepAnalysisBean);
        }

        // Writes the three number labels from the fields: the bean's values after showData,
        // otherwise the "0" defaults.
        mSeverityEv.setContentTv(mSeverity);
        mPossibleEv.setContentTv(mPossible);
        mRiskNumEv.setContentTv(mRiskNum);


    }

    /**
     * Copies each bean field into the member fields and into the views, so confirming without
     * edits returns the same values.
     */
    private void showData(PraStepAnalysisBean stepAnalysisBean) {
        mStepsResponsePersonName = stepAnalysisBean.measuresUser;
        mFinishDate = stepAnalysisBean.endDate;
        mJobStepsDes = stepAnalysisBean.descrStep;
        mRiskDes = stepAnalysisBean.descrPotential;
        mStepSuggest = stepAnalysisBean.measuresAdvice;
        mSeverity = stepAnalysisBean.severity;
        mPossible = stepAnalysisBean.possibility;
        mRiskNum = stepAnalysisBean.risk;

        // A null end date leaves the date field as laid out and mFinishDate null, so confirm will
        // ask for a date.
        if (mFinishDate != null) {
            mFinishDateEv.setContentTv(DateUtil.format(mFinishDate, "yyyy-MM-dd HH:mm"));
        }

        mStepsResponsePersonEv.setContentEt(mStepsResponsePersonName);
        mSeverityEv.setContentTv(mSeverity);
        mPossibleEv.setContentTv(mPossible);
        mRiskNumEv.setContentTv(mRiskNum);
        mPontentialRiskDesEv.setContentEt(mRiskDes);
        mJobStepsDesEv.setContentEt(mJobStepsDes);
        mControlStepSuggestEv.setContentEt(mStepSuggest);
    }

    /**
     * 设置标题栏
     */
    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setMiddleTitleText("危害识别");
    }

    @Override
    protected void findView(View v) {
        mStepsResponsePersonEv = (EditView)v.findViewById(R.id.step_response_person_editview);
        mSeverityEv = (EditView)v.findViewById(R.id.job_severity_editview);
        mPossibleEv = (EditView)v.findViewById(R.id.job_possible_editview);
        mRiskNumEv = (EditView)v.findViewById(R.id.job_risk_num_editview);
        mFinishDateEv = (EditView)v.findViewById(R.id.job_finish_date_editview);
        mPontentialRiskDesEv = (EditView)v.findViewById(R.id.pontential_risk_des_editview);
        mJobStepsDesEv = (EditView)v.findViewById(R.id.job_step_des_editview);
        mControlStepSuggestEv = (EditView)v.findViewById(R.id.control_step_suggest_editview);
        mEnsureTv = (TextView)v.findViewById(R.id.ensure_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.ensure_tv:
                // Free-text fields are read back from the views at confirm time, while severity,
                // possibility, risk and date come from member fields kept up to date by the
                // dialogs and the picker.
                mStepsResponsePersonName = mStepsResponsePersonEv.getEditTextContent();
                if (StringUtil.isEmpty(mStepsResponsePersonName)) {
                    ToastUtil.showToast("请选择措施负责人");
                    return;
                }

                // Checked after the person name, so when both are missing only the person prompt
                // appears.
                if (mFinishDate == null) {
                    ToastUtil.showToast("请选择目标完成时间");
                    return;
                }

                mJobStepsDes = mJobStepsDesEv.getEditTextContent();
                mRiskDes = mPontentialRiskDesEv.getEditTextContent();
                mStepSuggest = mControlStepSuggestEv.getEditTextContent();

                // Only when the screen opened without an incoming bean.
                if (mStepAnalysisBean == null) {
                    mStepAnalysisBean = new PraStepAnalysisBean();
                }

                mStepAnalysisBean.measuresUser = mStepsResponsePersonName;
                mStepAnalysisBean.severity = mSeverity;
                mStepAnalysisBean.possibility = mPossible;
                mStepAnalysisBean.risk = mRiskNum;
                mStepAnalysisBean.endDate = mFinishDate;
                mStepAnalysisBean.descrStep = mJobStepsDes;
                mStepAnalysisBean.descrPotential = mRiskDes;
                mStepAnalysisBean.measuresAdvice = mStepSuggest;

                // Uses the same key the bean was received under, so the caller reads the result
                // the same way it sent the input.
                Intent intent = new Intent();
                intent.putExtra("step_analysis_bean", mStepAnalysisBean);
                setResult(RESULT_OK, intent);
                finish();
                break;
            //严重性
            case R.id.job_severity_editview:
                // The dialog is built on the first tap and reused afterwards.
                if (mSeverityDialog == null) {
                    getSeverity();
                } else {
                    mSeverityDialog.show();
                }
                break;
            //可能性
            case R.id.job_possible_editview:
                if (mPossibleDialog == null) {
                    getPossible();
                } else {
                    mPossibleDialog.show();
                }
                break;
            //完成日期
            case R.id.job_finish_date_editview:
                // The picker is built on the first tap with a range from 1970-01-01 00:00 to 31
                // December of the year after the current one, then reused.
                if (mFinishTimeSelector == null) {
                    mFinishTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mFinishDateEv.setContentTv(time);
                            // Parsed with the same pattern given to the selector, so the shown
                            // text and mFinishDate match.
                            mFinishDate = DateUtil.parse(time, "yyyy-MM-dd HH:mm");
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");

                    mFinishTimeSelector.setMode(TimeSelector.MODE.YMDHM);
                    mFinishTimeSelector.setPattern("yyyy-MM-dd HH:mm");
                    mFinishTimeSelector.show();
                } else {
                    mFinishTimeSelector.show();
                }
                break;
        }
    }

    /**
     * Builds and shows the severity dialog; each row's handler captures that row's string s rather
     * than using the position.
     */
    public void getSeverity() {
        mSeverityDialog = new CustomDialog<String>(mContext, mNumberList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String s) {
                holder.setText(R.id.custom_dialog_tv, s);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mSeverityEv.setContentTv(s);
                        mSeverity = s;
                        mSeverityDialog.dismiss();

                        // The risk is recomputed on every pick; for example, severity "4" with
                        // possibility "3" gives risk "12".
                        if (mPossible !=  null) {
                            mRiskNum = Integer.parseInt(mSeverity) * Integer.parseInt(mPossible) + "";
                            mRiskNumEv.setContentTv(mRiskNum);
                        }
                    }
                });
            }
        };
        mSeverityDialog.show();
    }

    /**
     * Mirror of getSeverity for possibility, recomputing the same product from the other side.
     */
    public void getPossible() {
        mPossibleDialog = new CustomDialog<String>(mContext, mNumberList) {
            @Override
            protected void setData(RecycleCommonViewHolder holder, final String s) {
                holder.setText(R.id.custom_dialog_tv, s);
                holder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mPossibleEv.setContentTv(s);
                        mPossible = s;
                        mPossibleDialog.dismiss();

                        if (mSeverity !=  null) {
                            mRiskNum = Integer.parseInt(mSeverity) * Integer.parseInt(mPossible) + "";
                            mRiskNumEv.setContentTv(mRiskNum);
                        }
                    }
                });
            }
        };
        mPossibleDialog.show();
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_new_build_hazard_identify;
    }
}
