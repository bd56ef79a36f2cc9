/*
 * Wraps the app's server calls for shared data: codes, departments, report persons, permissions,
 * accident and user locations, tracks, banners, board data, chart statistics and file uploads.
 * Each public method fills a request object, encodes it as JSON and hands it, with a result class
 * and a callback, to BaseModel's async senders. Some endpoints are posted with no body instead.
 * Every callback drops the reply when mActivity is null, reports transport failures and non-OK
 * codes through the caller's ResponseResult, and passes the bean's result on success. On a
 * TOKEN_OVERDUE code it has UserModel refresh the token, then calls the same method again with the
 * same arguments.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.nornerio.jobsafety.bean.AllUserLocationResultBean;
import com.nornerio.jobsafety.bean.BoardDataResultBean;
import com.nornerio.jobsafety.bean.CheckAccidentLocationResultBean;
import com.nornerio.jobsafety.bean.CodeResultBean;
import com.nornerio.jobsafety.bean.CommonIdBean;
import com.nornerio.jobsafety.bean.GetDepartmentListResultBean;
import com.nornerio.jobsafety.bean.GetReportPersonListResultBean;
import com.nornerio.jobsafety.bean.HomeBannnerResultBean;
import com.nornerio.jobsafety.bean.ObservalCardStatisticsResultBean;
import com.nornerio.jobsafety.bean.PermissionResultBean;
import com.nornerio.jobsafety.bean.UploadFileResultBean;
import com.nornerio.jobsafety.bean.UserLocationResultBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.CheckChartDataParams;
import com.nornerio.jobsafety.params.CheckTrackParams;
import com.nornerio.jobsafety.params.CodeParams;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.params.FormParam;
import com.nornerio.jobsafety.params.GetDepartmentListParams;
import com.nornerio.jobsafety.params.GetReportPersonListParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.http.model.HttpModel;
import com.norsavex.norsavex_library.intf.ResponseResult;

import java.io.File;

/**
 * Keeps one lazily created parameter object per request kind and reuses it. Each method encodes
 * its object to a JSON string before sending, so a later call that changes the same object does
 * not alter a request already sent.
 */
public class CommonModel extends BaseModel {

    /**
     * Reused by getPermission; only its id is set on each call.
     */
    private CommonParams mPermissionParams;
    private CodeParams mCodeParams;
    private GetDepartmentListParams mGetDepartmentListParams;
    /**
     * Reused by checkTrack; its user is replaced by a fresh CommonIdBean on each call.
     */
    private CheckTrackParams mCheckTrackParams;
    /**
     * Shared by checkStatisticsData and checkOSHAStatisticsData, so each one clears the fields
     * that only the other sets.
     */
    private CheckChartDataParams mCheckChartDataParams;
    private GetReportPersonListParams mGetReportPersonListParams;

    /**
     * The activity goes to BaseModel. The callbacks below read mActivity both as a guard and as
     * the context for the UserModel that refreshes the token.
     */
    public CommonModel(Activity activity) {
        super(activity);
    }

