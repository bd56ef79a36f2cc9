/*
 * Wraps the shift-handover server calls: each public method sends one asynchronous request through
 * the inherited sendAsyncRequest, decodes the reply into a result bean and reports the outcome to
 * the caller's ResponseResult. Every onFailure and onSuccess handler first returns early when
 * mActivity is null, then passes bean.result (bean.message for the commit) on RETCODE_OK. On
 * TOKEN_OVERDUE the handler asks UserModel to refresh the token and then calls the same method
 * again with the same arguments. Calls without a body use the POST overload, while calls with a
 * body encode a params object with JsonEncodeUtil, three of which are kept in fields and reused.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.nornerio.jobsafety.bean.ChangeShiftsCodeResultBean;
import com.nornerio.jobsafety.bean.ChangeShiftsCommonResultBean;
import com.nornerio.jobsafety.bean.ChangeShiftsDetailResultBean;
import com.nornerio.jobsafety.bean.ChangeShiftsListResultBean;
import com.nornerio.jobsafety.bean.CommonBean;
import com.nornerio.jobsafety.bean.DeviceToolBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.ChangeShiftsListParams;
import com.nornerio.jobsafety.params.ClzMemberParams;
import com.nornerio.jobsafety.params.CommintChangeShiftsParams;
import com.nornerio.jobsafety.params.CommonUserIdParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.http.model.HttpModel;
import com.norsavex.norsavex_library.intf.ResponseResult;

import java.util.List;

/**
 * 车间交接班模块
 */
public class ChangeShiftsModel extends BaseModel {

    /**
     * Created on the first checkChangeShiftsList call and overwritten on each later one; the body
     * is encoded to a String before sending, so if call A sets terr "X" and call B then sets "Y",
     * A's request still carries "X".
     */
    private ChangeShiftsListParams mChangeShiftsListParams;
    /**
     * Shared holder for getClzMemberList bodies, created lazily and refilled with terr and shift
     * on every call.
     */
    private ClzMemberParams mClzMemberParams;
    /**
     * Shared holder for commitChangeShifts bodies; each call overwrites all twenty-four fields
     * before encoding, so no value carries over from an earlier submit.
     */
    private CommintChangeShiftsParams mCommintChangeShiftsParams;

    /**
     * Hands the Activity to BaseModel; the handlers below read the inherited mActivity and stop
     * reporting once it is null.
     */
    public ChangeShiftsModel(Activity act) {
        super(act);
    }

    /********  获取交接班编码信息  ********************************************************************/
    public void getCode(final ResponseResult responseResult) {
        // Sends a bodiless POST and, on success, hands the caller bean.result from
        // ChangeShiftsCodeResultBean.
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.CHANGE_SHIFTS_CODE, ChangeShiftsCodeResultBean.class, new HttpResponseCallback<ChangeShiftsCodeResultBean>() {
            @Override
            public void onFailure(int statusCode, String content, ChangeShiftsCodeResultBean bean) {
                // Transport failures pass the raw content string to the caller, not a message
                // taken from the bean.
                if (mActivity == null) return;
                responseResult.resFailure(content);
            }

            @Override
            public void onSuccess(int statusCode, ChangeShiftsCodeResultBean bean) {
                if (mActivity == null) return;
                // Three outcomes: OK delivers the result, an expired token triggers refresh and
                // retry, and any other code reports the server's message.
                if (bean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(bean.result);
                } else if (bean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // A fresh UserModel is built on the current Activity for each refresh, so this
                    // model keeps no token state of its own.
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            if (mActivity == null) return;
                            // Re-enters getCode with the same callback, so the caller sees only
                            // the final outcome; if the retried reply is TOKEN_OVERDUE again,
                            // another refresh and retry follow through this same handler.
                            getCode(responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            if (mActivity == null) return;
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    // Any retCode other than OK or TOKEN_OVERDUE ends here, with the
                    // server-supplied message as the error text.
                    responseResult.resFailure(bean.message);
                }
            }
        });
    }


