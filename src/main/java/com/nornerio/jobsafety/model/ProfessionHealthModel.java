/*
 * Fetches health-check and health-file data from the server on behalf of an Activity. Each public
 * method builds a JSON request body (or none), sends it through the inherited sendAsyncRequest,
 * and maps the typed reply onto the caller's ResponseResult. On a reply, RETCODE_OK hands
 * response.result to resSuccess. TOKEN_OVERDUE asks a new UserModel to refresh the token and, if
 * that works, calls the same method again with the same arguments; any other code hands
 * response.message to resFailure. Transport failures pass the callback's errorMsg, and every
 * callback does nothing once mActivity is null. The three list methods each reuse their own cached
 * params object, while the id-based methods build a fresh one per call.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.nornerio.jobsafety.bean.HealthCustodyDetailResultBean;
import com.nornerio.jobsafety.bean.HealthCustodyListResultBean;
import com.nornerio.jobsafety.bean.HealthExceptionStatisticsResultBean;
import com.nornerio.jobsafety.bean.HealthInspectDetailResultBean;
import com.nornerio.jobsafety.bean.HealthInspectListResultBean;
import com.nornerio.jobsafety.bean.MedicalRecordInfoResultBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.CommonUserIdParams;
import com.nornerio.jobsafety.params.ProfessionHealthCommonParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.http.model.HttpModel;
import com.norsavex.norsavex_library.intf.ResponseResult;

/**
 * Its own fields are only the three cached list-parameter objects below; the activity and the
 * request sending come from BaseModel.
 */
public class ProfessionHealthModel extends BaseModel {

    /**
     * Request body used only by checkHealthInspectList; created on the first call and overwritten
     * on every later one, so it holds the arguments of the latest call.
     */
    private ProfessionHealthCommonParams mHealthInspectListParams;
    /**
     * Kept apart from the record-list body, so paging or searching the project list never changes
     * the stored page or search text of the record list.
     */
    private ProfessionHealthCommonParams mHealthInspectProjectListParams;
    /**
     * Body for checkHealthCustodyFileList; unlike the two inspection bodies, its search text is
     * written to userName rather than name.
     */
    private ProfessionHealthCommonParams mHealthCustodyListParams;

    /**
     * The activity is handed to BaseModel; the callbacks below test the inherited mActivity, and
     * token refresh builds its UserModel from it.
     */
    public ProfessionHealthModel(Activity activity) {
        super(activity);
    }

