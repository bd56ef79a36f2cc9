/*
 * Builds the job permit application form. findView binds the layout's item rows, radio groups and
 * lists to fields, init registers this activity as the click listener on the selectable rows, and
 * initTitle adds save and submit actions to the title bar. Taps from the rows and from the title
 * bar all go to onClick. onClick opens a sub-screen for affected jobs, risk assessment, safety
 * measures, other measures or gas check records, or it opens the approval screen after submit. The
 * sub-screens are started for a result rather than with a plain start.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.jobcontrol.fire;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.view.EditItemView;
import com.nornerio.jobsafety.view.TextItemView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class ApplyJobLicenceActivity extends RHBaseActivity implements View.OnClickListener {

    /**
     * EditItemView rows take typed input such as the job name, the unit, the members and the
     * content. The TextItemView rows that get a listener in initListener act as tappable entries.
     */
    private EditItemView mJobNameEiv;
    private TextItemView mJobNumberTiv;
    private TextItemView mApplyUnitTiv;
    private TextItemView mLicenceNumberTiv;
    private EditItemView mJobgUnitEiv;
    private TextItemView mJobLocationTiv;
    private EditItemView mJobMemberEiv;
    private TextItemView mGuardianTiv;
    private TextView mDesTvEditview;
    /**
     * Three radio groups hold the job level, the safety plan choice and the energy isolation
     * choice.
     */
    private RadioGroup mJobLevelRg;
    private EditItemView mJobContentEiv;
    private TextView mSafetyDesTvJob;
    private RadioGroup mJobSafetyPlanRg;
    private TextView mSafetyUploadTvJob;
    private EditItemView mSafetyCodeEivJob;
    private TextView mSafetyAnalysisUploadTvJob;
    private View mSafetySplitViewJob;
    private TextView mUploadTvOther;
    private TextView mEnergyIsolationDesTv;
    private RadioGroup mEnergyIsolationRg;
    private TextItemView mEnergyIsolationCodeTiv;
    private View mIsolationViewEnergy;
    private View mViewSplit;
    private TextItemView mStartTimeTiv;
    private TextItemView mEndTimeTiv;
    private TextItemView mBeEffectJobTiv;
    private RecyclerView mBeEffectJobRcv;
    private TextItemView mRiskAssessmentTiv;
    private RecyclerView mRiskAssessmentRcv;
    private TextItemView mSafetyMeasuresTiv;
    private RecyclerView mSafetyMeasuresRcv;
    private TextItemView mOtherMeasuresTiv;
    private RecyclerView mOtherMeasuresRcv;
    private TextItemView mGasCheckTiv;
    private TextItemView mUploadPicTiv;
    private RecyclerView mPicRcv;
    private TextItemView mReportAuditorTiv;

    /**
     * init dereferences the fields that findView fills, so findView must already have run. If any
     * listed view were still null, initListener would throw a NullPointerException.
     */
    @Override
    protected void init() {
        initListener();
    }

    /**
     * Titles the screen "申请作业许可证" (apply for job permit) and puts two text actions, "保存" (save)
     * and "提交" (submit), on the right. The back arrow and both right-hand actions all report to
     * onClick.
     */
    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("申请作业许可证")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this)
                .setRightTextOne("保存")
                .setRightTextTwo("提交")
                .setRightOneTvClickListener(this)
                .setRightTwoTvClickListener(this);
    }

    /**
     * Binds each view by id from the inflated layout passed in. findViewById returns null for an
     * id it cannot find, so a mismatched id leaves its field null and makes initListener fail.
     */
    @Override
    protected void findView(View view) {
        mJobNameEiv = view.findViewById(R.id.eiv_job_name);
        mJobNumberTiv = view.findViewById(R.id.tiv_job_number);
        mApplyUnitTiv = view.findViewById(R.id.tiv_apply_unit);
        mLicenceNumberTiv = view.findViewById(R.id.tiv_licence_number);
        mJobgUnitEiv = view.findViewById(R.id.eiv_jobg_unit);
        mJobLocationTiv = view.findViewById(R.id.tiv_job_location);
        mJobMemberEiv = view.findViewById(R.id.eiv_job_member);
        mGuardianTiv = view.findViewById(R.id.tiv_guardian);
        mDesTvEditview = view.findViewById(R.id.editview_des_tv);
        mJobLevelRg = view.findViewById(R.id.rg_job_level);
        mJobContentEiv = view.findViewById(R.id.eiv_job_content);
        mSafetyDesTvJob = view.findViewById(R.id.job_safety_des_tv);
        mJobSafetyPlanRg = view.findViewById(R.id.rg_job_safety_plan);
        mSafetyUploadTvJob = view.findViewById(R.id.job_safety_upload_tv);
        mSafetyCodeEivJob = view.findViewById(R.id.job_safety_code_eiv);
        mSafetyAnalysisUploadTvJob = view.findViewById(R.id.job_safety_analysis_upload_tv);
        mUploadTvOther = view.findViewById(R.id.other_upload_tv);
        mEnergyIsolationDesTv = view.findViewById(R.id.tv_energy_isolation_des);
        mEnergyIsolationRg = view.findViewById(R.id.rg_energy_isolation);
        mEnergyIsolationCodeTiv = view.findViewById(R.id.tiv_energy_isolation_code);
        mStartTimeTiv = view.findViewById(R.id.tiv_start_time);
        mEndTimeTiv = view.findViewById(R.id.tiv_end_time);
        mBeEffectJobTiv = view.findViewById(R.id.tiv_be_effect_job);
        mBeEffectJobRcv = view.findViewById(R.id.rcv_be_effect_job);
        mRiskAssessmentTiv = view.findViewById(R.id.tiv_risk_assessment);
        mRiskAssessmentRcv = view.findViewById(R.id.rcv_risk_assessment);
        mSafetyMeasuresTiv = view.findViewById(R.id.tiv_safety_measures);
        mSafetyMeasuresRcv = view.findViewById(R.id.rcv_safety_measures);
        mOtherMeasuresTiv = view.findViewById(R.id.tiv_other_measures);
        mOtherMeasuresRcv = view.findViewById(R.id.rcv_other_measures);
        mGasCheckTiv = view.findViewById(R.id.tiv_gas_check);
        mUploadPicTiv = view.findViewById(R.id.tiv_upload_pic);
        mPicRcv = view.findViewById(R.id.rcv_pic);
        mReportAuditorTiv = view.findViewById(R.id.tiv_report_auditor);
    }

    /**
     * Registers this activity on fifteen views, so their taps reach onClick and are told apart
     * there by view id.
     */
    private void initListener() {
        mApplyUnitTiv.setOnClickListener(this);
        mJobLocationTiv.setOnClickListener(this);
        mGuardianTiv.setOnClickListener(this);
        mSafetyUploadTvJob.setOnClickListener(this);
        mSafetyAnalysisUploadTvJob.setOnClickListener(this);
        mUploadTvOther.setOnClickListener(this);
        mStartTimeTiv.setOnClickListener(this);
        mEndTimeTiv.setOnClickListener(this);
        mBeEffectJobTiv.setOnClickListener(this);
        mRiskAssessmentTiv.setOnClickListener(this);
        mSafetyMeasuresTiv.setOnClickListener(this);
        mOtherMeasuresTiv.setOnClickListener(this);
        mUploadPicTiv.setOnClickListener(this);
        mGasCheckTiv.setOnClickListener(this);
        mReportAuditorTiv.setOnClickListener(this);

    }

    /**
     * Dispatches on the view id. A new clickable row needs both a listener in initListener and a
     * case here before a tap on it has any effect.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tiv_be_effect_job:
                // The five sub-screens are launched the same way, with the key "bundle", a null
                // payload and 0 as the last argument. They differ only in their target class.
                startActivityForResult(BeEffectJobActivity.class, "bundle", null, 0);
                break;
            case R.id.tiv_risk_assessment:
                startActivityForResult(RiskAssessmentActivity.class, "bundle", null, 0);
                break;
            case R.id.tiv_safety_measures:
                startActivityForResult(SafetyMeasuresActivity.class, "bundle", null, 0);
                break;
            case R.id.tiv_other_measures:
                startActivityForResult(OtherMeasuresActivity.class, "bundle", null, 0);
                break;
            case R.id.tiv_gas_check:
                startActivityForResult(GasCheckRecordActivity.class, "bundle", null, 0);
                break;
            // The back arrow closes the form at once, with no confirmation step.
            case R.id.titlebar_left_rl:
                finish();
                break;
            // Submit, the second right-hand action, opens JobApprovalActivity with a plain start
            // rather than for a result.
            case R.id.titlebar_right_tv_two:
                startActivity(JobApprovalActivity.class);
                break;
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_apply_job_licence;
    }
}