    /******** 获取当前用户所在单位列表 ********************************************************************/
    public void getOfficeList(final ResponseResult responseResult) {
        // Same request and retry shape as getCode, but decoded into ChangeShiftsCommonResultBean,
        // the type shared with the class, member and device lists.
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.CHANGE_SHIFTS_OFFICE, ChangeShiftsCommonResultBean.class, new HttpResponseCallback<ChangeShiftsCommonResultBean>() {
            @Override
            public void onFailure(int statusCode, String content, ChangeShiftsCommonResultBean bean) {
                if (mActivity == null) return;
                responseResult.resFailure(content);
            }

            @Override
            public void onSuccess(int statusCode, ChangeShiftsCommonResultBean bean) {
                if (mActivity == null) return;
                if (bean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(bean.result);
                } else if (bean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            if (mActivity == null) return;
                            getOfficeList(responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            if (mActivity == null) return;
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(bean.message);
                }
            }
        });
    }


    /******** 获取当前用户所在班别列表 ********************************************************************/
    public void getClzList(final ResponseResult responseResult) {
        // Bodiless POST to the class-list endpoint; on success the caller receives bean.result
        // unchanged.
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.CHANGE_SHIFTS_CLZ, ChangeShiftsCommonResultBean.class, new HttpResponseCallback<ChangeShiftsCommonResultBean>() {
            @Override
            public void onFailure(int statusCode, String content, ChangeShiftsCommonResultBean bean) {
                if (mActivity == null) return;
                responseResult.resFailure(content);
            }

            @Override
            public void onSuccess(int statusCode, ChangeShiftsCommonResultBean bean) {
                if (mActivity == null) return;
                if (bean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(bean.result);
                } else if (bean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            if (mActivity == null) return;
                            getClzList(responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            if (mActivity == null) return;
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(bean.message);
                }
            }
        });
    }


