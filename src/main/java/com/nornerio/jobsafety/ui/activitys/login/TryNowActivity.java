/*
 * Runs a trial sign-up by phone: a code is requested for the number and checked, the number is
 * uploaded, and then the app logs in with one fixed shared account. Requesting a code starts a 60
 * s countdown on the send button, which is reset if the sign key or code request fails.
 * mIsVerfSuccess remembers a passed check, so a later confirm press skips straight to the upload.
 * On login success the session is stored the same way as on the login screen, MainActivity opens,
 * and RESULT_OK tells the calling login screen to close too.
 */
package com.nornerio.jobsafety.ui.activitys.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.LoginInfoBean;
import com.nornerio.jobsafety.bean.SignKeyInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.model.GetSignKeyModel;
import com.nornerio.jobsafety.model.LoginModel;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.view.ClearEditText;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.CountDownTimerUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 免费试用
 */

public class TryNowActivity extends RHBaseActivity implements View.OnClickListener, TextWatcher {

    private ClearEditText mPhoneNumCet, mVerifCodeCet;
    private TextView mSendVerifCodeTv, mEnsureTv;

    private LoadingProgressDialog mLoadingProgressDialog;
    private CountDownTimerUtil mDownTimerUtil;
    private LoginModel mLoginModel;
    /**
     * Set to true once the server accepts the code. Sending a new code or a failed upload sets it
     * back to false, so the next confirm press checks the code again.
     */
    private boolean mIsVerfSuccess;

    @Override
    protected int setContentLayout() {
        // Reuses the forgot-password layout, which is why every view id below carries the forgot_
        // prefix.
        return R.layout.activity_forgot_pwd;
    }

    @Override
    protected void init() {
        // Created eagerly because sendVerifCode, checkVerifCode and uploadUserInfo use it without
        // a null check.
        mLoginModel = new LoginModel(mActivity);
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
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("免费试用")
                .setLeftImageRes(R.mipmap.back)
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.forgot_send_verif_code_tv:
                if(mDownTimerUtil == null){
                    // 60000 ms total with 1000 ms ticks gives 60 one-second steps. The timer is
                    // created once and reused for later sends.
                    mDownTimerUtil = new CountDownTimerUtil(mSendVerifCodeTv, 60000, 1000);
                }
                // While the countdown runs, mIsStart is true and presses on the send button do
                // nothing.
                if (!mDownTimerUtil.mIsStart) {
                    final String phoneNum = mPhoneNumCet.getText().toString().trim();
                    if (TextUtils.isEmpty(phoneNum)) {
                        ToastUtil.showToast("号码不能为空");
                        return;
                    }
                    if (!StringUtil.isEmpty(Constant.SIGNKEY)) {
                        sendVerifCode(phoneNum);
                    } else {
                        getSignKey(phoneNum);
                    }
                    // The countdown starts as soon as the request is issued, before any answer;
                    // both failure paths reset it.
                    mDownTimerUtil.start();
                }
                break;
            case R.id.forgot_ensure_tv:
                final String phoneNum = mPhoneNumCet.getText().toString().trim();
                final String verifCode = mVerifCodeCet.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showToast("号码不能为空");
                    return;
                }
                if (TextUtils.isEmpty(verifCode)) {
                    ToastUtil.showToast("验证码不能为空");
                    return;
                }
                // If the upload succeeded but the login failed, the flag stays true, so the next
                // press uploads again and logs in without re-checking the code.
                if (!mIsVerfSuccess) {
                    checkVerifCode(phoneNum, verifCode);
                } else {
                    uploadUserInfo(phoneNum);
                }

