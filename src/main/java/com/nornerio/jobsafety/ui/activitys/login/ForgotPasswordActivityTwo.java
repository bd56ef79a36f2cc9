/*
 * Sets a new password in one of two modes, chosen from the launching Intent. A "bundle" extra
 * carries a phone number and verification code for recovery, while a "modify_bundle" extra carries
 * only the phone number for a password change. onClick checks that both password fields are filled
 * and equal. It then sends the request through forgotPassword or resetPassword, each using a
 * LoginModel created on first use. initTitle must run before init, because initData sets the title
 * on mTitleBarHelper.
 */
package com.nornerio.jobsafety.ui.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.model.LoginModel;
import com.nornerio.jobsafety.view.ClearEditText;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

public class ForgotPasswordActivityTwo extends RHBaseActivity implements View.OnClickListener, TextWatcher {

    private ClearEditText mNewPwdCet;
    private ClearEditText mEnsurePwdCet;
    private TextView mEnsureTv;

    private TitleBarHelper mTitleBarHelper;
    /**
     * True only when the screen is opened with the recovery "bundle". It selects forgotPassword
     * over resetPassword and decides whether mCode is sent.
     */
    private boolean mIsForgot;
    private String mPhoneNum;
    private String mCode;

    private LoginModel mLoginModel;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_forgot_pwd_two;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mNewPwdCet.addTextChangedListener(this);
        mEnsurePwdCet.addTextChangedListener(this);
        mEnsureTv.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        Bundle modifyBundle = intent.getBundleExtra("modify_bundle");
        // If both extras are present, the recovery bundle wins. If neither is present, mPhoneNum
        // stays null and no title is set.
        if (bundle != null) {
            mIsForgot = true;
            mPhoneNum = bundle.getString("phoneNum");
            mCode = bundle.getString("code");
            mTitleBarHelper.setMiddleTitleText("忘记密码");
        } else if (modifyBundle != null) {
            mPhoneNum = modifyBundle.getString("phoneNum");
            mTitleBarHelper.setMiddleTitleText("修改密码");
        }
    }

    @Override
    protected void initTitle() {
        mTitleBarHelper = new TitleBarHelper(mActivity).setLeftImageRes(R.mipmap.back).setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mNewPwdCet = (ClearEditText) view.findViewById(R.id.forgot2_new_pwd_cet);
        mEnsurePwdCet = (ClearEditText) view.findViewById(R.id.forgot2_ensure_pwd_cet);
        mEnsureTv = (TextView) view.findViewById(R.id.forgot2_ensure_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot2_ensure_tv:
                // Both values are trimmed before comparison, so "abc " and "abc" count as equal,
                // and the trimmed value is what is sent.
                String newPwd = mNewPwdCet.getText().toString().trim();
                String ensurePwd = mEnsurePwdCet.getText().toString().trim();
                // Checks run in order and stop at the first failure, so each tap shows at most one
                // toast.
                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtil.showToast("密码不能为空");
                } else if (TextUtils.isEmpty(ensurePwd)) {
                    ToastUtil.showToast("确认密码不能为空");
                } else if (!newPwd.equals(ensurePwd)) {
                    ToastUtil.showToast("两次密码不一致");
                } else {
                    if (mIsForgot) {
                        forgotPassword(mPhoneNum, newPwd, mCode);
                    } else {
                        resetPassword(mPhoneNum, newPwd);
                    }
                }
                break;
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        isCanClick();
    }

    @Override
    public void afterTextChanged(Editable s) {}

    /**
     * Enables the button only while both fields contain text, untrimmed. onClick repeats the
     * checks on the trimmed values.
     */
    void isCanClick() {
        if (!StringUtils.isEmpty(mNewPwdCet.getText().toString())
                && !StringUtils.isEmpty(mEnsurePwdCet.getText().toString())) {
            mEnsureTv.setBackgroundResource(R.drawable.selector_common_btn_two);
            mEnsureTv.setEnabled(true);
        } else {
            mEnsureTv.setBackgroundResource(R.drawable.shape_common_btn_gray);
            mEnsureTv.setEnabled(false);
        }
    }

    /**
     * 凭验证码重设密码
     */
    private void forgotPassword(String phoneNum, String pwd, String code) {
        if (mLoginModel == null) {
            mLoginModel = new LoginModel(mActivity);
        }
        mLoginModel.forgotPwd(phoneNum, pwd, code, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                ToastUtil.showToast("修改成功", 0, 0);
                Intent intent = new Intent();
                // RESULT_OK lets ForgotPasswordActivity, which started this screen for a result,
                // close itself as well, which ends the whole recovery flow.
                setResult(RESULT_OK, intent);
                finish();
            }
            @Override
            public void resFailure(String errMsg) {
                // The server's error message is not shown. The fields keep their text, so the user
                // can retry.
                ToastUtil.showToast("修改失败", 1, 0);
            }
        });
    }

    /**
     * 修改密码
     */
    private void resetPassword(final String phoneNum, String pwd) {
        if (mLoginModel == null) {
            mLoginModel = new LoginModel(mActivity);
        }
        mLoginModel.modifyPassword(phoneNum, pwd, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                ToastUtil.showToast("修改成功", 0, 0);
                // No result is set here, so the screen that opened the modify flow receives the
                // default RESULT_CANCELED.
                finish();
            }
            @Override
            public void resFailure(String errMsg) {
                ToastUtil.showToast("修改失败", 1, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLoginModel is only created once a request is made, so this may be null.
        if (mLoginModel != null) {
            mLoginModel.cancelRequests();
        }
    }
}