    /******** 获取班别成员列表 ********************************************************************/
    public void getClzMemberList(final String terr, final String shift, final ResponseResult responseResult) {
        // Lazily created so repeated member lookups reuse one params object instead of allocating
        // a new one each time.
        if (mClzMemberParams == null) {
            mClzMemberParams = new ClzMemberParams();
        }

        // Both fields are set on every call, so a null argument replaces the previous value rather
        // than keeping it.
        mClzMemberParams.terr = terr;
        mClzMemberParams.shift = shift;
        // Uses the overload that takes an encoded body string instead of an explicit HTTP method;
        // the JSON is built here, at call time.
        sendAsyncRequest(Urls.CHANGE_SHIFTS_CLZ_MEMBER, JsonEncodeUtil.encode(mClzMemberParams), ChangeShiftsCommonResultBean.class, new HttpResponseCallback<ChangeShiftsCommonResultBean>() {
            @Override
            public void onFailure(int statusCode, String content, ChangeShiftsCommonResultBean bean) {
                if (mActivity == null) return;
                responseResult.resFailure(content);
            }

            @Override
            public void onSuccess(int statusCode, ChangeShiftsCommonResultBean bean) {
                if (mActivity == null) return;
                if (bean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(bean.result);
                } else if (bean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            if (mActivity == null) return;
                            // Retries with the captured terr and shift, which refills the shared
                            // params, so any values another call wrote there in the meantime are
                            // replaced.
                            getClzMemberList(terr, shift, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            if (mActivity == null) return;
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(bean.message);
                }
            }
        });
    }

    /******** 提交车间交接班 ********************************************************************/
    public void commitChangeShifts(final String id, final String isSubmit, final String status, final String code, final String startTime, final String endTime, final String terr, final String shift,
                                   final String toShift, final String fromLeader, final String toLeader, final String shiftUsers, final String shouldCount, final String actualCount, final String notcomeUsers,
                                   final String context, final String license, final String fileData, final String leftProblem, final String other, final List<FilesBean> listFiles,
                                   final List<DeviceToolBean> deivesList, final String remarks, final int isReject, final ResponseResult responseResult) {
        // Reused holder for the submit body; every field below is reassigned before encoding.
        if (mCommintChangeShiftsParams == null) {
            mCommintChangeShiftsParams = new CommintChangeShiftsParams();
        }
        mCommintChangeShiftsParams.id = id;
        mCommintChangeShiftsParams.isSubmit = isSubmit;
        mCommintChangeShiftsParams.status = status;
        mCommintChangeShiftsParams.code = code;
        mCommintChangeShiftsParams.startTime = startTime;
        mCommintChangeShiftsParams.endTime = endTime;
        mCommintChangeShiftsParams.terr = terr;
        mCommintChangeShiftsParams.shift = shift;
        mCommintChangeShiftsParams.toShift = toShift;
        mCommintChangeShiftsParams.fromLeader = fromLeader;
        mCommintChangeShiftsParams.toLeader = toLeader;
        mCommintChangeShiftsParams.shiftUsers = shiftUsers;
        mCommintChangeShiftsParams.shouldCount = shouldCount;
        mCommintChangeShiftsParams.actualCount = actualCount;
        mCommintChangeShiftsParams.notcomeUsers = notcomeUsers;
        mCommintChangeShiftsParams.context = context;
        mCommintChangeShiftsParams.license = license;
        mCommintChangeShiftsParams.fileData = fileData;
        mCommintChangeShiftsParams.leftProblem = leftProblem;
        mCommintChangeShiftsParams.other = other;
        mCommintChangeShiftsParams.listFiles = listFiles;
        // The device list goes out under the qsafetyTbShiftChangeDevicesList field of the request
        // body.
        mCommintChangeShiftsParams.qsafetyTbShiftChangeDevicesList = deivesList;
        mCommintChangeShiftsParams.remarks = remarks;
        // isReject is the one int field here; all the other scalar values are passed through as
        // strings.
        mCommintChangeShiftsParams.isReject = isReject;
        String url = Urls.CHANGE_SHIFTS_COMMIT;
        // Encoding here fixes the body as a String, so later changes to the params object or to
        // the passed lists do not alter this request.
        String content = JsonEncodeUtil.encode(mCommintChangeShiftsParams);


        // Declared with the raw HttpResponseCallback type and handed to sendAsyncRequest with
        // CommonBean.class, which sets the type the reply is decoded into.
        HttpResponseCallback callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String content, CommonBean bean) {
                if (mActivity == null) return;
                responseResult.resFailure(content);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean bean) {
                if (mActivity == null) return;
                if (bean.retCode.equals(Constant.RETCODE_OK)) {
                    // A commit has no result payload, so success reports the server's message
                    // string instead.
                    responseResult.resSuccess(bean.message);
                } else if (bean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Calls commitChangeShifts again with all original arguments,
                            // including the same list objects, so the body is rebuilt and
                            // re-encoded from their contents at retry time.
                            commitChangeShifts(id, isSubmit, status, code, startTime, endTime, terr, shift, toShift, fromLeader, toLeader, shiftUsers, shouldCount, actualCount, notcomeUsers, context, license, fileData, leftProblem, other, listFiles, deivesList, remarks, isReject, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            // A failed token refresh ends the submit with the refresh error, not
                            // the original server message.
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(bean.message);
                }
            }
        };
        sendAsyncRequest(url, content, CommonBean.class, callback);
    }