    /**
     * 体检/防护 查询体检记录列表
     * @param pageNo 查询页码
     * @param pageSize 查询分页大小
     * @param name 搜索名
     */
    public void checkHealthInspectList(final int pageNo, final int pageSize,
                                       final String name, final ResponseResult responseResult) {
        // Lazy creation: the object is made once per model instance and then reused, so later
        // calls only overwrite its fields.
        if (mHealthInspectListParams == null) {
            mHealthInspectListParams = new ProfessionHealthCommonParams();
        }
        // All three fields are rewritten on each call, so passing a null name replaces the
        // previous search text instead of keeping it.
        mHealthInspectListParams.pageNo = pageNo;
        mHealthInspectListParams.pageSize = pageSize;
        mHealthInspectListParams.name = name;
        String url = Urls.HEALTH_INSPECT_LIST;
        // Encoding happens here, before the request leaves, so the sent body is a fixed String; a
        // later call that mutates the shared params object cannot change a request already in
        // flight.
        String params = JsonEncodeUtil.encode(mHealthInspectListParams);
        // The callback captures the final arguments so that the token-refresh branch can repeat
        // the exact same query.
        HttpResponseCallback<HealthInspectListResultBean> responseCallback = new HttpResponseCallback<HealthInspectListResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, HealthInspectListResultBean response) {
                // Once mActivity is null the result is dropped silently: neither resSuccess nor
                // resFailure is called, so the caller must not wait on a reply.
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, HealthInspectListResultBean response) {
                if (mActivity == null) {
                    return;
                }
                // equals is called on response.retCode, so this branch expects a non-null response
                // with a non-null retCode; a match on the OK constant passes only response.result
                // onward, not the whole bean.
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) { //token过期，重新获取token
                    // A new UserModel is built for each expired-token reply, bound to the same
                    // activity.
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object object) {
                            // Example: with pageNo 2, pageSize 10 and name "abc", an expired token
                            // leads to a refresh, then checkHealthInspectList(2, 10, "abc", same
                            // callback). That call re-fills the params, re-encodes them and sends
                            // again. Its reply still goes to the original responseResult, and each
                            // further expired reply repeats the refresh.
                            checkHealthInspectList(pageNo, pageSize, name, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            // If the refresh fails, the original query is not repeated and the
                            // caller receives the refresh error text.
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else { //接口调用失败
                    // Here the message comes from the server's reply body, whereas onFailure
                    // forwards the transport-level errorMsg.
                    responseResult.resFailure(response.message);
                }
            }
        };
        // Uses the overload that takes an encoded body string; the result class tells it which
        // bean to parse the reply into.
        sendAsyncRequest(url, params, HealthInspectListResultBean.class, responseCallback);
    }

    /**
     * 体检/防护 体检记录列表点击查看详情
     */
    public void getHealthInspectDetail(final String id, final ResponseResult responseResult) {
        // A fresh params object is built on every call, so detail requests share no state with
        // each other or with the list methods; only id is set.
        CommonUserIdParams params = new CommonUserIdParams();
        params.id = id;
        String url = Urls.HEALTH_INSPECT_DETAIL;
        String encode = JsonEncodeUtil.encode(params);
        sendAsyncRequest(url, encode, HealthInspectDetailResultBean.class, new HttpResponseCallback<HealthInspectDetailResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, HealthInspectDetailResultBean response) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, HealthInspectDetailResultBean response) {
                if (mActivity == null) {
                    return;
                }
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) { //token过期，重新获取token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object object) {
                            // The retry repeats the lookup with the same id and reports to the
                            // same caller.
                            getHealthInspectDetail(id, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else { //接口调用失败
                    responseResult.resFailure(response.message);
                }
            }
        });
    }

    /**
     * 体检/防护 查询体检项目列表
     * @param pageNo 查询页码
     * @param pageSize 查询分页大小
     * @param name 搜索名
     */
    public void checkHealthInspectProjectList(final int pageNo, final int pageSize,
                                       final String name, final ResponseResult responseResult) {
        // Same lazy-creation rule as the record list, but on its own field.
        if (mHealthInspectProjectListParams == null) {
            mHealthInspectProjectListParams = new ProfessionHealthCommonParams();
        }
        mHealthInspectProjectListParams.pageNo = pageNo;
        mHealthInspectProjectListParams.pageSize = pageSize;
        mHealthInspectProjectListParams.name = name;
        String url = Urls.HEALTH_INSPECT_PROJECT_LIST;
        String params = JsonEncodeUtil.encode(mHealthInspectProjectListParams);
        // The project list is parsed into the same bean type as the record list; only the URL
        // differs.
        HttpResponseCallback<HealthInspectListResultBean> responseCallback = new HttpResponseCallback<HealthInspectListResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, HealthInspectListResultBean response) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, HealthInspectListResultBean response) {
                if (mActivity == null) {
                    return;
                }
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) { //token过期，重新获取token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object object) {
                            // Re-entering the method re-fills the shared project params with the
                            // original page, size and name before resending.
                            checkHealthInspectProjectList(pageNo, pageSize, name, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else { //接口调用失败
                    responseResult.resFailure(response.message);
                }
            }
        };
        sendAsyncRequest(url, params, HealthInspectListResultBean.class, responseCallback);
    }

    /**
     * 体检/防护 体检项目列表点击查看详情
     */
    public void getHealthInspectProjectDetail(final String id, final ResponseResult responseResult) {
        CommonUserIdParams params = new CommonUserIdParams();
        params.id = id;
        // Same id-only body and same detail bean type as the record detail, sent to the
        // project-detail URL.
        String url = Urls.HEALTH_INSPECT_PROJECT_DETAIL;
        String encode = JsonEncodeUtil.encode(params);
        sendAsyncRequest(url, encode, HealthInspectDetailResultBean.class, new HttpResponseCallback<HealthInspectDetailResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, HealthInspectDetailResultBean response) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, HealthInspectDetailResultBean response) {
                if (mActivity == null) {
                    return;
                }
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) { //token过期，重新获取token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object object) {
                            getHealthInspectProjectDetail(id, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else { //接口调用失败
                    responseResult.resFailure(response.message);
                }
            }
        });
    }

    /**
     * 体检/防护 查询健康档案列表
     * @param pageNo 查询页码
     * @param pageSize 查询分页大小
     * @param name 搜索名
     */
    public void checkHealthCustodyFileList(final int pageNo, final int pageSize,
                                       final String name, final ResponseResult responseResult) {
        if (mHealthCustodyListParams == null) {
            mHealthCustodyListParams = new ProfessionHealthCommonParams();
        }
        mHealthCustodyListParams.pageNo = pageNo;
        mHealthCustodyListParams.pageSize = pageSize;
        // The search argument is stored as userName here; the two inspection list methods store it
        // as name.
        mHealthCustodyListParams.userName = name;
        String url = Urls.HEALTH_CUSTODY_FILE_LIST;
        String params = JsonEncodeUtil.encode(mHealthCustodyListParams);
        // Parsed into HealthCustodyListResultBean; result handling otherwise matches the other
        // list methods.
        HttpResponseCallback<HealthCustodyListResultBean> responseCallback = new HttpResponseCallback<HealthCustodyListResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, HealthCustodyListResultBean response) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, HealthCustodyListResultBean response) {
                if (mActivity == null) {
                    return;
                }
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) { //token过期，重新获取token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object object) {
                            // The retry passes the original name, which is written to userName
                            // again on re-entry.
                            checkHealthCustodyFileList(pageNo, pageSize, name, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else { //接口调用失败
                    responseResult.resFailure(response.message);
                }
            }
        };
        sendAsyncRequest(url, params, HealthCustodyListResultBean.class, responseCallback);
    }

    /**
     * 体检/防护 健康档案列表点击查看详情
     */
    public void getHealthCustodyDetail(final String id, final ResponseResult responseResult) {
        CommonUserIdParams params = new CommonUserIdParams();
        params.id = id;
        // The id-only body goes to the health-file detail URL and is parsed into
        // HealthCustodyDetailResultBean.
        String url = Urls.HEALTH_CUSTODY_FILE_DETAIL;
        String encode = JsonEncodeUtil.encode(params);
        sendAsyncRequest(url, encode, HealthCustodyDetailResultBean.class, new HttpResponseCallback<HealthCustodyDetailResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, HealthCustodyDetailResultBean response) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, HealthCustodyDetailResultBean response) {
                if (mActivity == null) {
                    return;
                }
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) { //token过期，重新获取token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object object) {
                            getHealthCustodyDetail(id, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else { //接口调用失败
                    responseResult.resFailure(response.message);
                }
            }
        });
    }

    /**
     * 体检/防护 查询健康档案病历信息
     */
    public void checkMedicalRecordInfo(final String id, final ResponseResult responseResult) {
        CommonUserIdParams params = new CommonUserIdParams();
        params.id = id;
        // Reuses the id-only body shape for the medical-record query; what the id refers to is
        // decided by the server endpoint, not by this code.
        String url = Urls.HEALTH_CUSTODY_MEDICAL_RECORD;
        String encode = JsonEncodeUtil.encode(params);
        // Parsed into MedicalRecordInfoResultBean; only response.result reaches the caller.
        sendAsyncRequest(url, encode, MedicalRecordInfoResultBean.class, new HttpResponseCallback<MedicalRecordInfoResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, MedicalRecordInfoResultBean response) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, MedicalRecordInfoResultBean response) {
                if (mActivity == null) {
                    return;
                }
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) { //token过期，重新获取token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object object) {
                            checkMedicalRecordInfo(id, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else { //接口调用失败
                    responseResult.resFailure(response.message);
                }
            }
        });
    }

    /**
     * 体检/防护 查询病历统计数据
     */
    public void checkHealthExceptionStatistics(final String id, final ResponseResult responseResult) {
        CommonUserIdParams params = new CommonUserIdParams();
        params.id = id;
        // Same id-only body again, sent to the statistics URL and parsed into
        // HealthExceptionStatisticsResultBean.
        String url = Urls.HEALTH_EXCEPTION_STATISTICS_DATA;
        String encode = JsonEncodeUtil.encode(params);
        sendAsyncRequest(url, encode, HealthExceptionStatisticsResultBean.class, new HttpResponseCallback<HealthExceptionStatisticsResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, HealthExceptionStatisticsResultBean response) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, HealthExceptionStatisticsResultBean response) {
                if (mActivity == null) {
                    return;
                }
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) { //token过期，重新获取token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object object) {
                            // The retry repeats the statistics query with the same id.
                            checkHealthExceptionStatistics(id, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else { //接口调用失败
                    responseResult.resFailure(response.message);
                }
            }
        });
    }

    /**
     * 体检/防护 查询体检预约项列表
     */
    public void checkHealthInspectItemList(final ResponseResult responseResult) {
        // No params object is built or encoded, because this request carries no body.
        String url = Urls.HEALTH_INSPECT_ITEM;
        // Calls the overload that takes an explicit HttpMethod and no body string; the reply is
        // parsed into the inspection list bean used by the two list methods above.
        sendAsyncRequest(HttpModel.HttpMethod.POST, url, HealthInspectListResultBean.class, new HttpResponseCallback<HealthInspectListResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, HealthInspectListResultBean response) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, HealthInspectListResultBean response) {
                if (mActivity == null) {
                    return;
                }
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) { //token过期，重新获取token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object object) {
                            // The retry takes only the callback, since the request has no
                            // arguments to repeat.
                            checkHealthInspectItemList(responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else { //接口调用失败
                    responseResult.resFailure(response.message);
                }
            }
        });
    }
}
