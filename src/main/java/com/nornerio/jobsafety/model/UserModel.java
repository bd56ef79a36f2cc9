/*
 * Wraps the user-centre server calls: refreshing tokens, loading the sliding menu, logging out,
 * uploading an image, updating and checking user info, and fetching version info. Each public
 * method fills a params object, turns it into JSON (with fastjson directly or through
 * JsonEncodeUtil), and passes it to sendAsyncRequest along with a result bean class and a
 * callback. Results reach the caller through its ResponseResult: resSuccess when the bean's
 * retCode equals RETCODE_OK, resFailure otherwise. On TOKEN_OVERDUE, getSlidingMenuData, logout,
 * updateUserInfo and checkUserInfo first run refreshToken and, if it succeeds, call themselves
 * again with the same arguments; uploadImage and getVersionInfo have no such branch. Most params
 * objects live in fields, are created on first use and are reused on later calls.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.nornerio.jobsafety.bean.CommonBean;
import com.nornerio.jobsafety.bean.RefreshTokenResultBean;
import com.nornerio.jobsafety.bean.SlidingDataResultBean;
import com.nornerio.jobsafety.bean.UploadFileResultBean;
import com.nornerio.jobsafety.bean.UserInfoResultBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.params.CommonUserIdParams;
import com.nornerio.jobsafety.params.FormParam;
import com.nornerio.jobsafety.params.RefreshTokenParams;
import com.nornerio.jobsafety.params.UpdateInfoParams;
import com.nornerio.jobsafety.ui.activitys.login.LoginActivity;
import com.nornerio.jobsafety.update.UpdateParams;
import com.nornerio.jobsafety.update.UpdateResultBean;
import com.nornerio.jobsafety.util.EncodeUtil;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.base.ActivityManager;
import com.norsavex.norsavex_library.dialog.NormalAlertDialog;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.intf.DialogOnClickListener;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ActivityUtil;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.io.File;

/**
 * 个人中心相关
 */
public class UserModel extends BaseModel {

    /**
     * Built on the first TOKEN_OVERDUE reply to refreshToken and kept afterwards, so later
     * expiries reuse the same dialog instance and its listener.
     */
    private NormalAlertDialog mDialog;
    //refreshToken
    private RefreshTokenParams mRefreshTokenParams;

    //updateUserInfo
    private UpdateInfoParams mUpdateInfoParams;

    //更新模块
    private UpdateParams mUpdateParams;

    //获取滑动菜单
    private CommonUserIdParams mCommonUserIdParams;

    //checkUserInfo
    private CommonParams mCheckUserParams;

    /**
     * Hands the activity to BaseModel; every callback below reads mActivity and does nothing when
     * it is null.
     */
    public UserModel(Activity activity) {
        super(activity);
    }