    /********  获取车间交接班列表  ********************************************************************/
    public void checkChangeShiftsList(final int pageNo, final int pageSize, final String startDate, final String endDate, final String terr, final String shift, final String toShift, final ResponseResult responseResult) {

        // Lazily created and reused for every list query made through this model.
        if (mChangeShiftsListParams == null) {
            mChangeShiftsListParams = new ChangeShiftsListParams();
        }

        // Paging values are copied as given; this method does not check or clamp them.
        mChangeShiftsListParams.pageNo = pageNo;
        mChangeShiftsListParams.pageSize = pageSize;
        // The startDate and endDate arguments fill the startTime and endTime fields of the request
        // body.
        mChangeShiftsListParams.startTime = startDate;
        mChangeShiftsListParams.endTime = endDate;
        mChangeShiftsListParams.terr = terr;
        mChangeShiftsListParams.shift = shift;
        mChangeShiftsListParams.toShift = toShift;

        // The URL and body are built before the callback so the send call at the end only wires
        // the pieces together.
        String url = Urls.CHANGE_SHIFTS_LIST;
        String content = JsonEncodeUtil.encode(mChangeShiftsListParams);
        HttpResponseCallback callback = new HttpResponseCallback<ChangeShiftsListResultBean>() {
            @Override
            public void onFailure(int statusCode, String content, ChangeShiftsListResultBean bean) {
                if (mActivity == null) return;
                responseResult.resFailure(content);
            }

            @Override
            public void onSuccess(int statusCode, ChangeShiftsListResultBean bean) {
                if (mActivity == null) return;
                if (bean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(bean.result);
                } else if (bean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            if (mActivity == null) return;
                            // Retries with the same page and filter arguments, so after a refresh
                            // the caller gets the page it first asked for.
                            checkChangeShiftsList(pageNo, pageSize, startDate, endDate, terr, shift, toShift, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            if (mActivity == null) return;
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(bean.message);
                }
            }
        };
        sendAsyncRequest(url, content, ChangeShiftsListResultBean.class, callback);
    }

    /********  获取车间交接班详情  ********************************************************************/
    public void getChangeShiftsDetail(final String id, final ResponseResult responseResult) {
        // Unlike the other body-bearing calls, this builds a fresh params object each time, so
        // detail lookups share no state.
        CommonUserIdParams commonUserIdParams = new CommonUserIdParams();
        commonUserIdParams.id = id;
        // On OK the caller receives bean.result from ChangeShiftsDetailResultBean, the record
        // matching the given id.
        sendAsyncRequest(Urls.CHANGE_SHIFTS_DETAIL, JsonEncodeUtil.encode(commonUserIdParams), ChangeShiftsDetailResultBean.class, new HttpResponseCallback<ChangeShiftsDetailResultBean>() {
                    @Override
                    public void onFailure(int statusCode, String content, ChangeShiftsDetailResultBean bean) {
                        if (mActivity == null) return;
                        responseResult.resFailure(content);
                    }

                    @Override
                    public void onSuccess(int statusCode, ChangeShiftsDetailResultBean bean) {
                        if (mActivity == null) return;
                        if (bean.retCode.equals(Constant.RETCODE_OK)) {
                            responseResult.resSuccess(bean.result);
                        } else if (bean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                            new UserModel(mActivity).refreshToken(new ResponseResult() {
                                @Override
                                public void resSuccess(Object obj) {
                                    if (mActivity == null) return;
                                    // Repeats the lookup for the same id after the token refresh
                                    // succeeds.
                                    getChangeShiftsDetail(id, responseResult);
                                }

                                @Override
                                public void resFailure(String error) {
                                    if (mActivity == null) return;
                                    responseResult.resFailure(error);
                                }
                            });
                        } else {
                            responseResult.resFailure(bean.message);
                        }
                    }
                }
        );
    }

    /******** 获取工器具信息 ********************************************************************/
    public void getDeviceList(final ResponseResult responseResult) {
        // Bodiless POST for the tool list, decoded into the shared ChangeShiftsCommonResultBean
        // type.
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.CHANGE_SHIFTS_DEVICE_LIST, ChangeShiftsCommonResultBean.class, new HttpResponseCallback<ChangeShiftsCommonResultBean>() {
            @Override
            public void onFailure(int statusCode, String content, ChangeShiftsCommonResultBean bean) {
                if (mActivity == null) return;
                responseResult.resFailure(content);
            }

            @Override
            public void onSuccess(int statusCode, ChangeShiftsCommonResultBean bean) {
                if (mActivity == null) return;
                if (bean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(bean.result);
                } else if (bean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            if (mActivity == null) return;
                            // After a successful refresh the device list is requested again with
                            // the original callback, which then receives the final result or
                            // error.
                            getDeviceList(responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            if (mActivity == null) return;
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(bean.message);
                }
            }
        });
    }
}
