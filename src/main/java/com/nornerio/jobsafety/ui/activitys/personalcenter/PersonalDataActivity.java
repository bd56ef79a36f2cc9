/*
 * Shows a user's profile from a UserInfoBean passed in by the caller and lets the email, telephone
 * and mobile fields be edited. Confirming checks that email and mobile are filled in and sends the
 * three values through UserModel. On success it returns them to the caller with RESULT_OK and
 * closes; on failure it only shows a toast. A pending request is cancelled when the screen is
 * destroyed.
 */
package com.nornerio.jobsafety.ui.activitys.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.UserInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.model.UserModel;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.List;

/**
 * 个人资料界面
 *
 */
public class PersonalDataActivity extends RHBaseActivity implements View.OnClickListener {
    private EditView mCompanyNameEv;
    private EditView mDepartmentEv;
    private EditView mNameEv;
    private EditView mEmailEv;
    private EditView mTelEv;
    private EditView mMobileEv;
    private EditView mTypeEv;
    private EditView mRoleEv;
    private UserInfoBean mUserInfoBean;
    private TextView mEnsureTv;
    private UserModel mUserModel;

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mEnsureTv.setOnClickListener(this);
    }

    private void initData() {
        // The caller must put the bean under "user_info_bean" inside a Bundle extra named
        // "user_info_bundle". There is no fallback if either is absent.
        Bundle mBundle = getIntent().getBundleExtra("user_info_bundle");
        mUserInfoBean = (UserInfoBean) mBundle.getSerializable("user_info_bean");
        showUserInfo(mUserInfoBean);
    }

    /**
     * 显示用户个人信息
     *
     * @param userInfoBean
     */
    private void showUserInfo(UserInfoBean userInfoBean) {
        // Company, department and name go through setContentTv. Email, tel and mobile go through
        // setContentEt, the fields onClick later reads back with getEditTextContent.
        mCompanyNameEv.setContentTv(userInfoBean.companyName);
        mDepartmentEv.setContentTv(userInfoBean.officeName);
        mNameEv.setContentTv(userInfoBean.name);
        mEmailEv.setContentEt(userInfoBean.email);
        mTelEv.setContentEt(userInfoBean.phone);
        mMobileEv.setContentEt(userInfoBean.mobile);
        // userType is a string code, and 1 to 6 map to the six labels below. Any other value, or
        // null, leaves the type field untouched.
        if ("1".equals(userInfoBean.userType)) {
            mTypeEv.setContentTv("系统管理员");
        } else if ("2".equals(userInfoBean.userType)) {
            mTypeEv.setContentTv("一般管理员");
        } else if ("3".equals(userInfoBean.userType)) {
            mTypeEv.setContentTv("审批用户");
        } else if ("4".equals(userInfoBean.userType)) {
            mTypeEv.setContentTv("高级用户");
        } else if ("5".equals(userInfoBean.userType)) {
            mTypeEv.setContentTv("一般用户");
        } else if ("6".equals(userInfoBean.userType)) {
            mTypeEv.setContentTv("只读用户");
        }

        List<CommonSimpleBean> roleList = userInfoBean.roleList;
        // Role names are joined with the enumeration comma and no trailing separator, so roles A,
        // B and C become A、B、C. A null or empty list leaves the field untouched.
        if (roleList != null && roleList.size() > 0) {
            StringBuilder roles = new StringBuilder();
            for (int i = 0; i < roleList.size(); i++) {
                CommonSimpleBean bean = roleList.get(i);
                if (i == roleList.size() - 1) {
                    roles.append(bean.name);
                } else {
                    roles.append(bean.name).append("、");
                }
            }
            mRoleEv.setContentTv(roles.toString());
        }
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_personal_data;
    }

    @Override
    protected void initTitle() {
        TitleBarHelper titleBarHelper = new TitleBarHelper(mActivity);
        titleBarHelper.setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("个人资料")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View v) {
        mCompanyNameEv = (EditView) v.findViewById(R.id.personal_data_company_name_editview);
        mDepartmentEv = (EditView) v.findViewById(R.id.personal_data_department_editview);
        mNameEv = (EditView) v.findViewById(R.id.personal_data_name_editview);
        mEmailEv = (EditView) v.findViewById(R.id.personal_data_email_editview);
        mTelEv = (EditView) v.findViewById(R.id.personal_data_tel_editview);
        mMobileEv = (EditView) v.findViewById(R.id.personal_data_mobile_editview);
        mTypeEv = (EditView) v.findViewById(R.id.personal_data_type_editview);
        mRoleEv = (EditView) v.findViewById(R.id.personal_data_role_editview);
        mEnsureTv = (TextView) v.findViewById(R.id.personal_data_ensure_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.personal_data_ensure_tv:
                // Telephone may be blank. Email is checked before mobile, so only the first
                // missing field is reported.
                String tel = mTelEv.getEditTextContent();
                String email = mEmailEv.getEditTextContent();
                String mobile = mMobileEv.getEditTextContent();

                if (StringUtil.isEmpty(email)) {
                    ToastUtil.showToast("请填写邮箱");
                } else if (StringUtil.isEmpty(mobile)) {
                    ToastUtil.showToast("请填写手机号码");
                } else {
                    updateUserInfo(tel, email, mobile);
                }
                break;

            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    /**
     * The third parameter carries the mobile number read in onClick.
     */
    public void updateUserInfo(String tel, String email, String phone) {
        if (mUserModel == null) {
            mUserModel = new UserModel(mActivity);
        }

        mUserModel.updateUserInfo(Constant.USER_ID, tel, email, phone, new ResponseResult() {
            public void resSuccess(Object datas) {
                Intent intent = new Intent();
                // The same strings that were sent are returned to the caller under the keys email,
                // tel_phone and mobile_phone.
                intent.putExtra("email", email);
                intent.putExtra("tel_phone", tel);
                intent.putExtra("mobile_phone", phone);
                setResult(RESULT_OK, intent);
                finish();
            }

            public void resFailure(String erroCode) {
                // On failure the screen stays open with the entered values, so the user can
                // confirm again.
                ToastUtil.showToast("修改失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mUserModel is created only once an update is sent, so a screen closed without confirming
        // has nothing to cancel.
        if (mUserModel != null) {
            mUserModel.cancelRequests();
        }
    }
}
