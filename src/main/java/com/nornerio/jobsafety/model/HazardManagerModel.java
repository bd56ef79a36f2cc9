/*
 * Wraps the hazard list, job safety analysis, job risk analysis and project risk assessment
 * endpoints as asynchronous calls that answer through a ResponseResult. Each public method fills a
 * request object held in a field and created on first use, encodes it with JsonEncodeUtil, and
 * hands the JSON, a response class and an HttpResponseCallback to sendAsyncRequest. Every callback
 * follows the same path: drop the answer if mActivity is null, pass transport failures on as they
 * come, deliver the payload when retCode equals RETCODE_OK, and on TOKEN_OVERDUE refresh the token
 * through a new UserModel and then rerun the same method with the same arguments. The JSON string
 * is built before the request is sent, so a later call that overwrites a shared request object
 * cannot alter a body already handed off.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.nornerio.jobsafety.bean.CommonBean;
import com.nornerio.jobsafety.bean.DownloadResultBean;
import com.nornerio.jobsafety.bean.HazardManagerResultBean;
import com.nornerio.jobsafety.bean.JobRiskAnalysisDetailResultBean;
import com.nornerio.jobsafety.bean.JobSafetyAnalysisDetailResultBean;
import com.nornerio.jobsafety.bean.JsaStepAnalysisBean;
import com.nornerio.jobsafety.bean.PraStepAnalysisBean;
import com.nornerio.jobsafety.bean.ProjectRiskAssessResultBean;
import com.nornerio.jobsafety.bean.TraStepAnalysisBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.CommonInfoParams;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.params.CommonUserIdParams;
import com.nornerio.jobsafety.params.HazardManagerListParams;
import com.nornerio.jobsafety.params.JobRiskAddParams;
import com.nornerio.jobsafety.params.JobSafetyAddParams;
import com.nornerio.jobsafety.params.ProjectRiskAssessParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.intf.ResponseResult;

import java.util.Date;
import java.util.List;

/**
 * 隐患管理
 * Job Safety Analysis（JSA）作业安全分析
 * 项目风险评估
 * 任务风险分析
 * <p/>
 * retCode 为 100097 时刷新 token 后重新发起请求
 */
public class HazardManagerModel extends BaseModel {

    /**
     * 列表查询参数
     **/
    private HazardManagerListParams mHazardManagerListParams;

    /**
     * 作业安全分析
     */
    private CommonParams mSafetyAnalysisDetailParams;
    /**
     * Save body for job safety analysis, created on the first save and reused after that; each
     * save overwrites every field this class assigns and stores the caller's step list in it by
     * reference.
     */
    private JobSafetyAddParams mJobSafetyAddParams;
    /**
     * Body for a job safety analysis delete; only its id is assigned, taken from the record id
     * passed in.
     */
    private CommonParams mSafetyAnalysisDeleteParams;
    /**
     * Body for the job safety analysis Word export; only its id is assigned.
     */
    private CommonParams mSafetyAnalysisDownloadParams;

    /**
     * 任务风险分析
     */
    private CommonParams mRiskAnalysisDetailParams;
    /**
     * Id-only body for the job risk analysis Word export.
     */
    private CommonParams mRiskAnalysisExportWordParmas;
    /**
     * Id-only body for the job risk analysis delete.
     */
    private CommonParams mRiskAnalysisDeleteParams;
    /**
     * Save body for job risk analysis, reused across saves and refilled field by field in
     * saveOrCommintJobRiskAnalysis.
     */
    private JobRiskAddParams mJobRiskAddParams;

    /**
     * 项目风险评估
     */
    private ProjectRiskAssessParams mProjectRiskAssessParams;
    /**
     * Id-only body for the project risk assessment delete.
     */
    private CommonParams mRiskAssessDeleteParams;
    /**
     * Id-only body for the project risk assessment detail lookup.
     */
    private CommonParams mRiskAssessDetailParams;
    /**
     * Id-only body for the project risk assessment Word export.
     */
    private CommonParams mProjectRiskAssessExportWordParams;