    /**
     * 刷新token
     */
    public void refreshToken(final ResponseResult responseResult) {
        // Created lazily and then reused, so each call overwrites refreshToken on the same object
        // before sending it.
        if (mRefreshTokenParams == null) {
            mRefreshTokenParams = new RefreshTokenParams();
        }
        // Both values come from shared preferences; the refresh_token key is rewritten after each
        // successful refresh below, so the next refresh uses the newest value.
        String oldRefreshToken = SharedPreferencesUtil.getString(UIUtil.getContext(), "refresh_token");
        String userId = SharedPreferencesUtil.getString(UIUtil.getContext(), "user_id");
        // The two values are joined with literal labels and no separator: for example, refresh
        // token abc and user 42 give refreshToken:abcuserId:42. The result of EncodeUtil.Md5Encode
        // on that string is what gets sent.
        String oldToken = "refreshToken:" + oldRefreshToken + "userId:" + userId;
        mRefreshTokenParams.refreshToken = EncodeUtil.Md5Encode(oldToken);
        sendAsyncRequest(Urls.REFRESH_TOKEN, JSON.toJSONString(mRefreshTokenParams),
                RefreshTokenResultBean.class,
                new HttpResponseCallback<RefreshTokenResultBean>() {
                    @Override
                    public void onFailure(int i, String msg, RefreshTokenResultBean refreshTokenResultBean) {
                        // When mActivity is null, the failure is dropped and the caller's callback
                        // is never invoked; the same guard appears in every callback in this
                        // class.
                        if (mActivity == null) return;
                        responseResult.resFailure(msg);
                    }

                    @Override
                    public void onSuccess(int i, RefreshTokenResultBean refreshTokenResultBean) {
                        if (mActivity == null) return;
                        // On success, the new refresh token and token replace the stored ones, and
                        // expiresIn is written to the static Constant.TIME_OUT. resSuccess
                        // receives the retCode string, not the token; the retry callbacks in this
                        // class ignore that argument.
                        if (refreshTokenResultBean.retCode.equals(Constant.RETCODE_OK)) {
                            String refreshToken = refreshTokenResultBean.result.refreshToken;
                            String token = refreshTokenResultBean.result.token;
                            Constant.TIME_OUT = refreshTokenResultBean.result.expiresIn;
                            SharedPreferencesUtil.putString(UIUtil.getContext(), "refresh_token", refreshToken);
                            SharedPreferencesUtil.putString(UIUtil.getContext(), "token", token);
                            responseResult.resSuccess(refreshTokenResultBean.retCode);
                        } else if (refreshTokenResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                            // When the refresh itself is overdue, the session cannot be renewed.
                            // The user gets a dialog that cannot be cancelled by touch or back,
                            // and in this branch responseResult receives neither success nor
                            // failure.
                            if (mDialog == null) {
                                mDialog = new NormalAlertDialog.Builder(mActivity)
                                        .setLeftButtonText("退出")
                                        .setRightButtonText("重新登录")
                                        .setTitleText("温馨提示")
                                        .setContentText("由于长时间未登录,请重新登录")
                                        .setTitleVisible(true)
                                        .setCanceledOnTouchOutside(false)
                                        .setCancleable(false)
                                        .setOnclickListener(new DialogOnClickListener() {
                                            @Override
                                            public void clickLeftButton(View view) {
                                                // The left button dismisses the dialog first, then
                                                // exits the app through ActivityManager with the
                                                // current activity.
                                                mDialog.dismiss();
                                                ActivityManager.getAppManager().AppExit(mActivity);
                                            }

                                            @Override
                                            public void clickRightButton(View view) {
                                                mDialog.dismiss();
                                                // The right button dismisses the dialog and opens
                                                // LoginActivity, passing an empty Bundle under the
                                                // key logout_bundle.
                                                Bundle bundle = new Bundle();
                                                ActivityUtil.startActivity(mActivity, "logout_bundle", bundle, LoginActivity.class);
                                            }
                                        })
                                        .build();
                            }
                            // Shown on every overdue reply, whether the dialog was just built or
                            // already existed from an earlier one.
                            mDialog.show();
                        } else {
                            // Any other code passes the server's message to resFailure unchanged.
                            responseResult.resFailure(refreshTokenResultBean.message);
                        }
                    }
                });
    }

    /**
     * 获取滑动菜单数据
     */
    public void getSlidingMenuData(final String userId, final ResponseResult responseResult) {
        // Cached params; id is overwritten on every call, including the retry after a token
        // refresh.
        if (mCommonUserIdParams == null) {
            mCommonUserIdParams = new CommonUserIdParams();
        }
        mCommonUserIdParams.id = userId;
        sendAsyncRequest(Urls.GET_SLIDING_MENU_DATA, JsonEncodeUtil.encode(
                mCommonUserIdParams), SlidingDataResultBean.class,
                new HttpResponseCallback<SlidingDataResultBean>() {
                    @Override
                    public void onFailure(int i, String msg, SlidingDataResultBean slidingResultBean) {
                        if (mActivity == null) return;
                        responseResult.resFailure(msg);
                    }

                    @Override
                    public void onSuccess(int i, SlidingDataResultBean slidingResultBean) {
                        if (mActivity == null) return;
                        if (slidingResultBean.retCode.equals(Constant.RETCODE_OK)) {
                            // resSuccess receives the bean's result field, not the whole bean.
                            responseResult.resSuccess(slidingResultBean.result);
                        } else if (slidingResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                            // For an expired token, refresh and then call getSlidingMenuData again
                            // with the same userId and callback, so the caller sees only the
                            // outcome of the retry. A refresh failure message goes straight to
                            // resFailure.
                            refreshToken(new ResponseResult() {
                                @Override
                                public void resSuccess(Object o) {
                                    getSlidingMenuData(userId, responseResult);
                                }

                                @Override
                                public void resFailure(String msg) {
                                    responseResult.resFailure(msg);
                                }
                            });
                        } else {
                            responseResult.resFailure(slidingResultBean.message);
                        }
                    }
                });
    }

