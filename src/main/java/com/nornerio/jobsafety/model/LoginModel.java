/*
 * Calls the account endpoints: login, sending and checking verification codes for a mobile number,
 * password reset and change, and user info upload. Each method fills a params object, turns it
 * into a JSON body and sends it through BaseModel's sendAsyncRequest. The reply is then mapped
 * onto the caller's ResponseResult: a retCode equal to Constant.RETCODE_OK calls resSuccess, and
 * any other code or a transport failure calls resFailure. Only login encrypts its fields, using
 * RSA with LOGIN_PUBLIC_KEY, and it also sends an AES key string in the same wrapped form. Most
 * params objects are fields created on first use and reused by later calls.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.nornerio.jobsafety.bean.CommonBean;
import com.nornerio.jobsafety.bean.LoginResultBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.CheckVerifCodeParams;
import com.nornerio.jobsafety.params.ForgotParams;
import com.nornerio.jobsafety.params.LoginParams;
import com.nornerio.jobsafety.params.ModifyPwdParams;
import com.nornerio.jobsafety.params.PushInfoParams;
import com.nornerio.jobsafety.params.SendVerifCodeParams;
import com.nornerio.jobsafety.params.UploadUserInfoParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.nornerio.jobsafety.util.ProduceKey;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.Base64Util;
import com.norsavex.norsavex_library.util.LogUtil;
import com.norsavex.norsavex_library.util.RSAUtil;

public class LoginModel extends BaseModel {
    // The setting jobsafety.loginPublicKey gives the server's public key (the stand-in has its own pair)
    private static final String LOGIN_PUBLIC_KEY = System.getProperty("jobsafety.loginPublicKey",
            "MIGfMA0GCSkJGBh7PZTQXHQPS4WMASEOpYLSdZRF/YOiu18QCrZxoCN2/NnwUZC0fu0Z7e9NhOKYoBhfr5YpHb8NqT0qsJE9DEYbLYsdphFbS1bIlagulA+j0XDasmpOWnglfAvM4kHdhI5as+MP2RknWyiS6HL3spVc/XppEEBffPMV9a4os5FNUfvQheM8kmWnFV1kZTbP3m1VnVKMKBAC");
    /**
     * Each of these params fields is created on first use and then reused. Every method reassigns
     * the fields it sends before building the JSON, so values from an earlier call only remain in
     * fields that a method does not set.
     */
    private LoginParams mLoginParams;
    /**
     * Shared by sendVerifCode and sendVerifCode2, which set the same mobile field and differ only
     * in the type they write.
     */
    private SendVerifCodeParams mSendVerifCodeParams;
    private CheckVerifCodeParams mCheckVerifCodeParams;
    private ForgotParams mForgotParams;
    private ModifyPwdParams mModifyPwdParams;

    public LoginModel(Activity context) {
        super(context);
    }

    /**
     * On success the caller gets the result field of the login reply, unlike the other methods
     * here, which pass on the message. An exception thrown while encrypting or building the
     * request is caught and reported through resFailure with its message, so the caller gets a
     * failure callback instead of an uncaught exception.
     */
    public void login(String loginName, String password, final ResponseResult responseResult) {
        try {
            if (mLoginParams == null) {
                mLoginParams = new LoginParams();
            }
            // Credentials and the session AES key are RSA-encrypted with the server's public key
            String rsaName = Base64Util.encode(RSAUtil.encryptByPublicKey(loginName.getBytes(), LOGIN_PUBLIC_KEY));
            // Each value is encrypted on its own from bytes in the platform default charset. It is
            // then Base64-encoded so the ciphertext can travel as a JSON string.
            String rsaPwd = Base64Util.encode(RSAUtil.encryptByPublicKey(password.getBytes(), LOGIN_PUBLIC_KEY));
            // ProduceKey supplies the AES key string. It is wrapped in the same way as the
            // credentials, so only the holder of the matching private key can read it.
            String key = Base64Util.encode(RSAUtil.encryptByPublicKey(ProduceKey.getAESStringkey().getBytes(), LOGIN_PUBLIC_KEY));
            // A fresh PushInfoParams with its class defaults is attached as pushDevice on every
            // login.
            PushInfoParams params = new PushInfoParams();


            mLoginParams.loginName = rsaName;
            mLoginParams.password = rsaPwd;
            mLoginParams.key = key;
            mLoginParams.pushDevice = params;
            // The log is written after encryption, so the name, password and key appear in it only
            // as ciphertext.
            LogUtil.e("登录参数：" + JSON.toJSONString(mLoginParams));
            sendAsyncRequest(Urls.LOGIN_URL, JSON.toJSONString(mLoginParams), LoginResultBean.class, new HttpResponseCallback<LoginResultBean>() {
                @Override
                public void onFailure(int statusCode, String restult, LoginResultBean value) {
                    responseResult.resFailure(restult);

                }

                @Override
                public void onSuccess(int statusCode, LoginResultBean value) {
                    if (value != null && value.retCode.equals(Constant.RETCODE_OK)) {
                        responseResult.resSuccess(value.result);
                    } else {
                        responseResult.resFailure(value.message);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            responseResult.resFailure(e.getMessage());
        }
    }

    /**
     * Sends type 1 to the shared verification-code URL and returns the server's message on
     * success.
     */
    public void sendVerifCode(String mobile, final ResponseResult responseResult) {
        if (mSendVerifCodeParams == null) {
            mSendVerifCodeParams = new SendVerifCodeParams();
        }
        mSendVerifCodeParams.mobile = mobile;
        // The type string selects the kind of code the endpoint sends; sendVerifCode2 sends 3 to
        // the same URL.
        mSendVerifCodeParams.type = "1";
        sendAsyncRequest(Urls.SEND_VERIF_CODE, JSON.toJSONString(mSendVerifCodeParams), CommonBean.class, new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String restult, CommonBean value) {
                responseResult.resFailure(restult);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean value) {
                // Only retCode decides success; the same message field is passed whichever branch
                // runs.
                if (value.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(value.message);
                } else {
                    responseResult.resFailure(value.message);
                }
            }
        });
    }
    /**
     * Same request as sendVerifCode, but with type 3. It reuses the same params object, so the
     * type is reassigned on every call.
     */
    public void sendVerifCode2(String mobile, final ResponseResult responseResult) {
        if (mSendVerifCodeParams == null) {
            mSendVerifCodeParams = new SendVerifCodeParams();
        }
        mSendVerifCodeParams.mobile = mobile;
        mSendVerifCodeParams.type = "3";
        sendAsyncRequest(Urls.SEND_VERIF_CODE, JSON.toJSONString(mSendVerifCodeParams), CommonBean.class, new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String restult, CommonBean value) {
                responseResult.resFailure(restult);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean value) {
                if (value.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(value.message);
                } else {
                    responseResult.resFailure(value.message);
                }
            }
        });
    }

    /**
     * Mobile and code go out as plain JSON, with no encryption.
     */
    public void checkVerifCode(String mobile, String code, final ResponseResult responseResult) {
        if (mCheckVerifCodeParams == null) {
            mCheckVerifCodeParams = new CheckVerifCodeParams();
        }
        mCheckVerifCodeParams.mobile = mobile;
        mCheckVerifCodeParams.code = code;
        sendAsyncRequest(Urls.CHECK_VERIF_CODE, JSON.toJSONString(mCheckVerifCodeParams), CommonBean.class, new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String restult, CommonBean value) {
                responseResult.resFailure(restult);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean value) {
                if (value.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(value.message);
                } else {
                    responseResult.resFailure(value.message);
                }
            }
        });
    }

    /**
     * Unlike login, the new password is sent unencrypted alongside the mobile number and code. All
     * three fields are reassigned on each call.
     */
    public void forgotPwd(String mobile, String password, String code, final ResponseResult responseResult) {
        if (mForgotParams == null) {
            mForgotParams = new ForgotParams();
        }
        mForgotParams.mobile = mobile;
        mForgotParams.password = password;
        mForgotParams.code = code;
        sendAsyncRequest(Urls.FORGOT_PASSWORD, JSON.toJSONString(mForgotParams), CommonBean.class, new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String restult, CommonBean value) {
                responseResult.resFailure(restult);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean value) {
                if (value.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(value.message);
                } else {
                    responseResult.resFailure(value.message);
                }
            }
        });
    }

    /**
     * The mobile number and new password are overwritten on the reused params object before it is
     * encoded.
     */
    public void modifyPassword(String mobile, String newPassword, final ResponseResult responseResult) {
        if (mModifyPwdParams == null) {
            mModifyPwdParams = new ModifyPwdParams();
        }
        mModifyPwdParams.mobile = mobile;
        mModifyPwdParams.password = newPassword;
        // This is the only method that builds its body with JsonEncodeUtil.encode instead of
        // JSON.toJSONString, so the request body takes whatever form that utility produces.
        sendAsyncRequest(Urls.MODIFY_PASSWORD, JsonEncodeUtil.encode(mModifyPwdParams), CommonBean.class, new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String restult, CommonBean value) {
                responseResult.resFailure(restult);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean value) {
                if (value.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(value.message);
                } else {
                    responseResult.resFailure(value.message);
                }
            }
        });
    }


    public void uploadUserInfo(String mobile, String moduleCode, final ResponseResult responseResult) {
        // A new params object is built on every call rather than kept in a field.
        UploadUserInfoParams params = new UploadUserInfoParams();
        params.mobile = mobile;
        params.moduleCode = moduleCode;
        sendAsyncRequest(Urls.UPLOAD_USER_INFO, JSON.toJSONString(params), CommonBean.class, new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String restult, CommonBean value) {
                responseResult.resFailure(restult);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean value) {
                // As with the other CommonBean replies, a non-OK retCode reaches resFailure with
                // the server's message.
                if (value.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(value.message);
                } else {
                    responseResult.resFailure(value.message);
                }
            }
        });
    }


}