    /**
     * Passes the Activity to BaseModel; the callbacks below use mActivity both as a liveness check
     * and as the context for the UserModel that refreshes the token.
     */
    public HazardManagerModel(Activity act) {
        super(act);
    }

    /**
     * 分页查询列表
     */
    public void checkJobSafetyAnalysisList(final String url, final int page, final int pageCount, final String code, final String name, final String officeId, final ResponseResult responseResult) {

        // Pages through a list at a url the caller supplies, unlike the other methods here, which
        // use fixed Urls constants. The request object is created once and reused, so only the
        // fields assigned below change between calls; for example page 2 with pageCount 10 sends
        // pageNo 2 and pageSize 10.
        if (mHazardManagerListParams == null) {
            mHazardManagerListParams = new HazardManagerListParams();
        }

        mHazardManagerListParams.pageNo = page;
        mHazardManagerListParams.pageSize = pageCount;
        mHazardManagerListParams.code = code;
        mHazardManagerListParams.name = name;
        // A new wrapper on each call puts the office id inside a nested object, so the encoded
        // body carries office as an object with an id field rather than a bare string.
        CommonUserIdParams userIdParams=new CommonUserIdParams();
        userIdParams.id=officeId;
        mHazardManagerListParams.office = userIdParams;

        // Encoding happens here, before the async send, so the JSON holds exactly this call's
        // arguments even if a later call changes the shared request object before the response
        // arrives.
        String json = JsonEncodeUtil.encode(mHazardManagerListParams);

        HttpResponseCallback<HazardManagerResultBean> callback = new HttpResponseCallback<HazardManagerResultBean>() {

            @Override
            public void onFailure(int statusCode, String message, HazardManagerResultBean responseBean) {
                // A null mActivity means the screen is gone; the result is dropped and
                // responseResult gets no callback at all, neither success nor failure.
                if (mActivity == null) {
                    return;
                }
                // Transport or parse failures pass the library's message straight through;
                // statusCode and the response bean are not consulted.
                responseResult.resFailure(message);

            }

            @Override
            public void onSuccess(int statusCode, HazardManagerResultBean hazardManagerResultBean) {

                if (mActivity == null) {
                    return;
                }

                // retCode is compared with equals on the parsed bean, so this branch expects both
                // the bean and its retCode to be non-null.
                if (hazardManagerResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Only the result payload is handed on, not the whole bean with its retCode
                    // and message.
                    responseResult.resSuccess(hazardManagerResultBean.result);
                } else if (hazardManagerResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // An expired token triggers a refresh through a new UserModel built on the
                    // same Activity.
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object res) {
                            // Reruns the whole method with the captured arguments, which rebuilds
                            // the body, encodes it again and sends a new request; each further
                            // TOKEN_OVERDUE answer leads to one more refresh and one more request.
                            checkJobSafetyAnalysisList(url, page, pageCount, code, name, officeId, responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            // A failed refresh ends the call with the refresh error, not with any
                            // message from the original request.
                            responseResult.resFailure(errorInfo);
                        }
                    });
                } else {
                    // Any retCode other than the two handled above counts as a business error, and
                    // the server's message goes to the caller.
                    responseResult.resFailure(hazardManagerResultBean.message);
                }
            }
        };
        // The response class tells the library what type to parse the body into before onSuccess
        // receives it.
        sendAsyncRequest(url, json, HazardManagerResultBean.class, callback);
    }


    /**
     * Fetches one job safety analysis by id from a fixed endpoint, reusing the id-only request
     * object; on RETCODE_OK the caller gets the result field of JobSafetyAnalysisDetailResultBean.
     */
    public void getJobSafetyAnalySisDetail(final String checkId, final ResponseResult responseResult) {
        if (mSafetyAnalysisDetailParams == null) {
            mSafetyAnalysisDetailParams = new CommonParams();
        }

        // Overwrites whatever id the previous detail call left in the shared object.
        mSafetyAnalysisDetailParams.id = checkId;

        String json = JsonEncodeUtil.encode(mSafetyAnalysisDetailParams);

        HttpResponseCallback<JobSafetyAnalysisDetailResultBean> callback = new HttpResponseCallback<JobSafetyAnalysisDetailResultBean>() {
            @Override
            public void onFailure(int statusCode, String message, JobSafetyAnalysisDetailResultBean jobSafetyAnalysisDetailResultBean) {
                // Same liveness check as the list call: with no Activity the failure is swallowed.
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(message);
            }

            @Override
            public void onSuccess(int statusCode, JobSafetyAnalysisDetailResultBean jobSafetyAnalysisDetailResultBean) {

                if (mActivity == null) {
                    return;
                }

                // Three-way branch on retCode: success, expired token, or any other code as an
                // error.
                if (jobSafetyAnalysisDetailResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(jobSafetyAnalysisDetailResultBean.result);
                } else if (jobSafetyAnalysisDetailResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object res) {
                            // Retries with the same checkId once the refresh succeeds; the
                            // original responseResult receives whatever the retried request ends
                            // with.
                            getJobSafetyAnalySisDetail(checkId, responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                } else {
                    responseResult.resFailure(jobSafetyAnalysisDetailResultBean.message);
                }
            }
        };
        // Body and response type pair with the fixed detail endpoint; a different endpoint would
        // need a matching response class.
        sendAsyncRequest(Urls.HAZARD_JOB_SAFETY_ANALYSIS_DETAIL, json, JobSafetyAnalysisDetailResultBean.class, callback);
    }


    /**
     * 作业安全分析保存或提交
     */

    public void saveOrCommintJobSafetyAnalysis(final String jobSafetyID, final String code, final String name, final String office,
                                               final String location, final String address, final java.util.Date evaluatorDate,
                                               final String approvalUserId,final String approvalUserName, final String evaluators,final String descr,final String measures,
                                               final String status, final List<JsaStepAnalysisBean> listJsaStepAnalysis, final ResponseResult responseResult) {

        // Creates or updates a job safety analysis; the status argument is copied into the body as
        // given, and this method itself never branches on it. The request object is shared across
        // saves, while the approver and office wrappers below are built fresh on each call.
        if (mJobSafetyAddParams == null) {
            mJobSafetyAddParams = new JobSafetyAddParams();
        }
        // Approver id and name travel together as one nested object.
        CommonInfoParams infoParams =new CommonInfoParams();
        infoParams.id=approvalUserId;
        infoParams.name=approvalUserName;
        // Office is sent as an object holding only its id, the same shape the list query uses.
        CommonUserIdParams userIdParams=new CommonUserIdParams();
        userIdParams.id=office;

        mJobSafetyAddParams.id = jobSafetyID;
        mJobSafetyAddParams.code = code;
        mJobSafetyAddParams.name = name;
        mJobSafetyAddParams.office=userIdParams;
        mJobSafetyAddParams.location=location;
        mJobSafetyAddParams.approvalUser=infoParams;
        mJobSafetyAddParams.address=address;
        // The Date instance is stored as is; its form in the JSON is decided by JsonEncodeUtil.
        mJobSafetyAddParams.evaluatorDate=evaluatorDate;
        mJobSafetyAddParams.evaluators=evaluators;
        mJobSafetyAddParams.descr=descr;
        mJobSafetyAddParams.measures=measures;
        mJobSafetyAddParams.status=status;
        // The step list is stored by reference in the shared object; the encoding two steps below
        // captures its contents as they are at that moment.
        mJobSafetyAddParams.listJsaStepAnalysis=listJsaStepAnalysis;

        String url = Urls.HAZARD_JOB_SAFETY_ANALYSIS_SAVE;

        // Encoding right after filling the object means a later save that refills it cannot change
        // this request's body.
        String json = JsonEncodeUtil.encode(mJobSafetyAddParams);

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {

            @Override
            public void onFailure(int statusCode, String message, CommonBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(message);

            }

            @Override
            public void onSuccess(int statusCode, CommonBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                // A save reports the server message on success rather than a payload, since the
                // CommonBean response carries no result that is read here.
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(responseBean.message);
                }
                else if (responseBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // Token refresh path, identical to the other methods, bound to this save's
                    // arguments.
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object res) {
                            // The retry passes every original argument back in, including the same
                            // step list instance, so the rebuilt body matches the first attempt
                            // unless that list was changed in the meantime.
                            saveOrCommintJobSafetyAnalysis(jobSafetyID, code, name,
                                    office, location, address,evaluatorDate,
                                    approvalUserId, approvalUserName, evaluators,descr,measures,
                                    status,listJsaStepAnalysis, responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            // A refresh failure reaches the caller instead of the save result.
                            responseResult.resFailure(errorInfo);
                        }
                    });
                }
                else {
                    // Server-side rejection of the save surfaces its message to the caller.
                    responseResult.resFailure(responseBean.message);
                }
            }
        };
        // Sent to the fixed save endpoint held in url above, parsed as CommonBean.
        sendAsyncRequest(url, json, CommonBean.class, callback);
    }


    /**
     * 作业安全分析删除
     */

    public void jobSafetyAnalyDataDelete(final String jobSafetyID, final ResponseResult responseResult) {

        // Deletes one job safety analysis by id; success reports the server message, not a result
        // object.
        if (mSafetyAnalysisDeleteParams == null) {
            mSafetyAnalysisDeleteParams = new CommonParams();
        }

        // Overwrites the id left by any earlier delete in the shared object.
        mSafetyAnalysisDeleteParams.id = jobSafetyID;

        String json = JsonEncodeUtil.encode(mSafetyAnalysisDeleteParams);

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {

            @Override
            public void onFailure(int statusCode, String message, CommonBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(message);

            }

            @Override
            public void onSuccess(int statusCode, CommonBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                // RETCODE_OK here means the server accepted the delete; the caller receives only
                // the accompanying message.
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(responseBean.message);
                } else if (responseBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object res) {
                            // After a successful refresh the delete is sent again with the same
                            // id.
                            jobSafetyAnalyDataDelete(jobSafetyID, responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                } else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        };

        // Fixed delete endpoint; the response is parsed as a CommonBean.
        sendAsyncRequest(Urls.HAZARD_JOB_SAFETY_ANALYSIS_DELETE, json, CommonBean.class, callback);

    }


    /**
     * 作业安全分析导出word
     */

    public void jobSafetyAnalysisExportWord(final String jobSafetyID, final ResponseResult responseResult) {

        // Requests a Word export of one job safety analysis; on RETCODE_OK the caller receives the
        // result field of DownloadResultBean, not the message as saves and deletes do.
        if (mSafetyAnalysisDownloadParams == null) {
            mSafetyAnalysisDownloadParams = new CommonParams();
        }

        // The jobSafetyID argument becomes the id of the record to export.
        mSafetyAnalysisDownloadParams.id = jobSafetyID;

        String json = JsonEncodeUtil.encode(mSafetyAnalysisDownloadParams);

        HttpResponseCallback<DownloadResultBean> callback = new HttpResponseCallback<DownloadResultBean>() {

            @Override
            public void onFailure(int statusCode, String message, DownloadResultBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(message);

            }

            @Override
            public void onSuccess(int statusCode, DownloadResultBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    // The download result is passed on untouched; what it contains is read by the
                    // caller.
                    responseResult.resSuccess(responseBean.result);
                } else if (responseBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object res) {
                            // Export is requested again with the same id after the token refresh.
                            jobSafetyAnalysisExportWord(jobSafetyID, responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                } else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        };

        // Export endpoint paired with DownloadResultBean so onSuccess receives a parsed download
        // result.
        sendAsyncRequest(Urls.HAZARD_JOB_SAFETY_ANALYSIS_EXPORT_WORD, json, DownloadResultBean.class, callback);

    }


    /**
     * 任务风险分析 detail
     */

    public void getJobRiskAnalySisDetail(final String checkId, final ResponseResult responseResult) {
        // Fetches one job risk analysis by id; the callback parameter names follow the job safety
        // detail method, but the parsed type is JobRiskAnalysisDetailResultBean.
        if (mRiskAnalysisDetailParams == null) {
            mRiskAnalysisDetailParams = new CommonParams();
        }

        // Overwrites the id from the previous risk detail lookup.
        mRiskAnalysisDetailParams.id = checkId;

        String json = JsonEncodeUtil.encode(mRiskAnalysisDetailParams);

        HttpResponseCallback<JobRiskAnalysisDetailResultBean> callback = new HttpResponseCallback<JobRiskAnalysisDetailResultBean>() {
            @Override
            public void onFailure(int statusCode, String message, JobRiskAnalysisDetailResultBean jobSafetyAnalysisDetailResultBean) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(message);
            }

            @Override
            public void onSuccess(int statusCode, JobRiskAnalysisDetailResultBean jobSafetyAnalysisDetailResultBean) {

                if (mActivity == null) {
                    return;
                }

                // Same branch on retCode as every other callback in this class.
                if (jobSafetyAnalysisDetailResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(jobSafetyAnalysisDetailResultBean.result);
                } else if (jobSafetyAnalysisDetailResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object res) {
                            // Retry after refresh with the same checkId and the same
                            // responseResult.
                            getJobRiskAnalySisDetail(checkId, responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                } else {
                    responseResult.resFailure(jobSafetyAnalysisDetailResultBean.message);
                }
            }
        };
        // Fixed risk analysis detail endpoint.
        sendAsyncRequest(Urls.HAZARD_JOB_RISK_ANALYSIS_DETAIL, json, JobRiskAnalysisDetailResultBean.class, callback);
    }


    /**
     * 任务风险分析删除
     */

    public void jobRiskAnalyDataDelete(final String jobSafetyID, final ResponseResult responseResult) {

        // Deletes one job risk analysis; the argument is named jobSafetyID but is placed in the
        // risk analysis delete body and sent to the risk delete endpoint.
        if (mRiskAnalysisDeleteParams == null) {
            mRiskAnalysisDeleteParams = new CommonParams();
        }

        // Only id is set before encoding.
        mRiskAnalysisDeleteParams.id = jobSafetyID;

        String json = JsonEncodeUtil.encode(mRiskAnalysisDeleteParams);

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {

            @Override
            public void onFailure(int statusCode, String message, CommonBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(message);

            }

            @Override
            public void onSuccess(int statusCode, CommonBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Success reports the server message.
                    responseResult.resSuccess(responseBean.message);
                } else if (responseBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object res) {
                            // Resends the delete with the same id after the refresh.
                            jobRiskAnalyDataDelete(jobSafetyID, responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                } else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        };

        // Fixed risk analysis delete endpoint, parsed as CommonBean.
        sendAsyncRequest(Urls.HAZARD_JOB_RISK_ANALYSIS_DELETE, json, CommonBean.class, callback);

    }


    /**
     * 任务风险分析保存或提交
     */

    public void saveOrCommintJobRiskAnalysis(final String jobRiskID, final String code, final String name, final String office,
                                             final String location, final String owner, final String address, final java.util.Date evaluatorDate,
                                             final String approvalUserId,final String approvalUserName, final java.util.Date approvalDate, final String evaluators,final String reference,
                                             final String descr,final String measures,final String status, final List<TraStepAnalysisBean> listTraStepAnalysis, final ResponseResult responseResult) {

        // Creates or updates a job risk analysis, following the job safety save flow with extra
        // fields; status is copied through as given. The shared body is refilled on each call,
        // while the approver and office wrappers are new each time.
        if (mJobRiskAddParams == null) {
            mJobRiskAddParams = new JobRiskAddParams();
        }
        // Approver id and name are grouped into one nested object.
        CommonInfoParams infoParams =new CommonInfoParams();
        infoParams.id=approvalUserId;
        infoParams.name=approvalUserName;
        // Office goes out as an object carrying only its id.
        CommonUserIdParams userIdParams=new CommonUserIdParams();
        userIdParams.id=office;

        mJobRiskAddParams.id = jobRiskID;
        mJobRiskAddParams.code = code;
        mJobRiskAddParams.name = name;
        mJobRiskAddParams.office=userIdParams;
        mJobRiskAddParams.location=location;
        mJobRiskAddParams.approvalUser=infoParams;
        // The owner argument is sent under the evaluator field, separate from the evaluators
        // string set below.
        mJobRiskAddParams.evaluator=owner;
        mJobRiskAddParams.address=address;
        mJobRiskAddParams.evaluatorDate=evaluatorDate;
        // Unlike the job safety save, this body also carries an approval date.
        mJobRiskAddParams.approvalDate=approvalDate;
        mJobRiskAddParams.evaluators=evaluators;
        // The reference argument goes out as referenceCode.
        mJobRiskAddParams.referenceCode=reference;
        mJobRiskAddParams.descr=descr;
        mJobRiskAddParams.measures=measures;
        mJobRiskAddParams.status=status;
        // The step list is held by reference; the encoding below captures it as it stands now.
        mJobRiskAddParams.listTraStepAnalysis=listTraStepAnalysis;

        String url = Urls.HAZARD_JOB_RISK_ANALYSIS_SAVE;

        // Encoded before sending, so later saves cannot change this body.
        String json = JsonEncodeUtil.encode(mJobRiskAddParams);

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {

            @Override
            public void onFailure(int statusCode, String message, CommonBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(message);

            }

            @Override
            public void onSuccess(int statusCode, CommonBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Success hands on the server message.
                    responseResult.resSuccess(responseBean.message);
                }
                else if (responseBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object res) {
                            // The retry repeats every argument in the same order, including owner,
                            // approvalDate and reference, so the resent body matches the first
                            // one.
                            saveOrCommintJobRiskAnalysis(jobRiskID, code, name,
                                    office, location, owner, address,evaluatorDate,
                                    approvalUserId, approvalUserName, approvalDate, evaluators,reference,
                                    descr,measures,status,listTraStepAnalysis, responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            // A failed refresh ends the save with the refresh error.
                            responseResult.resFailure(errorInfo);
                        }
                    });
                }
                else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        };
        // Sent to the fixed risk save endpoint held in url.
        sendAsyncRequest(url, json, CommonBean.class, callback);
    }


    /**
     * 任务风险分析导出word
     */


    public void jobRiskAnalysisExportWord(final String jobSafetyID, final ResponseResult responseResult) {

        // Requests a Word export of one job risk analysis; on RETCODE_OK the caller gets the
        // DownloadResultBean result.
        if (mRiskAnalysisExportWordParmas == null) {
            mRiskAnalysisExportWordParmas = new CommonParams();
        }

        // The argument, though named jobSafetyID, is the id of the risk analysis to export.
        mRiskAnalysisExportWordParmas.id = jobSafetyID;

        String json = JsonEncodeUtil.encode(mRiskAnalysisExportWordParmas);

        HttpResponseCallback<DownloadResultBean> callback = new HttpResponseCallback<DownloadResultBean>() {

            @Override
            public void onFailure(int statusCode, String message, DownloadResultBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(message);

            }

            @Override
            public void onSuccess(int statusCode, DownloadResultBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    // The download result is handed on as parsed.
                    responseResult.resSuccess(responseBean.result);
                } else if (responseBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object res) {
                            // Export is requested again with the same id after the refresh.
                            jobRiskAnalysisExportWord(jobSafetyID, responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                } else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        };

        // Fixed risk analysis export endpoint with DownloadResultBean parsing.
        sendAsyncRequest(Urls.HAZARD_JOB_RISK_ANALYSIS_EXPORT_WORD, json, DownloadResultBean.class, callback);

    }

    /**
     * 项目风险评估导出word
     */


    public void projectRiskAssessExportWord(final String jobSafetyID, final ResponseResult responseResult) {

        // Same flow as the other Word exports, aimed at the project risk assessment export
        // endpoint; here the jobSafetyID argument holds the assessment id.
        if (mProjectRiskAssessExportWordParams == null) {
            mProjectRiskAssessExportWordParams = new CommonParams();
        }

        // Overwrites the id from any earlier project export.
        mProjectRiskAssessExportWordParams.id = jobSafetyID;

        String json = JsonEncodeUtil.encode(mProjectRiskAssessExportWordParams);

        HttpResponseCallback<DownloadResultBean> callback = new HttpResponseCallback<DownloadResultBean>() {

            @Override
            public void onFailure(int statusCode, String message, DownloadResultBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(message);

            }

            @Override
            public void onSuccess(int statusCode, DownloadResultBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Caller receives the DownloadResultBean result on RETCODE_OK.
                    responseResult.resSuccess(responseBean.result);
                } else if (responseBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object res) {
                            // Retry after refresh with the same assessment id.
                            projectRiskAssessExportWord(jobSafetyID, responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                } else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        };

        // Fixed project risk assessment export endpoint.
        sendAsyncRequest(Urls.HAZARD_PROJECT_RISK_ASSESS_EXPORT_WORD, json, DownloadResultBean.class, callback);

    }

    /**
     * 项目风险评估删除
     */


    public void projectRiskAssessDataDelete(final String jobSafetyID, final ResponseResult responseResult) {

        // Deletes one project risk assessment by the id passed as jobSafetyID; success reports the
        // server message.
        if (mRiskAssessDeleteParams == null) {
            mRiskAssessDeleteParams = new CommonParams();
        }

        // Only id is set before encoding.
        mRiskAssessDeleteParams.id = jobSafetyID;

        String json = JsonEncodeUtil.encode(mRiskAssessDeleteParams);

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {

            @Override
            public void onFailure(int statusCode, String message, CommonBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(message);

            }

            @Override
            public void onSuccess(int statusCode, CommonBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Delete accepted; only the message is passed on.
                    responseResult.resSuccess(responseBean.message);
                } else if (responseBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object res) {
                            // Resends the delete with the same id after the refresh.
                            projectRiskAssessDataDelete(jobSafetyID, responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                } else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        };

        // Fixed project risk assessment delete endpoint, parsed as CommonBean.
        sendAsyncRequest(Urls.HAZARD_PROJECT_RISK_ASSESS_DELETE, json, CommonBean.class, callback);


    }


    /**
     * 项目风险评估detail
     */

    public void getProjectRiskAssessDetail(final String checkId, final ResponseResult responseResult) {
        // Fetches one project risk assessment by id; on RETCODE_OK the caller gets the result
        // field of ProjectRiskAssessResultBean.
        if (mRiskAssessDetailParams == null) {
            mRiskAssessDetailParams = new CommonParams();
        }

        // Overwrites the id from the previous detail lookup.
        mRiskAssessDetailParams.id = checkId;

        String json = JsonEncodeUtil.encode(mRiskAssessDetailParams);

        HttpResponseCallback<ProjectRiskAssessResultBean> callback = new HttpResponseCallback<ProjectRiskAssessResultBean>() {
            @Override
            public void onFailure(int statusCode, String message, ProjectRiskAssessResultBean projectRiskAssessResultBean) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(message);
            }

            @Override
            public void onSuccess(int statusCode, ProjectRiskAssessResultBean projectRiskAssessResultBean) {

                if (mActivity == null) {
                    return;
                }

                // Same three-way retCode branch as the other detail calls.
                if (projectRiskAssessResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(projectRiskAssessResultBean.result);
                } else if (projectRiskAssessResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object res) {
                            // Retry after refresh with the same checkId.
                            getProjectRiskAssessDetail(checkId, responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                } else {
                    responseResult.resFailure(projectRiskAssessResultBean.message);
                }
            }
        };
        // Fixed project risk assessment detail endpoint.
        sendAsyncRequest(Urls.HAZARD_PROJECT_RISK_ASSESS_DETAIL, json, ProjectRiskAssessResultBean.class, callback);
    }

    /**
     * 项目风险评估save or commit
     */

    public void saveOrCommintProjectRiskAssess(final String riskAssessID, final String code, final String name, final String participants, final String descr,
                                               final String severity, final String possibility, final String controlMeasures, final String riskConclusion,
                                               final String projectLeaderId,final List<PraStepAnalysisBean> listPraStepAnalysis, final String status,final ResponseResult responseResult) {

        // Saves a project risk assessment; its argument order puts listPraStepAnalysis before
        // status, and the retry below keeps that order. The shared body is refilled on each call,
        // while the project leader wrapper is new each time.
        if (mProjectRiskAssessParams == null) {
            mProjectRiskAssessParams = new ProjectRiskAssessParams();
        }
        // Project leader is a nested CommonParams carrying only an id, unlike the approver objects
        // in the other saves, which also carry a name.
        CommonParams commonParams =new CommonParams();
        commonParams.id=projectLeaderId;

        mProjectRiskAssessParams.id = riskAssessID;
        mProjectRiskAssessParams.code = code;
        mProjectRiskAssessParams.projectLeader=commonParams;
        mProjectRiskAssessParams.name = name;
        // The participants argument is sent as the members field.
        mProjectRiskAssessParams.members=participants;
        mProjectRiskAssessParams.descr=descr;
        // Severity and possibility are passed through as strings; this method computes no risk
        // level from them.
        mProjectRiskAssessParams.severity=severity;
        mProjectRiskAssessParams.possibility=possibility;
        mProjectRiskAssessParams.controlMeasures=controlMeasures;
        mProjectRiskAssessParams.riskConclusion=riskConclusion;
        mProjectRiskAssessParams.status=status;
        // The step list is stored by reference; encoding on the following steps captures its
        // current contents.
        mProjectRiskAssessParams.listPraStepAnalysis=listPraStepAnalysis;

        String url = Urls.HAZARD_PROJECT_RISK_ASSESS_SAVE;

        // Encoded before sending, so a later save cannot change this body.
        String json = JsonEncodeUtil.encode(mProjectRiskAssessParams);

        HttpResponseCallback<CommonBean> callback;
        callback = new HttpResponseCallback<CommonBean>() {

            @Override
            public void onFailure(int statusCode, String message, CommonBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                responseResult.resFailure(message);

            }

            @Override
            public void onSuccess(int statusCode, CommonBean responseBean) {
                if (mActivity == null) {
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Success hands on the server message.
                    responseResult.resSuccess(responseBean.message);
                }
                else if (responseBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object res) {
                            // The retry repeats all arguments in their declared order, with the
                            // step list ahead of status, so the resent body matches the first
                            // attempt.
                            saveOrCommintProjectRiskAssess(riskAssessID, code, name,
                                    participants, descr, severity, possibility,
                                    controlMeasures,riskConclusion,projectLeaderId, listPraStepAnalysis,status,responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            // A refresh failure is reported instead of the save result.
                            responseResult.resFailure(errorInfo);
                        }
                    });
                }
                else {
                    responseResult.resFailure(responseBean.message);
                }
            }
        };
        // Sent to the fixed project risk assessment save endpoint held in url.
        sendAsyncRequest(url, json, CommonBean.class, callback);
    }

}
