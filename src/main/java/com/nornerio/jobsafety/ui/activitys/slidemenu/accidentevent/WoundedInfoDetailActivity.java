/*
 * Shows one injured person's record read-only, taken from the WoundedInfoBean stored under
 * "wounded_info_bean" in the "bundle" extra. showData copies each bean field into its EditView,
 * turning the "1"/"0" flags into yes or no text and choosing between a company name and a
 * department depending on whether the person is third party. Nested beans for department, injury
 * type and injured part are checked for null before their names are read. Only the title bar's
 * back click is handled.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.accidentevent;

import android.os.Bundle;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.WoundedInfoBean;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

public class WoundedInfoDetailActivity extends RHBaseActivity implements View.OnClickListener {
    /**
     * Set once from the intent; stays null when no bundle was passed.
     */
    private WoundedInfoBean mWoundedInfoBean;
    private EditView mNameEv;
    private EditView mSexEv;
    private EditView mAgeEv;
    private EditView mThirtPartyEv;
    private EditView mCompanyNameEv;
    private EditView mDepartmentEv;
    private EditView mHurtNatureEv;
    private EditView mHurtPositionEv;
    private EditView mPostEv;
    private EditView mLeavePostDaysEv;
    private EditView mLimitPostDaysEv;
    private EditView mIsDiseasesEv;
    private EditView mDetailDesEv;


    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // With no bundle extra, showData is skipped and every EditView keeps its layout content.
        if (bundle != null) {
            mWoundedInfoBean = (WoundedInfoBean) bundle.getSerializable("wounded_info_bean");
            showData(mWoundedInfoBean);
        }
    }

    private void showData(WoundedInfoBean woundedInfoBean) {
        mNameEv.setContentTv(woundedInfoBean.name);
        mSexEv.setContentTv(woundedInfoBean.sex);
        // Concatenating with an empty string turns the age into text for the view; the two day
        // counts further down use the same conversion.
        mAgeEv.setContentTv(woundedInfoBean.age + "");
        // Only "1" and "0" set the third-party text; any other value, null included, leaves the
        // field as laid out.
        if ("1".equals(woundedInfoBean.isExternal)) {
            mThirtPartyEv.setContentTv("是");
        } else if ("0".equals(woundedInfoBean.isExternal)) {
            mThirtPartyEv.setContentTv("否");
        }
        if ("1".equals(woundedInfoBean.isExternal)) {//是否第三方 1:是  0：否
            mCompanyNameEv.setVisibility(View.VISIBLE);
            mDepartmentEv.setVisibility(View.GONE);
            mCompanyNameEv.setContentTv(woundedInfoBean.companyName);
        } else {
            mCompanyNameEv.setVisibility(View.GONE);
            mDepartmentEv.setVisibility(View.VISIBLE);
            // A missing office leaves the department row visible but unfilled.
            if (woundedInfoBean.office != null)
                mDepartmentEv.setContentTv(woundedInfoBean.office.name);
        }
        // Injury type and injured part are optional nested beans; a null one leaves its row
        // unfilled instead of failing.
        CommonInfoBean injuredType = woundedInfoBean.injuredType;
        if (injuredType != null)
            mHurtNatureEv.setContentTv(injuredType.name);
        CommonInfoBean injuredParts = woundedInfoBean.injuredParts;
        if (injuredParts != null)
            mHurtPositionEv.setContentTv(injuredParts.name);
        mPostEv.setContentTv(woundedInfoBean.positionName);
        mLeavePostDaysEv.setContentTv(woundedInfoBean.departureJobday + "");
        mLimitPostDaysEv.setContentTv(woundedInfoBean.changeJobday + "");
        // Same "1"/"0" mapping as the third-party flag, with any other value leaving the field
        // untouched.
        if ("1".equals(woundedInfoBean.isOsha))
            mIsDiseasesEv.setContentTv("是");
        else if ("0".equals(woundedInfoBean.isOsha))
            mIsDiseasesEv.setContentTv("否");
        mDetailDesEv.setContentTv(woundedInfoBean.remarks);

    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_wounded_info_detail;
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper.setLeftImageRes(R.mipmap.back).setMiddleTitleText("事故事件").setLeftClickListener(this);

    }

    @Override
    protected void findView(View view) {
        mNameEv = view.findViewById(R.id.wounded_name_editview);
        mSexEv = view.findViewById(R.id.wounded_sex_editview);
        mAgeEv = view.findViewById(R.id.wounded_age_editview);
        mThirtPartyEv = view.findViewById(R.id.wounded_is_third_party_editview);
        mCompanyNameEv = view.findViewById(R.id.wounded_company_name_editview);
        mDepartmentEv = view.findViewById(R.id.wounded_department_editview);
        mHurtNatureEv = view.findViewById(R.id.wounded_hurt_nature_editview);
        mHurtPositionEv = view.findViewById(R.id.wounded_hurt_position_editview);
        mPostEv = view.findViewById(R.id.wounded_post_editview);
        mLeavePostDaysEv = view.findViewById(R.id.wounded_leave_post_days_editview);
        mLimitPostDaysEv = view.findViewById(R.id.wounded_limit_post_days_editview);
        mIsDiseasesEv = view.findViewById(R.id.wounded_is_diseases_editview);
        mDetailDesEv = view.findViewById(R.id.wounded_detail_des_editview);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; it is the only click listener this activity registers.
        if (v.getId() == R.id.titlebar_left_rl) {
            finish();
        }
    }
}