    /**
     * 退出登录
     */
    public void logout(final ResponseResult responseResult) {
        // A new CommonParams is built on each call rather than cached in a field. Its id comes
        // from the static Constant.USER_ID at send time, not from an argument.
        CommonParams commonParams = new CommonParams();
        commonParams.id = Constant.USER_ID;
        sendAsyncRequest(Urls.LOGOUT_URL, JsonEncodeUtil.encode(commonParams),
                CommonBean.class, new HttpResponseCallback<CommonBean>() {
                    @Override
                    public void onFailure(int i, String msg, CommonBean commonBean) {
                        if (mActivity == null) return;
                        responseResult.resFailure(msg);
                    }

                    @Override
                    public void onSuccess(int i, CommonBean commonBean) {
                        if (mActivity == null) return;
                        if (commonBean.retCode.equals(Constant.RETCODE_OK)) {
                            // On success, the server's message string is reported instead of a
                            // result object.
                            responseResult.resSuccess(commonBean.message);
                        } else if (commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                            // The retry after a refresh rebuilds the params, so it re-reads
                            // Constant.USER_ID and sends whatever value that holds at that moment.
                            refreshToken(new ResponseResult() {
                                @Override
                                public void resSuccess(Object o) {
                                    logout(responseResult);
                                }

                                @Override
                                public void resFailure(String msg) {
                                    responseResult.resFailure(msg);
                                }
                            });
                        } else {
                            responseResult.resFailure(commonBean.message);
                        }
                    }
                });
    }

    /**
     * 上传图片
     */
    public void uploadImage(String fileUrl, int sqe, final ResponseResult responseResult) {
        // The upload metadata uses the fixed file type images and sub-directory 1000, plus the
        // current Constant.USER_ID and the caller's sqe. It is sent as JSON together with the File
        // through the sendAsyncRequest overload that takes a file argument.
        FormParam fileUploadParam = new FormParam();
        fileUploadParam.fileType = "images";
        fileUploadParam.subDir = "1000";
        fileUploadParam.userId = Constant.USER_ID;
        fileUploadParam.sqe = sqe;
        // The File is built straight from the caller's path string and passed on as it is.
        File file = new File(fileUrl);
        sendAsyncRequest(Urls.UPLOAD_FILE, JSON.toJSONString(fileUploadParam),
                file, UploadFileResultBean.class, new HttpResponseCallback<UploadFileResultBean>() {
                    @Override
                    public void onFailure(int i, String msg, UploadFileResultBean uploadFileResultBean) {
                        if (mActivity == null) return;
                        responseResult.resFailure(msg);
                    }

                    @Override
                    public void onSuccess(int i, UploadFileResultBean uploadFileResultBean) {
                        if (mActivity == null) return;
                        // There is no TOKEN_OVERDUE branch here: an expired token goes to
                        // resFailure with the server message, like any other non-OK code.
                        if (uploadFileResultBean.retCode.equals(Constant.RETCODE_OK)) {
                            responseResult.resSuccess(uploadFileResultBean.result);
                        } else {
                            responseResult.resFailure(uploadFileResultBean.message);
                        }
                    }
                });
    }

