/*
 * Runs the first step of password recovery. It sends a verification code to the entered phone
 * number, then checks the code the user types. When the server accepts the code, it opens
 * ForgotPasswordActivityTwo with the number and code. A countdown on the send button blocks
 * repeated sends while it runs, and a text watcher enables the confirm button only while both
 * fields have text. The screen closes itself once the second step returns RESULT_OK, and onDestroy
 * cancels any LoginModel requests.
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
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.LoginModel;
import com.nornerio.jobsafety.view.ClearEditText;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.CountDownTimerUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 忘记密码
 */
public class ForgotPasswordActivity extends RHBaseActivity implements View.OnClickListener, TextWatcher {

    private ClearEditText mPhoneNumCet;;
    private ClearEditText mVerifCodeCet;
    private TextView mSendVerifCodeTv;
    private TextView mEnsureTv;

    /**
     * Created on the first send tap and null until then. It counts down 60000 ms in 1000 ms steps
     * on the send button.
     */
    private CountDownTimerUtil mDownTimerUtil;
    private LoginModel mLoginModel;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_forgot_pwd;
    }

    @Override
    protected void init() {
        initListener();
    }

    private void initListener() {
        mSendVerifCodeTv.setOnClickListener(this);
        mPhoneNumCet.addTextChangedListener(this);
        mVerifCodeCet.addTextChangedListener(this);
        mEnsureTv.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity).setMiddleTitleText("忘记密码").setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mPhoneNumCet = (ClearEditText) view.findViewById(R.id.forgot_phone_num_cet);
        mVerifCodeCet = (ClearEditText) view.findViewById(R.id.forgot_verif_code_cet);
        mSendVerifCodeTv = (TextView) view.findViewById(R.id.forgot_send_verif_code_tv);
        mEnsureTv = (TextView) view.findViewById(R.id.forgot_ensure_tv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_send_verif_code_tv:
                if (mDownTimerUtil == null) {
                    mDownTimerUtil = new CountDownTimerUtil(mSendVerifCodeTv, 60000L, 1000L);
                }
                // While the countdown runs, mIsStart is true and further taps on the send button
                // do nothing.
                if (!mDownTimerUtil.mIsStart) {
                    if (mLoginModel == null) {
                        mLoginModel = new LoginModel(mActivity);
                    }
                    String phoneNum = mPhoneNumCet.getText().toString().trim();
                    // An empty number shows a toast and returns without starting the countdown, so
                    // the user can tap again at once.
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtil.showToast("号码不能为空");
                        return;
                    } else {
                        sendVerifCode(phoneNum);
                        // The countdown starts as soon as the request is dispatched, without
                        // waiting for its result. A failure only shows the server's message.
                        mDownTimerUtil.start();
                    }
                }
                break;
            case R.id.forgot_ensure_tv:
                // Fields are trimmed and checked again here, because isCanClick tests untrimmed
                // text and a field of only spaces can enable the button.
                String phoneNum = mPhoneNumCet.getText().toString().trim();
                String code = mVerifCodeCet.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showToast("号码不能为空");
                } else if (TextUtils.isEmpty(code)) {
                    ToastUtil.showToast("验证码不能为空");
                } else {
                    checkVerifCode(phoneNum, code);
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
     * 判断控件是否可点击
     */
    void isCanClick() {
        if (!StringUtils.isEmpty(mPhoneNumCet.getText().toString())
                && !StringUtils.isEmpty(mVerifCodeCet.getText().toString())) {
            mEnsureTv.setBackgroundResource(R.drawable.selector_common_btn_two);
            mEnsureTv.setEnabled(true);
        } else {
            mEnsureTv.setBackgroundResource(R.drawable.shape_common_btn_gray);
            mEnsureTv.setEnabled(false);
        }
    }

    /**
     * Requires mLoginModel, which onClick creates before calling this. Success needs no action,
     * since the countdown is already running.
     */
    public void sendVerifCode(String phoneNum) {
        mLoginModel.sendVerifCode(phoneNum, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {

            }
            @Override
            public void resFailure(String errMsg) {
                ToastUtil.showToast(errMsg);
            }
        });
    }

    private void checkVerifCode(final String phoneNum, final String code) {
        if (mLoginModel == null) {
            mLoginModel = new LoginModel(mActivity);
        }
        mLoginModel.checkVerifCode(phoneNum, code, new ResponseResult() {
            @Override
            public void resSuccess(Object obj) {
                Bundle bundle = new Bundle();
                bundle.putString("phoneNum", phoneNum);
                bundle.putString("code", code);
                // Launched for a result under RequestCode.FORGOT_PASSWORD, so onActivityResult can
                // close this screen after the password is reset.
                startActivityForResult(ForgotPasswordActivityTwo.class,"bundle", bundle, RequestCode.FORGOT_PASSWORD);
            }
            @Override
            public void resFailure(String errMsg) {
                ToastUtil.showToast(errMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as the user backing out of the second step, keeps this screen
        // open so the user can try again.
        if (requestCode == RequestCode.FORGOT_PASSWORD && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLoginModel != null) {
            mLoginModel.cancelRequests();
        }
    }
}