    /**
     * Sends the file at path with a JSON description built from subDir, sqe and the current user
     * id; on success the caller receives resultBean.result.
     */
    public void uploadFile(final String path, final String subDir, final int sqe, final ResponseResult responseResult) {

        FormParam formParam = new FormParam();
        // Only subDir "90" is tagged as images. Any other value, null included, is tagged as
        // files; for example subDir "12" gives fileType "files".
        if("90".equals(subDir)){
            formParam.fileType = "images";
        }else{
            formParam.fileType = "files";
        }
        formParam.subDir = subDir;
        // Read at call time, so a retry after a token refresh sends whatever Constant.USER_ID
        // holds by then.
        formParam.userId = Constant.USER_ID;
        formParam.sqe = sqe;

        String url = Urls.UPLOAD_FILE;
        // Encoded with fastjson directly, whereas every other method here uses JsonEncodeUtil.
        String param = JSON.toJSONString(formParam);
        // The File only wraps the path here; nothing checks that it exists before the send.
        File file = new File(path);
        HttpResponseCallback<UploadFileResultBean> httpResponseCallback = new HttpResponseCallback<UploadFileResultBean>() {
            @Override
            public void onFailure(int i, String s, UploadFileResultBean resultBean) {
                // A reply that arrives while mActivity is null is dropped, and responseResult is
                // never called, so no outcome reaches the caller.
                if(mActivity == null){
                    return;
                }
                // s is the failure text from the HTTP layer, passed on unchanged; the int code is
                // not used.
                responseResult.resFailure(s);
            }

            @Override
            public void onSuccess(int i, UploadFileResultBean resultBean) {
                if(mActivity == null){
                    return;
                }
                // retCode is checked in order: OK delivers result, TOKEN_OVERDUE starts a refresh
                // and retry, and anything else reports the server's message.
                if (resultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(resultBean.result);
                } else if (resultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // A new UserModel is made for each refresh. The retry rebuilds formParam and
                    // the File from the captured arguments.
                    UserModel model = new UserModel(mActivity);
                    model.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object o) {
                            // Here and in getCode the refresh callbacks re-check mActivity before
                            // they retry or report; the other methods' refresh callbacks do not.
                            if(mActivity == null){
                                return;
                            }
                            // The retry is a full new call, so its own reply can again return
                            // TOKEN_OVERDUE and start another refresh.
                            uploadFile(path, subDir, sqe, responseResult);
                        }

                        @Override
                        public void resFailure(String s) {
                            if(mActivity == null){
                                return;
                            }
                            responseResult.resFailure(s);
                        }
                    });
                } else {
                    // Any retCode other than the two known ones ends here, with the server's
                    // message text.
                    responseResult.resFailure(resultBean.message);
                }

            }
        };

        // Sending is asynchronous, so uploadFile returns before any callback runs.
        sendUploadAsyncRequest(url, param, file, UploadFileResultBean.class, httpResponseCallback);
    }

    /**
     * Asks the server for codes of the given type and passes codeResultBean.result to the caller.
     */
    public void getCode(final String type, final ResponseResult responseResult) {
        if (mCodeParams == null) {
            mCodeParams = new CodeParams();
        }
        // Only type is set on the reused mCodeParams. The JSON string is taken right after, so a
        // second getCode before the first reply does not change the first request.
        mCodeParams.type = type;

        String json = JsonEncodeUtil.encode(mCodeParams);
        sendAsyncRequest(Urls.GET_CODE, json, CodeResultBean.class, new HttpResponseCallback<CodeResultBean>() {
            @Override
            public void onFailure(int i, String s, CodeResultBean codeResultBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(s);
            }

            @Override
            public void onSuccess(int i, CodeResultBean codeResultBean) {
                if(mActivity == null){
                    return;
                }
                if (codeResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(codeResultBean.result);
                } else if (codeResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel model = new UserModel(mActivity);
                    model.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object o) {
                            if(mActivity == null){
                                return;
                            }
                            // Retries with the same type after a refresh, and the shared params
                            // are set again inside that call.
                            getCode(type, responseResult);
                        }

                        @Override
                        public void resFailure(String s) {
                            if(mActivity == null){
                                return;
                            }
                            responseResult.resFailure(s);
                        }
                    });
                } else {
                    responseResult.resFailure(codeResultBean.message);
                }
            }
        });
    }

    /**
     * Fetches the department list filtered by specialType, type, grade and extId, with the same
     * reply handling as the other methods.
     */
    public void getDepartmentList(final String specialType, final String type, final String grade, final String extId, final ResponseResult responseResult) {
        if (mGetDepartmentListParams == null) {
            mGetDepartmentListParams = new GetDepartmentListParams();
        }
        // All four fields are overwritten on every call, so values from an earlier call never
        // carry over; a null argument is stored and sent as null.
        mGetDepartmentListParams.specialType = specialType;
        mGetDepartmentListParams.type = type;
        mGetDepartmentListParams.grade = grade;
        mGetDepartmentListParams.extId = extId;

        String json = JsonEncodeUtil.encode(mGetDepartmentListParams);
        String url = Urls.GET_DEPARTMENT_LIST;
        HttpResponseCallback<GetDepartmentListResultBean> httpResponseCallback = new HttpResponseCallback<GetDepartmentListResultBean>() {
            @Override
            public void onFailure(int i, String s, GetDepartmentListResultBean getDepartmentListResultBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(s);
            }

            @Override
            public void onSuccess(int i, GetDepartmentListResultBean getDepartmentListResultBean) {
                if(mActivity == null){
                    return;
                }
                if (getDepartmentListResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(getDepartmentListResultBean.result);
                }else if(getDepartmentListResultBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    UserModel model = new UserModel(mActivity);
                    model.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object o) {
                            // This refresh callback has no mActivity check of its own. The retried
                            // request still checks mActivity when its reply arrives.
                            getDepartmentList(specialType, type, grade, extId, responseResult);
                        }

                        @Override
                        public void resFailure(String s) {
                            responseResult.resFailure(s);
                        }
                    });
                } else {
                    responseResult.resFailure(getDepartmentListResultBean.message);
                }
            }
        };

        sendAsyncRequest(url, json, GetDepartmentListResultBean.class, httpResponseCallback);
    }

    /**
     * Sends isAll and type in the reused mGetReportPersonListParams and passes the person list
     * result to the caller.
     */
    public void getReportPersonList(final boolean isAll, final String type, final ResponseResult responseResult) {
        if (mGetReportPersonListParams == null) {
            mGetReportPersonListParams = new GetReportPersonListParams();
        }
        mGetReportPersonListParams.isAll = isAll;
        mGetReportPersonListParams.type = type;


        String json = JsonEncodeUtil.encode(mGetReportPersonListParams);
        String url = Urls.GET_REPORT_PERSON_LIST;
        sendAsyncRequest(url, json, GetReportPersonListResultBean.class, new HttpResponseCallback<GetReportPersonListResultBean>() {
            @Override
            public void onFailure(int i, String s, GetReportPersonListResultBean getReportPersonListResultBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(s);
            }

            @Override
            public void onSuccess(int i, GetReportPersonListResultBean getReportPersonListResultBean) {
                if(mActivity == null){
                    return;
                }
                if (getReportPersonListResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(getReportPersonListResultBean.result);
                }else if(getReportPersonListResultBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    UserModel model = new UserModel(mActivity);
                    model.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object o) {
                            // Re-sends with the captured isAll and type once the token is
                            // refreshed.
                            getReportPersonList(isAll, type, responseResult);
                        }

                        @Override
                        public void resFailure(String s) {
                            responseResult.resFailure(s);
                        }
                    });
                } else {
                    responseResult.resFailure(getReportPersonListResultBean.message);
                }
            }
        });
    }


    /**
     * Uses the sender overload that takes an HTTP method and no JSON body, so this is a POST to
     * GET_ACCIDENT_LOCATION with no parameters.
     */
    public void checkAccidentLocation(final ResponseResult responseResult) {
        String url = Urls.GET_ACCIDENT_LOCATION;
        sendAsyncRequest(HttpModel.HttpMethod.POST, url, CheckAccidentLocationResultBean.class, new HttpResponseCallback<CheckAccidentLocationResultBean>() {
            @Override
            public void onFailure(int i, String s, CheckAccidentLocationResultBean resultBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(s);
            }

            @Override
            public void onSuccess(int i, CheckAccidentLocationResultBean resultBean) {
                if(mActivity == null){
                    return;
                }
                if (resultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(resultBean.result);
                }else if(resultBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    UserModel model = new UserModel(mActivity);
                    model.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object o) {
                            // The retry needs only the callback, since there is no request object
                            // to rebuild.
                            checkAccidentLocation(responseResult);
                        }

                        @Override
                        public void resFailure(String s) {
                            responseResult.resFailure(s);
                        }
                    });

                } else {
                    responseResult.resFailure(resultBean.message);
                }

            }
        });
    }

    /**
     * Requests permissions for id, reusing mPermissionParams, whose id is replaced on each call.
     */
    public void getPermission(final String id, final ResponseResult responseResult) {
        String url = Urls.GET_PERMISSION;
        if (mPermissionParams == null) {
            mPermissionParams = new CommonParams();
        }
        mPermissionParams.id = id;
        String json = JsonEncodeUtil.encode(mPermissionParams);
        sendAsyncRequest(url, json, PermissionResultBean.class, new HttpResponseCallback<PermissionResultBean>() {
            @Override
            public void onFailure(int i, String s, PermissionResultBean permissionResultBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(s);
            }

            @Override
            public void onSuccess(int i, PermissionResultBean permissionResultBean) {
                if(mActivity == null){
                    return;
                }
                if (permissionResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(permissionResultBean.result);
                }else if(permissionResultBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    UserModel model = new UserModel(mActivity);
                    model.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object o) {
                            // Retries with the same id after a refresh.
                            getPermission(id, responseResult);
                        }

                        @Override
                        public void resFailure(String s) {
                            responseResult.resFailure(s);
                        }
                    });
                } else {
                    responseResult.resFailure(permissionResultBean.message);
                }
            }
        });
    }

    /**
     * Requests the location track of userId for searchDate. The id is sent nested as user.id
     * rather than at the top level.
     */
    public void checkTrack(final String userId, final String searchDate, final ResponseResult responseResult) {
        String url = Urls.CHECK_USER_TRACK;
        if (mCheckTrackParams == null) {
            mCheckTrackParams = new CheckTrackParams();
        }
        // A new CommonIdBean is made on each call, so the user object held by mCheckTrackParams is
        // replaced, not edited in place.
        CommonIdBean commonIdBean = new CommonIdBean();
        commonIdBean.id = userId;
        mCheckTrackParams.user = commonIdBean;
        mCheckTrackParams.searchDate = searchDate;

        String json = JsonEncodeUtil.encode(mCheckTrackParams);
        sendAsyncRequest(url, json, UserLocationResultBean.class, new HttpResponseCallback<UserLocationResultBean>() {
            @Override
            public void onFailure(int i, String s, UserLocationResultBean userLocationResultBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(s);
            }

            @Override
            public void onSuccess(int i, UserLocationResultBean userLocationResultBean) {
                if(mActivity == null){
                    return;
                }
                if (userLocationResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(userLocationResultBean.result);
                }else if(userLocationResultBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    UserModel model = new UserModel(mActivity);
                    model.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object o) {
                            // Retries with the captured userId and searchDate; the nested user
                            // object is rebuilt.
                            checkTrack(userId, searchDate, responseResult);
                        }

                        @Override
                        public void resFailure(String s) {
                            responseResult.resFailure(s);
                        }
                    });
                } else {
                    responseResult.resFailure(userLocationResultBean.message);
                }

            }
        });
    }

    /**
     * A body-less POST like checkAccidentLocation; the result goes to resSuccess as is.
     */
    public void checkAllUserLocation(final ResponseResult responseResult) {
        String url = Urls.CHECK_ALL_USER_LOCATION;

        sendAsyncRequest(HttpModel.HttpMethod.POST, url, AllUserLocationResultBean.class, new HttpResponseCallback<AllUserLocationResultBean>() {
            @Override
            public void onFailure(int i, String s, AllUserLocationResultBean allUserLocationResultBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(s);
            }

            @Override
            public void onSuccess(int i, AllUserLocationResultBean allUserLocationResultBean) {
                if(mActivity == null){
                    return;
                }
                if (allUserLocationResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(allUserLocationResultBean.result);
                }else if(allUserLocationResultBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    UserModel model = new UserModel(mActivity);
                    model.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object o) {
                            // The retry carries only the callback, because the request has no
                            // parameters.
                            checkAllUserLocation(responseResult);
                        }

                        @Override
                        public void resFailure(String s) {
                            responseResult.resFailure(s);
                        }
                    });
                } else {
                    responseResult.resFailure(allUserLocationResultBean.message);
                }
            }
        });
    }

    /**
     * A body-less POST whose result goes straight to resSuccess on an OK code.
     */
    public void getHomeBanner(final ResponseResult responseResult) {
        String url = Urls.GET_HOME_BANNER;

        sendAsyncRequest(HttpModel.HttpMethod.POST, url, HomeBannnerResultBean.class, new HttpResponseCallback<HomeBannnerResultBean>() {
            @Override
            public void onFailure(int i, String s, HomeBannnerResultBean homeBannnerResultBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(s);
            }

            @Override
            public void onSuccess(int i, HomeBannnerResultBean homeBannnerResultBean) {
                if(mActivity == null){
                    return;
                }
                if (homeBannnerResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(homeBannnerResultBean.result);
                }else if(homeBannnerResultBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    UserModel model = new UserModel(mActivity);
                    model.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object o) {
                            // Re-requests the banner after a refresh, with the same callback.
                            getHomeBanner(responseResult);
                        }

                        @Override
                        public void resFailure(String s) {
                            responseResult.resFailure(s);
                        }
                    });

                } else {
                    responseResult.resFailure(homeBannnerResultBean.message);
                }
            }
        });
    }

    /**
     * Fetches chart statistics from a base url supplied by the caller, with type appended, for an
     * office and an address over searchTimeType and searchPage.
     */
    public void checkStatisticsData(final String url, final String searchTimeType, final int searchPage,
                                    final String officeId, final String addressId, final String type,
                                    final ResponseResult responseResult) {
        if (mCheckChartDataParams == null) {
            mCheckChartDataParams = new CheckChartDataParams();
        }
        // The office and address ids are each wrapped in a new CommonParams, so both are sent as
        // nested objects with an id field.
        CommonParams officeParams = new CommonParams();
        officeParams.id = officeId;
        CommonParams addressParams = new CommonParams();
        addressParams.id = addressId;
        mCheckChartDataParams.searchTimeType = searchTimeType;
        mCheckChartDataParams.searchPage = searchPage;
        mCheckChartDataParams.office = officeParams;
        mCheckChartDataParams.address = addressParams;
        mCheckChartDataParams.type = type;
        // Clears the date range that checkOSHAStatisticsData may have left on the shared object;
        // without this, an earlier chart request's dates would be sent here too.
        mCheckChartDataParams.happenDate = null;
        mCheckChartDataParams.happenEndDate = null;
        String json = JsonEncodeUtil.encode(mCheckChartDataParams);
        // type is sent in the body and also appended to url with no separator, so url "A" and type
        // "2" give "A2". A null type becomes the text null in the path.
        String requestUrl = url + type;
        HttpResponseCallback<ObservalCardStatisticsResultBean> httpResponseCallback = new HttpResponseCallback<ObservalCardStatisticsResultBean>() {
            @Override
            public void onFailure(int i, String s, ObservalCardStatisticsResultBean observalCardStatisticsResultBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(s);
            }

            @Override
            public void onSuccess(int i, ObservalCardStatisticsResultBean observalCardStatisticsResultBean) {
                if(mActivity == null){
                    return;
                }
                if (observalCardStatisticsResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(observalCardStatisticsResultBean.result);
                }else if(observalCardStatisticsResultBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    UserModel model = new UserModel(mActivity);
                    model.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object o) {
                            // The retry passes every original argument, so the shared params are
                            // filled again rather than sent as a later call left them.
                            checkStatisticsData(url, searchTimeType, searchPage, officeId, addressId, type, responseResult);
                        }

                        @Override
                        public void resFailure(String s) {
                            responseResult.resFailure(s);
                        }
                    });

                } else {
                    responseResult.resFailure(observalCardStatisticsResultBean.message);
                }
            }
        };
        sendAsyncRequest(requestUrl, json, ObservalCardStatisticsResultBean.class, httpResponseCallback);
    }

    /**
     * 职业健康check图表数据
     */
    public void checkOSHAStatisticsData(final String url, final String searchTimeType, final int searchPage,
                                        final String officeId, final String startDate, final String endDate,
                                        final String type,
                                        final ResponseResult responseResult) {
        // Shares mCheckChartDataParams with checkStatisticsData. This method sets happenDate and
        // happenEndDate and clears address. checkStatisticsData in turn clears the two date
        // fields.
        if (mCheckChartDataParams == null) {
            mCheckChartDataParams = new CheckChartDataParams();
        }
        // Only office is wrapped here; address is set to null below instead of being filled.
        CommonParams officeParams = new CommonParams();
        officeParams.id = officeId;
        mCheckChartDataParams.searchTimeType = searchTimeType;
        mCheckChartDataParams.searchPage = searchPage;
        mCheckChartDataParams.office = officeParams;
        mCheckChartDataParams.type = type;
        // startDate and endDate go into happenDate and happenEndDate unchanged; their format is
        // not checked here.
        mCheckChartDataParams.happenDate = startDate;
        mCheckChartDataParams.happenEndDate = endDate;
        mCheckChartDataParams.address = null;
        String json = JsonEncodeUtil.encode(mCheckChartDataParams);
        // The same url-plus-type concatenation as checkStatisticsData, so the caller's url must
        // already end where type should begin.
        String requestUrl = url + type;
        HttpResponseCallback<ObservalCardStatisticsResultBean> httpResponseCallback = new HttpResponseCallback<ObservalCardStatisticsResultBean>() {
            @Override
            public void onFailure(int i, String s, ObservalCardStatisticsResultBean observalCardStatisticsResultBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(s);
            }

            @Override
            public void onSuccess(int i, ObservalCardStatisticsResultBean observalCardStatisticsResultBean) {
                if(mActivity == null){
                    return;
                }
                if (observalCardStatisticsResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(observalCardStatisticsResultBean.result);
                }else if(observalCardStatisticsResultBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    UserModel model = new UserModel(mActivity);
                    model.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object o) {
                            // Retries with the original date range, so the dates are applied again
                            // even if checkStatisticsData cleared them in the meantime.
                            checkOSHAStatisticsData(url, searchTimeType, searchPage, officeId, startDate, endDate, type, responseResult);
                        }

                        @Override
                        public void resFailure(String s) {
                            responseResult.resFailure(s);
                        }
                    });

                } else {
                    // Non-OK, non-expired codes report the server's message, the same as in
                    // checkStatisticsData.
                    responseResult.resFailure(observalCardStatisticsResultBean.message);
                }
            }
        };
        sendAsyncRequest(requestUrl, json, ObservalCardStatisticsResultBean.class, httpResponseCallback);
    }

    /**
     * A body-less POST for board data. Like the other calls without parameters, it needs no
     * request object and retries with only the callback.
     */
    public void getBoardData(final ResponseResult responseResult) {
        String url = Urls.GET_BOARD_DATA;

        sendAsyncRequest(HttpModel.HttpMethod.POST, url, BoardDataResultBean.class, new HttpResponseCallback<BoardDataResultBean>() {
            @Override
            public void onFailure(int i, String s, BoardDataResultBean boardDataResultBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(s);
            }

            @Override
            public void onSuccess(int i, BoardDataResultBean boardDataResultBean) {
                if(mActivity == null){
                    return;
                }
                if (boardDataResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(boardDataResultBean.result);
                }else if(boardDataResultBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    UserModel model = new UserModel(mActivity);
                    model.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object o) {
                            // Retries after a refresh; the retried reply is checked against
                            // mActivity like any other.
                            getBoardData(responseResult);
                        }

                        @Override
                        public void resFailure(String s) {
                            responseResult.resFailure(s);
                        }
                    });
                } else {
                    responseResult.resFailure(boardDataResultBean.message);
                }
            }
        });
    }
}
