/*
 * Sends the manager review requests: review items, a paged and filtered review list, one review's
 * detail, saving or submitting a review, deleting one and downloading a file. Each method fills a
 * params bean, encodes it to JSON and passes it to the inherited sendAsyncRequest with a typed
 * callback that reports to the caller's ResponseResult. Every callback stays silent once mActivity
 * is null and forwards the payload on the OK code. On the overdue-token code it refreshes through
 * a new UserModel and repeats the same call with the same arguments. Any other code is reported
 * with the server message.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.nornerio.jobsafety.bean.CommonBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.DownloadResultBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ReviewDetailInfoBean;
import com.nornerio.jobsafety.bean.ReviewDetailResultBean;
import com.nornerio.jobsafety.bean.ReviewItemInfoBean;
import com.nornerio.jobsafety.bean.ReviewItemResultBean;
import com.nornerio.jobsafety.bean.ReviewListResultBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.CommonInfoParams;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.params.DownloadFileParams;
import com.nornerio.jobsafety.params.ReviewListParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.http.model.HttpModel;
import com.norsavex.norsavex_library.intf.ResponseResult;

import java.util.Date;
import java.util.List;

public class ManagerReviewModel extends BaseModel {
    /**
     * Created on the first getReviewList call and refilled on every later one. The bean is encoded
     * to a JSON string before sending, so refilling it for a new call does not change a request
     * already sent.
     */
    private ReviewListParams mReviewListParams;
    /**
     * Used only by deleteData. getReviewDetail builds its own CommonParams on each call instead.
     */
    private CommonParams mDeleteParams;
    /**
     * Request body for saveOrCommitReview, created once and then overwritten field by field on
     * each call, nulls included.
     */
    private ReviewDetailInfoBean mReviewDetailInfoBean;
    /**
     * Request body for downloadFile, reused and overwritten on each call.
     */
    private DownloadFileParams mDownloadParams;

    public ManagerReviewModel(Activity mActivity) {
        super(mActivity);
    }

    /**
     * Posts to the review item endpoint with no request body, using the overload that takes an
     * explicit HTTP method. On success the caller receives ReviewItemResultBean.result.
     */
    public void getReviewItem(final ResponseResult responseResult) {
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.REVIEW_ITEM, ReviewItemResultBean.class, new HttpResponseCallback<ReviewItemResultBean>() {
            @Override
            public void onFailure(int statusCode, String responseBody, ReviewItemResultBean responseBean) {
                // Once mActivity is null the callback returns without touching responseResult, so
                // the caller hears neither success nor failure.
                if(mActivity == null){
                    return;
                }
                // Transport-level failure: the raw response body is passed on, not a parsed
                // message.
                responseResult.resFailure(responseBody);
            }

            @Override
            public void onSuccess(int statusCode, ReviewItemResultBean responseBean) {
                if(mActivity == null){
                    return;
                }
                // Three outcomes by retCode: OK forwards the result, overdue token refreshes and
                // retries, anything else reports responseBean.message.
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(responseBean.result);
                } else if(responseBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    // The request is repeated only if the refresh succeeds; a failed refresh
                    // reports the refresh's own error text. A repeated call that again gets the
                    // overdue code starts another refresh, as nothing counts the retries.
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            getReviewItem(responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                }else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        });
    }

    /**
     * Every filter argument is copied into the shared bean as given, so passing null clears a
     * filter that an earlier call had set rather than keeping it.
     */
    public void getReviewList(final int pageNo,final int pageSize,final String code,final String name,
                              final String reporter,final Date reviewDate,final Date reviewEndDate,final String reviewType,
                              final String reviewHeader,final String auditUserName,final ResponseResult responseResult) {
        if (mReviewListParams == null) {
            mReviewListParams = new ReviewListParams();
        }
        // The auditor is sent as a nested object holding only a name; for example, auditUserName
        // "admin" goes out as auditUser.name = "admin".
        CommonInfoParams commonInfo = new CommonInfoParams();
        commonInfo.name = auditUserName;
        mReviewListParams.pageNo = pageNo;
        mReviewListParams.pageSize = pageSize;
        mReviewListParams.code = code;
        mReviewListParams.name = name;
        mReviewListParams.reporter = reporter;
        mReviewListParams.reviewDate = reviewDate;
        mReviewListParams.reviewEndDate = reviewEndDate;
        mReviewListParams.reviewType = reviewType;
        mReviewListParams.reviewHeader = reviewHeader;
        mReviewListParams.auditUser = commonInfo;

        // Uses the URL-and-body overload, unlike getReviewItem. The body is encoded here, from the
        // values just assigned above.
        this.sendAsyncRequest(Urls.REVIEW_LIST, JsonEncodeUtil.encode(mReviewListParams), ReviewListResultBean.class, new HttpResponseCallback<ReviewListResultBean>() {
            @Override
            public void onFailure(int statusCode, String responseBody, ReviewListResultBean responseBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(responseBody);
            }

            @Override
            public void onSuccess(int statusCode, ReviewListResultBean responseBean) {
                if(mActivity == null){
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(responseBean.result);
                } else if(responseBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // The retry passes the original final arguments, so the bean is filled
                            // again from this call's values even if another getReviewList call
                            // changed it in between.
                            getReviewList(pageNo,pageSize,code,name,reporter,reviewDate,reviewEndDate,reviewType,reviewHeader,auditUserName,responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                }else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        });
    }
    
    /**
     * Fetches one review by id. A new CommonParams is made per call rather than kept in a field,
     * so concurrent detail requests never share a body object.
     */
    public void getReviewDetail(final String id,final ResponseResult responseResult){
        CommonParams commonParams = new CommonParams();
        commonParams.id = id;
        this.sendAsyncRequest(Urls.REVIEW_DETAIL, JsonEncodeUtil.encode(commonParams), ReviewDetailResultBean.class, new HttpResponseCallback<ReviewDetailResultBean>() {
            @Override
            public void onFailure(int statusCode, String responseBody, ReviewDetailResultBean responseBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(responseBody);
            }

            @Override
            public void onSuccess(int statusCode, ReviewDetailResultBean responseBean) {
                if(mActivity == null){
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Success yields ReviewDetailResultBean.result.
                    responseResult.resSuccess(responseBean.result);
                } else if(responseBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // Retries with the same id after a successful token refresh.
                            getReviewDetail(id,responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                }else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        });
    }
    
    /**
     * The endpoint comes from url, so the same body shape is posted to whatever address the caller
     * chooses, and isBtnSub is sent as given. On success the caller gets the server's message
     * text, not a result object.
     */
    public void saveOrCommitReview(final String url,final String id,final String code,final String name,final String reporter,
                                   final Date reviewDate,final String reviewType,final String reviewHeader,final String auditUserId,
                                   final String externalinfo,final String remarks,final String reviewFound,final String reviewFoundConclusion,
                                   final List<FilesBean> listFiles,final List<ReviewItemInfoBean> listReviewReviewitems,final String isBtnSub,final ResponseResult responseResult){
        if(mReviewDetailInfoBean == null){
            mReviewDetailInfoBean = new ReviewDetailInfoBean();
        }
        // The audit user is sent as a nested object carrying only its id, built fresh on each
        // call.
        CommonSimpleBean auditUser = new CommonSimpleBean();
        auditUser.id = auditUserId;
        mReviewDetailInfoBean.id = id;
        mReviewDetailInfoBean.code = code;
        mReviewDetailInfoBean.name = name;
        mReviewDetailInfoBean.reporter = reporter;
        mReviewDetailInfoBean.reviewDate = reviewDate;
        mReviewDetailInfoBean.reviewType = reviewType;
        mReviewDetailInfoBean.reviewHeader = reviewHeader;
        mReviewDetailInfoBean.externalinfo = externalinfo;
        mReviewDetailInfoBean.remarks = remarks;
        mReviewDetailInfoBean.reviewFound = reviewFound;
        mReviewDetailInfoBean.reviewFoundConclusion = reviewFoundConclusion;
        // Both lists are assigned by reference. They are encoded at the sendAsyncRequest call
        // below, so later changes to them by the caller do not reach this request.
        mReviewDetailInfoBean.listFiles = listFiles;
        mReviewDetailInfoBean.listReviewReviewitems = listReviewReviewitems;
        mReviewDetailInfoBean.isBtnSub = isBtnSub;
        mReviewDetailInfoBean.auditUser = auditUser;
        // The body is encoded before sending, so the reused mReviewDetailInfoBean can be refilled
        // by the next call without affecting this one.
        this.sendAsyncRequest(url, JsonEncodeUtil.encode(mReviewDetailInfoBean), CommonBean.class, new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String responseBody, CommonBean responseBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(responseBody);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean responseBean) {
                if(mActivity == null){
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    // CommonBean carries no result here; the message string is what the caller
                    // receives on success.
                    responseResult.resSuccess(responseBean.message);
                } else if(responseBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // The retry posts to the same url with every original argument,
                            // including the same list references.
                            saveOrCommitReview(url,id,code,name,reporter,reviewDate,reviewType,reviewHeader,auditUserId,externalinfo,remarks,reviewFound,
                                    reviewFoundConclusion,listFiles,listReviewReviewitems,isBtnSub,responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                }else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        });
    }
    
    /**
     * Deletes one review by id. The shared mDeleteParams is overwritten with the new id on each
     * call.
     */
    public void deleteData(final String id,final ResponseResult responseResult){
        if(mDeleteParams == null){
            mDeleteParams = new CommonParams();
        }
        mDeleteParams.id = id;
        this.sendAsyncRequest(Urls.REVIEW_DELETE, JsonEncodeUtil.encode(mDeleteParams), CommonBean.class, new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String responseBody, CommonBean responseBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(responseBody);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean responseBean) {
                if(mActivity == null){
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Success hands back the server message, not a result object.
                    responseResult.resSuccess(responseBean.message);
                } else if(responseBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // Retries the delete with the same id after a successful token
                            // refresh.
                            deleteData(id,responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                }else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        });
    }
    
    /**
     * Requests a download for the given id and type. On success the caller receives
     * DownloadResultBean.result as is.
     */
    public void downloadFile(final String id,final String type,final ResponseResult responseResult){
        if(mDownloadParams == null){
            mDownloadParams = new DownloadFileParams();
        }
        mDownloadParams.id = id;
        mDownloadParams.type = type;
        this.sendAsyncRequest(Urls.REVIEW_DOWNLOAD_FILE, JsonEncodeUtil.encode(mDownloadParams), DownloadResultBean.class, new HttpResponseCallback<DownloadResultBean>() {
            @Override
            public void onFailure(int statusCode, String responseBody, DownloadResultBean responseBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(responseBody);
            }

            @Override
            public void onSuccess(int statusCode, DownloadResultBean responseBean) {
                if(mActivity == null){
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Forwards DownloadResultBean.result unchanged.
                    responseResult.resSuccess(responseBean.result);
                } else if(responseBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // Retries with the same id and type once the token is refreshed.
                            downloadFile(id,type,responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                }else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        });
    }
}
