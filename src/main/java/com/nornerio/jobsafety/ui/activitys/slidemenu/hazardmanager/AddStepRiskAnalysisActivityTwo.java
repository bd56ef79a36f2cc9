/*
 * Screen for entering or editing one job step's hazard analysis: responsible person, severity,
 * possibility, risk score, target finish date and three free-text descriptions. An optional
 * TraStepAnalysisBean arrives in a "bundle" extra and pre-fills the fields. Severity and
 * possibility are picked from 0–5 list dialogs, and each pick recomputes the risk score. The date
 * comes from a TimeSelector. On confirm, the person and date are checked, the bean is filled and
 * it is returned to the caller with RESULT_OK. init reads the views, so findView must already have
 * assigned them.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.hazardmanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.TraStepAnalysisBean;
import com.nornerio.jobsafety.dialog.CustomDialog;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AddStepRiskAnalysisActivityTwo extends RHBaseActivity implements View.OnClickListener{
    private EditView mStepsResponsePersonEv;
    private EditView mSeverityEv;
    private EditView mPossibleEv;
    private EditView mRiskNumEv;
    private EditView mFinishDateEv;
    private EditView mPontentialRiskDesEv;
    private EditView mJobStepsDesEv;
    private EditView mControlStepSuggestEv;
    private TextView mEnsureTv;

    private CustomDialog<String> mSeverityDialog;
    private CustomDialog<String> mPossibleDialog;
    private TimeSelector mFinishTimeSelector;


    private List<String> mNumberList;

    private TraStepAnalysisBean mStepAnalysisBean;

    /**
     * Both factors start at "0" so a new entry shows a risk of 0*0 before anything is picked.
     */
    private String mSeverity="0";
    private String mPossible="0";
    private String mRiskNum="0";//风险=严重性*可能性
    private String mJobStepsDes;
    private String mRiskDes;
    private String mStepSuggest;
    /**
     * Stays null until a date is loaded from the bean or chosen in the selector; the confirm
     * button refuses to finish while it is null.
     */
    private Date mFinishDate;
    private String mStepsResponsePersonName;
    /**
     * Listeners are attached before initData fills the fields; both depend only on the views found
     * in findView.
     */
    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener(){
        mSeverityEv.setOnClickListener(this);
        mPossibleEv.setOnClickListener(this);
        mFinishDateEv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
    }

    private void initData(){

        // Six choices, "0" to "5", shared by both dialogs, so the product stored in mRiskNum
        // ranges from 0 to 25.
        mNumberList = Arrays.asList(new String[]{"0","1","2","3","4","5"});

        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        // No bundle means a new entry: mStepAnalysisBean stays null and the "0" defaults are
        // shown.
        if(bundle!=null){
            mStepAnalysisBean = (TraStepAnalysisBean) bundle.getSerializable("step_analysis_bean");
            showData(mStepAnalysisBean);
        }

        // These run in both cases, so the three number fields always show the current field
        // values, defaults or loaded ones.
        mSeverityEv.setContentTv(mSeverity);
        mPossibleEv.setContentTv(mPossible);
        mRiskNumEv.setContentTv(mRiskNum);
    }

    private void showData(TraStepAnalysisBean bean){
        mStepsResponsePersonName = bean.measuresUser;
        mFinishDate = bean.endDate;
        mJobStepsDes = bean.descrStep;
        mRiskDes = bean.descrPotential;
        mStepSuggest = bean.measuresAdvice;
        // Loaded values replace the "0" defaults. If the bean holds null here, the recompute in
        // the other dialog's callback is skipped until this factor is picked again.
        mSeverity = bean.severity;
        mPossible = bean.possibility;
        mRiskNum = bean.risk;

        // The date label is filled only when the bean has a date, using the same pattern the
        // selector produces.
        if(mFinishDate!=null){
            mFinishDateEv.setContentTv(DateUtil.format(mFinishDate,"yyyy-MM-dd HH:mm"));
        }
        mStepsResponsePersonEv.setContentEt(mStepsResponsePersonName);
        mSeverityEv.setContentTv(mSeverity);
        mPossibleEv.setContentTv(mPossible);
        mRiskNumEv.setContentTv(mRiskNum);
        mPontentialRiskDesEv.setContentEt(mRiskDes);
        mJobStepsDesEv.setContentEt(mJobStepsDes);
        mControlStepSuggestEv.setContentEt(mStepSuggest);

    }

    @Override
    protected void initTitle() {
        // Passing this as the left click listener routes the back arrow to the titlebar_left_rl
        // case in onClick.
        new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this).setMiddleTitleText("作业步骤及危害分析");
    }

    @Override
    protected void findView(View view) {
        mStepsResponsePersonEv = (EditView) view.findViewById(R.id.step_response_person_editview);
        mSeverityEv = (EditView) view.findViewById(R.id.job_severity_editview);
        mPossibleEv = (EditView) view.findViewById(R.id.job_possible_editview);
        mRiskNumEv = (EditView) view.findViewById(R.id.job_risk_num_editview);
        mFinishDateEv = (EditView) view.findViewById(R.id.job_finish_date_editview);
        mPontentialRiskDesEv = (EditView) view.findViewById(R.id.pontential_risk_des_editview);
        mJobStepsDesEv = (EditView) view.findViewById(R.id.job_step_des_editview);
        mControlStepSuggestEv = (EditView) view.findViewById(R.id.control_step_suggest_editview);
        mEnsureTv = (TextView) view.findViewById(R.id.ensure_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_add_step_risk_analysis_two;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.job_severity_editview:
                // Each dialog is built on first click and then kept, so later clicks just show the
                // same instance again.
                if(mSeverityDialog==null){
                    getSeverity();
                }else{
                    mSeverityDialog.show();
                }
                break;
            case R.id.job_possible_editview:
                if(mPossibleDialog==null){
                    getPossible();
                }else{
                    mPossibleDialog.show();
                }
                break;
            case R.id.job_finish_date_editview:
                if(mFinishTimeSelector==null){
                    // The selectable range runs from 1970-01-01 00:00 to 31 December of next year.
                    // If the current year is N, the upper bound string is "(N+1)-12-31 00:00".
                    mFinishTimeSelector = new TimeSelector(mContext, new TimeSelector.ResultHandler() {
                        @Override
                        public void handle(String time) {
                            mFinishDateEv.setContentTv(time);
                            // Parsing with the same "yyyy-MM-dd HH:mm" pattern given to the
                            // selector turns the picked string back into the Date that is
                            // validated and stored.
                            mFinishDate = DateUtil.parse(time, "yyyy-MM-dd HH:mm");
                        }
                    }, "1970-01-01 00:00", (DateUtil.getCurrentYear() + 1) + "-12-31 00:00");
                    mFinishTimeSelector.setMode(TimeSelector.MODE.YMDHM);
                    mFinishTimeSelector.setPattern("yyyy-MM-dd HH:mm");
                }
                mFinishTimeSelector.show();
                break;
            case R.id.ensure_tv:
                // Only the free-text fields are read here. Severity, possibility, risk and date
                // were already kept current by the picker callbacks.
                mStepsResponsePersonName = mStepsResponsePersonEv.getEditTextContent();
                mJobStepsDes = mJobStepsDesEv.getEditTextContent();
                mRiskDes = mPontentialRiskDesEv.getEditTextContent();
                mStepSuggest = mControlStepSuggestEv.getEditTextContent();

                // Validation stops at the first missing value, showing one toast: first the
                // responsible person, then the finish date.
                if(TextUtils.isEmpty(mStepsResponsePersonName)){
                    ToastUtil.showToast("请填写措施负责人");
                    return;
                }
                if (mFinishDate == null) {
                    ToastUtil.showToast("请选择目标完成时间");
                    return;
                }
                // When editing, the deserialized bean is updated in place. When creating, a fresh
                // bean is made. Either way, every field is overwritten below.
                if(mStepAnalysisBean==null){
                    mStepAnalysisBean = new TraStepAnalysisBean();
                }
                mStepAnalysisBean.measuresUser = mStepsResponsePersonName;
                mStepAnalysisBean.severity=mSeverity;
                mStepAnalysisBean.possibility=mPossible;
                mStepAnalysisBean.risk=mRiskNum;
                mStepAnalysisBean.endDate=mFinishDate;
                mStepAnalysisBean.descrStep=mJobStepsDes;
                mStepAnalysisBean.descrPotential=mRiskDes;
                mStepAnalysisBean.measuresAdvice=mStepSuggest;

                Intent intent = new Intent();

                // The result goes straight under "step_analysis_bean" on the intent, not inside a
                // "bundle" extra as the input did, so the caller must read it that way.
                intent.putExtra("step_analysis_bean",mStepAnalysisBean);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    public void getSeverity() {
        // setData runs for each list item. It binds the item's text and a click handler that
        // captures that item's value s; the position argument is not used.
        mSeverityDialog = new CustomDialog<String>(mContext, mNumberList) {

            @Override
            protected void setData(RecycleCommonViewHolder viewHolder, final String s) {

                viewHolder.setText(R.id.custom_dialog_tv, s);

                viewHolder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mSeverityEv.setContentTv(s);
                        mSeverity = s;
                        mSeverityDialog.dismiss();
                        // The product is recomputed only when the other factor is non-null. For
                        // example, severity "3" with possibility "4" gives Integer 12, stored as
                        // the string "12".
                        if(mPossible!=null){
                            mRiskNum = Integer.parseInt(mSeverity)*Integer.parseInt(mPossible)+"";
                            mRiskNumEv.setContentTv(mRiskNum);
                        }
                    }
                });
            }
        };
        mSeverityDialog.show();
    }

    public void getPossible() {
        // Mirrors getSeverity. Picking a value here updates mPossible and recomputes the same
        // product against the current mSeverity.
        mPossibleDialog = new CustomDialog<String>(mContext, mNumberList) {

            @Override
            protected void setData(RecycleCommonViewHolder viewHolder, final String s) {

                viewHolder.setText(R.id.custom_dialog_tv, s);

                viewHolder.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        mPossibleEv.setContentTv(s);
                        mPossible = s;
                        mPossibleDialog.dismiss();
                        // Checks severity rather than possibility, since mPossible was just set
                        // from the list. For example, possibility "5" with severity "2" yields
                        // "10".
                        if(mSeverity!=null){
                            mRiskNum = Integer.parseInt(mSeverity)*Integer.parseInt(mPossible)+"";
                            mRiskNumEv.setContentTv(mRiskNum);
                        }
                    }
                });
            }
        };
        mPossibleDialog.show();
    }
}
