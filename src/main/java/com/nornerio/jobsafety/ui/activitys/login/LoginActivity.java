/*
 * Shows the login form, prefills the last saved user name, and enables the login button only while
 * both fields hold text. Pressing login checks the trimmed fields and the agreement checkbox, then
 * shows a loading dialog. If the global Constant.SIGNKEY is still empty, the key is fetched first
 * and then LoginModel.login runs. On success the session fields from LoginInfoBean go into
 * SharedPreferences, a push alias is bound, and MainActivity replaces this screen. initListener
 * uses the views assigned in findView, so findView must run before init.
 */
package com.nornerio.jobsafety.ui.activitys.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.LoginInfoBean;
import com.nornerio.jobsafety.bean.SignKeyInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.model.GetSignKeyModel;
import com.nornerio.jobsafety.model.LoginModel;
import com.nornerio.jobsafety.ui.activitys.MainActivity;
import com.nornerio.jobsafety.ui.activitys.home.BannerWebViewActivity;
import com.nornerio.jobsafety.view.ClearEditText;
import com.norsavex.norsavex_library.base.ActivityManager;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.dialog.LoadingProgressDialog;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ActivityUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 登录页面
 */

public class LoginActivity extends RHBaseActivity implements View.OnClickListener, TextWatcher {

    private ClearEditText mUserNameCet, mPasswordCet;
    private TextView mLoginTv, mForgotPwdTv, mTryNowTv, mExemptionTv;

    /**
     * Time in ms of the last back press that showed the exit hint. It starts at zero, so the first
     * press always shows the hint.
     */
    private long mExitTime; //退出时间
    /**
     * Trimmed values captured on each login click. getSignKey's callback reads them later, so they
     * must be set before getSignKey runs.
     */
    private String mLoginName, mPassword;
    private CheckBox mIsAgreeCb;
    /**
     * Created lazily in login and reused for later attempts; onDestroy cancels its requests.
     */
    private LoginModel mLoginModel;

    /**
     * Created on the first valid login click and reused. It stays shown until a success or failure
     * callback dismisses it.
     */
    private LoadingProgressDialog mLoadingProgressDialog;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    protected void init() {
        initListener();
        initData();
    }