                break;
            // Id of the title bar's left button, which initTitle wires to this listener.
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    /**
     * Stores the fetched key globally, then sends the code. A null bean still leads to a send with
     * the key left empty.
     */
    private void getSignKey(final String phoneNum) {
        new GetSignKeyModel().getSignKey(new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                SignKeyInfoBean signKeyInfoBean = (SignKeyInfoBean) result;
                if (signKeyInfoBean != null) {
                    Constant.SIGNKEY = signKeyInfoBean.signKey;
                }
                sendVerifCode(phoneNum);
            }

            @Override
            public void resFailure(String errorMsg) {
                // 此处加载框可能尚未创建
                if (mLoadingProgressDialog != null) {
                    mLoadingProgressDialog.dismiss();
                }
                ToastUtil.showToast(errorMsg);
                resetCountDown();
            }
        });
    }

    /**
     * Stops the ticks, then runs the timer's finish step at once as if the 60 s had elapsed. This
     * lets a new code be requested immediately.
     */
    private void resetCountDown() {
        if (mDownTimerUtil != null) {
            mDownTimerUtil.cancel();
            mDownTimerUtil.onFinish();
        }
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        isCanClick();
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    void isCanClick() {
        if (!StringUtils.isEmpty(mPhoneNumCet.getText().toString()) &&
                !StringUtils.isEmpty(mVerifCodeCet.getText().toString())) {
            mEnsureTv.setBackgroundResource(R.drawable.selector_common_btn_two);
            mEnsureTv.setEnabled(true);
        } else {
            mEnsureTv.setBackgroundResource(R.drawable.shape_common_btn_gray);
            mEnsureTv.setEnabled(false);
        }
    }

    /**
     * 获取验证码
     */
    public void sendVerifCode(String phoneNum) {
        mLoginModel.sendVerifCode2(phoneNum, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                // A newly sent code invalidates any earlier successful check.
                mIsVerfSuccess = false;
            }

            @Override
            public void resFailure(String errorMsg) {
                ToastUtil.showToast(errorMsg);
                resetCountDown();
            }
        });
    }

    /**
     * 校验验证码是否正确
     */
    private void checkVerifCode(final String phoneNum, String verifCode) {
        mLoginModel.checkVerifCode(phoneNum, verifCode, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                mIsVerfSuccess = true;
                uploadUserInfo(phoneNum);
            }

            @Override
            public void resFailure(String errorMsg) {
                // The flag stays false, so the next confirm press checks the code again.
                ToastUtil.showToast(errorMsg);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0x01 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * 校验成功之后上传用户信息
     */
    public void uploadUserInfo(String phone) {
        // Sends the phone number with a fixed name string. Success chains straight into the trial
        // login.
        mLoginModel.uploadUserInfo(phone, "量化安全", new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
            login();
            }

            @Override
            public void resFailure(String errorMsg) {
                // Clearing the flag makes the next confirm press repeat the code check before
                // uploading again.
                mIsVerfSuccess = false;
            }
        });
    }

    /**
     * Logs into a fixed trial account, not one tied to the phone number. That account name is what
     * gets saved under "user_name".
     */
    private void login() {
        if (mLoginModel == null) {
            mLoginModel = new LoginModel(mActivity);
        }
        if (mLoadingProgressDialog == null) {
            mLoadingProgressDialog = new LoadingProgressDialog(mContext);
        }
        mLoadingProgressDialog.show();
        mLoginModel.login("user018", "YOUR_TRIAL_PASSWORD", new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                mLoadingProgressDialog.dismiss();
                SharedPreferencesUtil.putLong(mContext, "record_token_start_time",
                        System.currentTimeMillis() / 1000L);
                LoginInfoBean userInfoBean = (LoginInfoBean) result;
                JPushInterface.setAlias(mContext, 10000, userInfoBean.id);
                SharedPreferencesUtil.putString(mContext,
                        "user_name", "user018");
                SharedPreferencesUtil.putString(mContext, "login_key",
                        userInfoBean.key);
                SharedPreferencesUtil.putString(mContext, "office_id",
                        userInfoBean.officeId);
                SharedPreferencesUtil.putString(mContext, "user_type",
                        userInfoBean.userType);
                SharedPreferencesUtil.putString(mContext, "user_id",
                        userInfoBean.id);
                SharedPreferencesUtil.putString(mContext, "token",
                        userInfoBean.token);
                SharedPreferencesUtil.putString(mContext, "refresh_token",
                        userInfoBean.refreshToken);
                startActivity(MainActivity.class);
                // RESULT_OK is set before finishing so that the login screen's onActivityResult
                // finishes it as well.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void resFailure(String errorMsg) {
                ToastUtil.showToast(errorMsg, 1, 0);
                mLoadingProgressDialog.dismiss();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mLoginModel != null){
            mLoginModel.cancelRequests();
        }
        // Stops the countdown so it no longer ticks on the button of a destroyed screen.
        if (mDownTimerUtil != null) {
            mDownTimerUtil.cancel();
        }
    }
}