    /**
     * Sends id, phone (taken from telPhone), email and mobile to UPDATE_USER_INFO. All four are
     * final so that the retry after a token refresh can resend exactly the same values through the
     * cached params object.
     */
    public void updateUserInfo(final String id, final String telPhone, final String email, final String mobile, final ResponseResult responseResult) {
        if (mUpdateInfoParams == null) {
            mUpdateInfoParams = new UpdateInfoParams();
        }
        mUpdateInfoParams.id = id;
        mUpdateInfoParams.phone = telPhone;
        mUpdateInfoParams.email = email;
        mUpdateInfoParams.mobile = mobile;
        sendAsyncRequest(Urls.UPDATE_USER_INFO, JsonEncodeUtil.encode(mUpdateInfoParams),
                CommonBean.class, new HttpResponseCallback<CommonBean>() {
                    @Override
                    public void onFailure(int i, String msg, CommonBean commonBean) {
                        if (mActivity == null) return;
                        responseResult.resFailure(msg);
                    }

                    @Override
                    public void onSuccess(int i, CommonBean commonBean) {
                        if (mActivity == null) return;
                        // On success, the caller gets the server's message string rather than
                        // updated user data.
                        if (commonBean.retCode.equals(Constant.RETCODE_OK)) {
                            responseResult.resSuccess(commonBean.message);
                        } else if (commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                            refreshToken(new ResponseResult() {
                                @Override
                                public void resSuccess(Object o) {
                                    // The retry calls updateUserInfo again, which overwrites all
                                    // four fields of mUpdateInfoParams before sending, so nothing
                                    // left over from the first attempt can leak into it.
                                    updateUserInfo(id, telPhone, email, mobile, responseResult);
                                }

                                @Override
                                public void resFailure(String msg) {
                                    responseResult.resFailure(msg);
                                }
                            });
                        } else {
                            responseResult.resFailure(commonBean.message);
                        }
                    }
                });
    }

    /**
     * Fetches one user's info by id and passes the bean's result to resSuccess. An expired token
     * triggers refreshToken, then a repeat with the same id and callback.
     */
    public void checkUserInfo(final String id, final ResponseResult responseResult) {
        if (mCheckUserParams == null) {
            mCheckUserParams = new CommonParams();
        }
        // The cached CommonParams gets its id replaced on each call; it is separate from the fresh
        // CommonParams that logout builds.
        mCheckUserParams.id = id;
        sendAsyncRequest(Urls.CHECK_USER_INFO, JsonEncodeUtil.encode(mCheckUserParams),
                UserInfoResultBean.class, new HttpResponseCallback<UserInfoResultBean>() {
                    @Override
                    public void onFailure(int i, String msg, UserInfoResultBean userInfoResultBean) {
                        if (mActivity == null) return;
                        responseResult.resFailure(msg);
                    }

                    @Override
                    public void onSuccess(int i, UserInfoResultBean userInfoResultBean) {
                        if (mActivity == null) return;
                        if (userInfoResultBean.retCode.equals(Constant.RETCODE_OK)) {
                            responseResult.resSuccess(userInfoResultBean.result);
                        } else if (userInfoResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                            refreshToken(new ResponseResult() {
                                @Override
                                public void resSuccess(Object o) {
                                    checkUserInfo(id, responseResult);
                                }

                                @Override
                                public void resFailure(String msg) {
                                    responseResult.resFailure(msg);
                                }
                            });
                        } else {
                            responseResult.resFailure(userInfoResultBean.message);
                        }
                    }
                });
    }

    /**
     * Asks CHECK_UPDATE for version information, sending clientType android and a fixed appName.
     * Both fields are assigned on every call, even though after the first call the cached object
     * already holds them.
     */
    public void getVersionInfo(final ResponseResult responseResult) {
        if (mUpdateParams == null) {
            mUpdateParams = new UpdateParams();
        }
        mUpdateParams.clientType = "android";
        mUpdateParams.appName = "企业版";
        sendAsyncRequest(Urls.CHECK_UPDATE, JSON.toJSONString(mUpdateParams),
                UpdateResultBean.class,
                new HttpResponseCallback<UpdateResultBean>() {
                    @Override
                    public void onFailure(int i, String msg, UpdateResultBean updateResultBean) {
                        if (mActivity == null) return;
                        responseResult.resFailure(msg);
                    }

                    @Override
                    public void onSuccess(int i, UpdateResultBean updateResultBean) {
                        if (mActivity == null) return;
                        // As in uploadImage, there is no token refresh: every code other than
                        // RETCODE_OK goes to resFailure with the server message, and on success
                        // the caller receives the bean's result.
                        if (updateResultBean.retCode.equals(Constant.RETCODE_OK)) {
                            responseResult.resSuccess(updateResultBean.result);
                        } else {
                            responseResult.resFailure(updateResultBean.message);
                        }
                    }
                });
    }
}