    private void initListener() {
        mLoginTv.setOnClickListener(this);
        mForgotPwdTv.setOnClickListener(this);
        mTryNowTv.setOnClickListener(this);
        mUserNameCet.addTextChangedListener(this);
        mPasswordCet.addTextChangedListener(this);
        mExemptionTv.setOnClickListener(this);
        // Each change writes the checked state under "exemption_state". The login click reads the
        // checkbox itself, not this stored flag.
        mIsAgreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    SharedPreferencesUtil.putBoolean(mContext, "exemption_state", true);
                }else{
                    SharedPreferencesUtil.putBoolean(mContext, "exemption_state", false);
                }
            }
        });
    }

    private void initData() {
        Bundle bundle = getIntent().getBundleExtra("logout_bundle");
        // 注销后退到登录界面时
        // 清除activity栈中除loginActivity之外所有的activity
        if (bundle != null) {
            ActivityManager.getAppManager().reLongin(LoginActivity.class);
        }
        // Prefills the name stored by the last successful login and puts the cursor after its last
        // character.
        String userName = SharedPreferencesUtil.getString(mContext,
                "user_name");
        if (!StringUtil.isEmpty(userName)) {
            mUserNameCet.setText(userName);
            mUserNameCet.setSelection(userName.length());
        }
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("登录");

    }

    @Override
    protected void findView(View view) {
        mUserNameCet = (ClearEditText) view.findViewById(R.id.login_usename_cet);
        mPasswordCet = (ClearEditText) view.findViewById(R.id.login_password_cet);
        mLoginTv = (TextView) view.findViewById(R.id.login_tv);
        mForgotPwdTv = (TextView) view.findViewById(R.id.login_forgot_pwd_tv);
        mTryNowTv = (TextView) view.findViewById(R.id.try_now_tv);
        mIsAgreeCb = (CheckBox) view.findViewById(R.id.cb_is_agree);
        mExemptionTv = (TextView) view.findViewById(R.id.tv_exemption);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_exemption:
                Bundle bundle = new Bundle();
                // The agreement page is opened in a web view screen, which receives the address in
                // the bundle under "url".
                bundle.putString("url", "http://203.0.113.10/upload/20200213/4ff2fc8dc4ae41b297b9d83c9f3b457a.html");
                ActivityUtil.startActivity(mActivity, "bundle", bundle, BannerWebViewActivity.class);

                break;
            case R.id.try_now_tv:
                // Started for a result so that onActivityResult can close this screen once the
                // trial flow has logged in.
                startActivityForResult(TryNowActivity.class, RequestCode.TRY_NOW_REQUEST_CODE);
                break;
            case R.id.login_tv:
                // Values are trimmed, so input of only spaces fails the empty checks below, even
                // though isCanClick, which does not trim, enabled the button.
                mLoginName = mUserNameCet.getText().toString().trim();
                mPassword = mPasswordCet.getText().toString().trim();
                if (TextUtils.isEmpty(mLoginName)) {
                    ToastUtil.showToast("登录名不能为空");
                    return;
                } else if (TextUtils.isEmpty(mPassword)) {
                    ToastUtil.showToast("密码不能为空");
                    return;
                }else if (!mIsAgreeCb.isChecked()){
                    ToastUtil.showToast("请同意量化安全协议后再登录");
                    return;
                }

                if (mLoadingProgressDialog == null) {
                    mLoadingProgressDialog = new LoadingProgressDialog(mContext);
                }
                mLoadingProgressDialog.show();
                // Login requests depend on the global sign key. When it is empty, getSignKey
                // fetches it and then chains into login.
                if (!StringUtil.isEmpty(Constant.SIGNKEY)) {
                    login(mLoginName, mPassword);
                } else {
                    getSignKey();
                }
                break;
            case R.id.login_forgot_pwd_tv:
                startActivity(ForgotPasswordActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, such as backing out of the trial screen, leaves this
        // screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RequestCode.TRY_NOW_REQUEST_CODE) {
            finish();
        }
    }


    /**
     * A fetched key is stored in the shared Constant.SIGNKEY, so later clicks skip this step. If
     * the bean is null, login still runs with the key left empty.
     */
    private void getSignKey() {
        new GetSignKeyModel().getSignKey(new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                SignKeyInfoBean signKeyInfoBean = (SignKeyInfoBean) result;
                if (signKeyInfoBean != null) {
                    Constant.SIGNKEY = signKeyInfoBean.signKey;
                }
                login(mLoginName, mPassword);
            }

            @Override
            public void resFailure(String errorMsg) {
                // On failure only the dialog is closed; no message is shown and the user may press
                // login again.
                mLoadingProgressDialog.dismiss();
            }
        });
    }

    private void login(final String username, final String password) {
        if (mLoginModel == null) {
            mLoginModel = new LoginModel(mActivity);
        }
        mLoginModel.login(username, password, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                mLoadingProgressDialog.dismiss();
                // The token start time is stored in whole seconds; for example 5,432 ms becomes 5.
                SharedPreferencesUtil.putLong(mContext, "record_token_start_time",
                        System.currentTimeMillis() / 1000L);
                LoginInfoBean userInfoBean = (LoginInfoBean) result;
                // Binds the push alias to the returned user id so pushes can target this user.
                JPushInterface.setAlias(mContext, 10000, userInfoBean.id);
                SharedPreferencesUtil.putString(mContext,
                        "user_name", username);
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
                // Finishing after starting MainActivity removes the login screen from the back
                // stack.
                startActivity(MainActivity.class);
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
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        isCanClick();
    }

    /**
     * Called on every text change in either field. The button is enabled with the active
     * background only when neither raw, untrimmed text is empty; otherwise it is greyed and
     * disabled.
     */
    void isCanClick() {
        if (!StringUtils.isEmpty(mUserNameCet.getText().toString()) &&
                !StringUtils.isEmpty(mPasswordCet.getText().toString())) {
            mLoginTv.setBackgroundResource(R.drawable.selector_common_btn_two);
            mLoginTv.setEnabled(true);
        } else {
            mLoginTv.setBackgroundResource(R.drawable.shape_common_btn_gray);
            mLoginTv.setEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here so that exit can apply the double-press rule.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {// 返回键
            exit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void exit() {
        // Example: a press at 10,000 ms shows the hint and stores that time. A press at 11,500
        // gives 1,500, which is not over 2,000, so the app exits. A press at 12,500 gives 2,500,
        // so the hint is shown again.
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            ActivityManager.getAppManager().AppExit(this);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels outstanding login requests and closes the dialog so it is not left attached to a
        // finished activity.
        if (mLoginModel != null) {
            mLoginModel.cancelRequests();
        }
        if (mLoadingProgressDialog != null) {
            mLoadingProgressDialog.dismiss();
        }
    }
}
