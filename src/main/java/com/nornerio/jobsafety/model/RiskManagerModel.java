/*
 * Builds request bodies for risk and hidden-danger records. It sends them through the asynchronous
 * request methods inherited from BaseModel and hands each reply to a ResponseResult. Each public
 * method follows the same path: fill a parameter object from its arguments, encode it, send it to
 * one Urls endpoint, and then in the callback pass the reply's result or message to resSuccess
 * when retCode equals Constant.RETCODE_OK. When retCode equals Constant.TOKEN_OVERDUE, a new
 * UserModel refreshes the token and the method calls itself again with its original arguments. Any
 * other code, or a transport failure, goes to resFailure. Most methods keep one lazily created
 * parameter object per endpoint in a field and overwrite it on every call.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.nornerio.jobsafety.bean.ChartStatisticResultBean;
import com.nornerio.jobsafety.bean.CommonBean;
import com.nornerio.jobsafety.bean.CommonIdBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.DelayApplyListResultBean;
import com.nornerio.jobsafety.bean.DelayApplyResultBean;
import com.nornerio.jobsafety.bean.DownloadResultBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ProjectListResultBean;
import com.nornerio.jobsafety.bean.RiskManagerDetailResultBean;
import com.nornerio.jobsafety.bean.RiskManagerResultBean;
import com.nornerio.jobsafety.bean.RiskTypeResultBean;
import com.nornerio.jobsafety.bean.SceneStatusListResultBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.bean.UploadFileResultBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.AuditChangeInfoParams;
import com.nornerio.jobsafety.params.ChangePersonInfoParams;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.params.CommonRiskManagerInfoParams;
import com.nornerio.jobsafety.params.CommonUserIdParams;
import com.nornerio.jobsafety.params.CorrectiveParams;
import com.nornerio.jobsafety.params.DelayApplyListParams;
import com.nornerio.jobsafety.params.DelayApplyParams;
import com.nornerio.jobsafety.params.DelayInfoParams;
import com.nornerio.jobsafety.params.DeleteDelayApplyParams;
import com.nornerio.jobsafety.params.DownloadFileParams;
import com.nornerio.jobsafety.params.DownloadStatisticFileParams;
import com.nornerio.jobsafety.params.FormParam;
import com.nornerio.jobsafety.params.GraphStaticParams;
import com.nornerio.jobsafety.params.HiddenDangerMeasureInfoParams;
import com.nornerio.jobsafety.params.HiddendangerParams;
import com.nornerio.jobsafety.params.RiskCorrectiveParams;
import com.nornerio.jobsafety.params.RiskDelayInfoParams;
import com.nornerio.jobsafety.params.RiskDetailParams;
import com.nornerio.jobsafety.params.RiskInvestigationDataInfoParams;
import com.nornerio.jobsafety.params.RiskInvestigationDataParams;
import com.nornerio.jobsafety.params.RiskManagerListParams;
import com.nornerio.jobsafety.params.RiskTypeListParams;
import com.nornerio.jobsafety.params.TaskParams;
import com.nornerio.jobsafety.params.TaskProcessParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.http.model.HttpModel;
import com.norsavex.norsavex_library.intf.ResponseResult;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * Keeps one parameter object per endpoint so that repeated calls reuse it instead of allocating a
 * new one. The fields are plain instance state with no locking, and the body is encoded while
 * sendAsyncRequest is being called, so it is built from whatever the fields hold at that moment. A
 * field that a method does not assign keeps the value it had from that method's earlier calls.
 * Every onFailure and onSuccess callback first checks the inherited mActivity and drops the reply
 * when it is null, so the caller then gets neither resSuccess nor resFailure.
 */
public class RiskManagerModel extends BaseModel {

    /**
     * Reused by getRiskManagerList: created on its first call, then reassigned on every later call
     * before encoding.
     */
    private RiskManagerListParams mRiskManagerListParams;
    /**
     * Reused by checkRiskDetail. Its task and correctiveInfo children are rebuilt on every call,
     * while the outer object persists.
     */
    private RiskDetailParams mRiskDetailParams;
    /**
     * Body for saveOrReportRiskManagerInfo. It is a separate instance from mChangeStepsInfoParmas
     * even though both share a type, so the two save paths never overwrite each other's values.
     */
    private CommonRiskManagerInfoParams mRiskManagerInfoParams;
    private RiskTypeListParams mRiskTypeListParams;
    /**
     * Body for saveOrReportChangeStepsInfo. It is the only one of the two
     * CommonRiskManagerInfoParams bodies that receives listCorrectiveInfo.
     */
    private CommonRiskManagerInfoParams mChangeStepsInfoParmas;
    /**
     * Body for saveOrCommitChangeStepsInfo, sent to Urls.RISK_MANAGER_SAVE_CHANGE_PERSON.
     */
    private ChangePersonInfoParams mChangePersonInfoParams;
    /**
     * Body for saveOrCommitAuditChangeInfo. Its task, hiddenDangerMeasureInfo, correctiveInfo and
     * taskProcessCreateBy children are replaced on every call.
     */
    private AuditChangeInfoParams mAuditChangeInfoParams;
    /**
     * Holds only the id for reject. It is kept apart from mDeleteParams so that a reject and a
     * delete issued close together each encode their own id.
     */
    private CommonParams mRejectParams;
    /**
     * Holds only the id for deleteData, sent to Urls.RISK_MANAGER_DATA_DELETE.
     */
    private CommonParams mDeleteParams;
    /**
     * Paging body for checkDelayApplyList. Only pageNo and pageSize are assigned.
     */
    private DelayApplyListParams mDelayApplyListParams;
    /**
     * Body for deleteDelayApplyData. It carries the record id plus a flow wrapper holding the flow
     * id.
     */
    private DeleteDelayApplyParams mDeleteDelayApplyParams;
    /**
     * Filter body for checkGraphStatistic: chart type, year, date range, office and address.
     */
    private GraphStaticParams mGraphStaticParams;
    /**
     * Filter body for downloadFile, which mirrors the list filters plus an id and a type.
     */
    private DownloadFileParams mDownloadFileParams;
    /**
     * Filter body for downloadStatisticFile. It mirrors the graph statistic filters, with the
     * office wrapper typed as CommonSimpleBean.
     */
    private DownloadStatisticFileParams mDownloadStatisticFileParams;
    /**
     * Wrapper whose list field carries the rows posted by commitRiskInvestigationData.
     */
    private RiskInvestigationDataParams mRiskInvestigationDataParams;
    /**
     * Body for getRiskDelayInfo. Besides the arguments it carries two fixed values that are
     * assigned on every call.
     */
    private RiskDelayInfoParams mRiskDelayInfoParams;
    /**
     * Body for delayApply. The caller's values are split between top-level fields and nested
     * hiddendanger, createBy and task objects.
     */
    private DelayApplyParams mDelayApplyParams;
    private CommonRiskManagerInfoParams mTrailInfoParams;

    /**
     * The activity goes to BaseModel. The callbacks below read the inherited mActivity to decide
     * whether to report, and pass it to every UserModel they create for token refresh.
     */
    public RiskManagerModel(Activity context) {
        super(context);
    }

    /**
     * 获取风险安全隐患列表
     *
     * @param pageNo
     * @param pageSize
     * @param code
     * @param name
     * @param officeId
     * @param addressId
     * @param baseHTroubleTypeId
     * @param status
     * @param happenStartDate
     * @param happenEndDate
     * @param severity
     * @param responseResult
     */
    public void getRiskManagerList(final int pageNo, final int pageSize,
                                   final String code, final String name, String officeId,
                                   String addressId, String baseHTroubleTypeId, int status,
                                   String happenStartDate, String happenEndDate, String severity,
                                   final ResponseResult responseResult) {
        // Lazily created on first use. Every field below is reassigned on each call, so nothing
        // from a previous query leaks into this one.
        if (mRiskManagerListParams == null) {
            mRiskManagerListParams = new RiskManagerListParams();
        }

        // Fresh wrapper objects on every call, so the id objects attached to the shared params are
        // never the ones a previous request carried. A null id still produces a wrapper object;
        // how a null inner id is written depends on JsonEncodeUtil.
        CommonParams office = new CommonParams();
        CommonParams address = new CommonParams();
        CommonParams baseHTroubleType = new CommonParams();

        office.id = officeId;
        address.id = addressId;
        baseHTroubleType.id = baseHTroubleTypeId;

        // pageNo and pageSize are passed through unchanged, with no range check here. For example,
        // page 2 with size 10 is sent exactly as pageNo=2 and pageSize=10.
        mRiskManagerListParams.pageNo = pageNo;
        mRiskManagerListParams.pageSize = pageSize;
        mRiskManagerListParams.name = name;
        mRiskManagerListParams.code = code;
        mRiskManagerListParams.office = office;
        mRiskManagerListParams.address = address;
        mRiskManagerListParams.baseHTroubleType = baseHTroubleType;
        mRiskManagerListParams.status = status;
        // The date range is split across two differently named fields: happenStartDate travels as
        // happenDate and happenEndDate as endDate. The dates stay strings, so their format is
        // whatever the caller supplies.
        mRiskManagerListParams.happenDate = happenStartDate;
        mRiskManagerListParams.endDate = happenEndDate;
        mRiskManagerListParams.severity = severity;

        // The reply arrives asynchronously. The success branch must tell apart three server
        // outcomes, while onFailure covers replies that never produced a usable bean.
        HttpResponseCallback<RiskManagerResultBean> callback = new HttpResponseCallback<RiskManagerResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, RiskManagerResultBean failureBean) {
                // The null check guards against reporting to a screen that is gone. When it trips,
                // the caller is never told the request ended.
                if (mActivity == null) return;
                // Transport-level failures report the library's errorMsg rather than a server
                // message, because no usable bean arrived.
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, RiskManagerResultBean riskManagerResultBean) {
                if (mActivity == null) return;
                // An HTTP success can still be a logical failure. Only retCode equal to
                // Constant.RETCODE_OK counts as success, and only the result payload, not the
                // whole bean, goes to the caller.
                if (riskManagerResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(riskManagerResultBean.result);
                } else if (riskManagerResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // Retries by calling the whole method again with the captured
                            // arguments, so the params are rebuilt and resent. officeId, addressId
                            // and the other non-final parameters can be captured here because they
                            // are never reassigned. If the retried reply is expired again, this
                            // branch runs again, since no retry count is kept.
                            getRiskManagerList(pageNo, pageSize, code, name, officeId, addressId,
                                    baseHTroubleTypeId, status, happenStartDate, happenEndDate,
                                    severity, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            // A failed refresh ends the request. The caller receives the refresh's
                            // message instead of the original expired-token reply.
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    // Any retCode other than RETCODE_OK or TOKEN_OVERDUE is passed on as the
                    // server's message text.
                    responseResult.resFailure(riskManagerResultBean.message);
                }
            }
        };

        // The params are encoded at this call. Reassigning mRiskManagerListParams afterwards does
        // not alter the body already handed to sendAsyncRequest.
        sendAsyncRequest(Urls.RISK_MANAGER_LIST,
                JsonEncodeUtil.encode(mRiskManagerListParams),
                RiskManagerResultBean.class, callback);
    }

    /**
     * 查询风险安全隐患详情
     *
     * @param id
     * @param flowStatusCode
     * @param nodeId
     * @param taskProcessId
     * @param responseResult
     */
    public void checkRiskDetail(final String id, final String flowStatusCode,
                                final String nodeId, final String taskProcessId,
                                final ResponseResult responseResult) {
        // Reused across detail lookups. id, task and correctiveInfo are all reassigned below, so
        // each call fully replaces the previous lookup's values.
        if (mRiskDetailParams == null) {
            mRiskDetailParams = new RiskDetailParams();
        }
        // flowStatusCode and taskProcessId are nested as task.taskProcess.flowStatusCode and
        // task.taskProcess.id rather than sent at the top level.
        TaskParams taskParams = new TaskParams();
        TaskProcessParams taskProcessParams = new TaskProcessParams();

        taskProcessParams.flowStatusCode = flowStatusCode;
        taskProcessParams.id = taskProcessId;
        taskParams.taskProcess = taskProcessParams;

        // The nodeId argument travels as correctiveInfo.userRectifihead.id. Callers must pass the
        // value expected there, not a task-process id.
        CorrectiveParams correctiveParams = new CorrectiveParams();
        CommonParams userRectifihead = new CommonParams();

        userRectifihead.id = nodeId;
        correctiveParams.userRectifihead = userRectifihead;

        mRiskDetailParams.id = id;
        mRiskDetailParams.task = taskParams;
        mRiskDetailParams.correctiveInfo = correctiveParams;

        HttpResponseCallback<RiskManagerDetailResultBean> callback = new HttpResponseCallback<RiskManagerDetailResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, RiskManagerDetailResultBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, RiskManagerDetailResultBean riskManagerDetailResultBean) {
                if (mActivity == null) return;
                if (riskManagerDetailResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Hands the detail payload (result) to the caller. The retCode and message
                    // wrapper is not forwarded.
                    responseResult.resSuccess(riskManagerDetailResultBean.result);
                } else if (riskManagerDetailResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // The retry reuses all four identifiers, so a refreshed call asks for
                            // exactly the same record and task node.
                            checkRiskDetail(id, flowStatusCode, nodeId, taskProcessId,
                                    responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(riskManagerDetailResultBean.message);
                }
            }
        };

        // The detail endpoint is fixed, unlike saveOrReportRiskManagerInfo, which takes its URL
        // from the caller.
        sendAsyncRequest(Urls.RISK_MANAGER_DETAIL,
                JsonEncodeUtil.encode(mRiskDetailParams),
                RiskManagerDetailResultBean.class, callback);
    }

    /**
     * 保存或上报风险隐患
     *
     * @param url
     * @param id
     * @param code
     * @param name
     * @param happenDate
     * @param happenAddress
     * @param severity
     * @param descr
     * @param measuresTaken
     * @param correctiveAdvice
     * @param isBtnSub
     * @param officeId
     * @param addressId
     * @param baseHTroubleTypeId
     * @param baseHTroubleTypeId2
     * @param baseHTroubleTypeId3
     * @param auditUserid
     * @param listFiles
     * @param listBeforeFiles
     * @param listAfterFiles
     * @param auditUserAdvice
     * @param responseResult
     */
    public void saveOrReportRiskManagerInfo(final String url, final String id, final String code, final String name,
                                            final Date happenDate, final String happenAddress, final String severity, final String descr, final String measuresTaken, final String correctiveAdvice,
                                            final String isBtnSub, final String officeId, final String addressId, final String baseHTroubleTypeId, final String baseHTroubleTypeId2,
                                            final String baseHTroubleTypeId3, final String auditUserid, final List<FilesBean> listFiles,
                                            final List<UploadFileInfoBean> listBeforeFiles,
                                            final List<UploadFileInfoBean> listAfterFiles,
                                            final String auditUserAdvice,
                                            final ResponseResult responseResult) {
        // One params object serves both save and report. Which one happens depends on the url the
        // caller passes and on isBtnSub, not on a separate method.
        if (mRiskManagerInfoParams == null) {
            mRiskManagerInfoParams = new CommonRiskManagerInfoParams();
        }

        // Six id wrappers are built on every call: office, address, three levels of trouble type,
        // and the audit user. Each receives one of the caller's ids below.
        CommonParams office = new CommonParams();
        CommonParams address = new CommonParams();
        CommonParams baseHTroubleType = new CommonParams();
        CommonParams baseHTroubleType2 = new CommonParams();
        CommonParams baseHTroubleType3 = new CommonParams();
        CommonParams auditUser = new CommonParams();

        office.id = officeId;
        address.id = addressId;
        baseHTroubleType.id = baseHTroubleTypeId;
        baseHTroubleType2.id = baseHTroubleTypeId2;
        baseHTroubleType3.id = baseHTroubleTypeId3;
        auditUser.id = auditUserid;

        mRiskManagerInfoParams.id = id;
        mRiskManagerInfoParams.code = code;
        mRiskManagerInfoParams.name = name;
        // happenDate is a Date here, while the list query sends its dates as strings. The wire
        // format of this field is therefore decided by JsonEncodeUtil.
        mRiskManagerInfoParams.happenDate = happenDate;
        mRiskManagerInfoParams.happenAddress = happenAddress;
        mRiskManagerInfoParams.severity = severity;
        mRiskManagerInfoParams.descr = descr;
        mRiskManagerInfoParams.measuresTaken = measuresTaken;
        mRiskManagerInfoParams.correctiveAdvice = correctiveAdvice;
        mRiskManagerInfoParams.isBtnSub = isBtnSub;
        mRiskManagerInfoParams.office = office;
        mRiskManagerInfoParams.address = address;
        mRiskManagerInfoParams.baseHTroubleType = baseHTroubleType;
        mRiskManagerInfoParams.baseHTroubleType2 = baseHTroubleType2;
        mRiskManagerInfoParams.baseHTroubleType3 = baseHTroubleType3;
        mRiskManagerInfoParams.auditUser = auditUser;
        // The three file lists are attached as the caller passes them: general files, files before
        // correction, and files after correction. Null or empty lists are not replaced here.
        mRiskManagerInfoParams.listFiles = listFiles;
        mRiskManagerInfoParams.auditUserAdvice = auditUserAdvice;
        mRiskManagerInfoParams.listBeforeFiles = listBeforeFiles;
        mRiskManagerInfoParams.listAfterFiles = listAfterFiles;

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, CommonBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if (mActivity == null) return;
                if (commonBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Save-type replies use CommonBean, so the success value is the server's
                    // message string, not a result object. Callers must not cast it to a record.
                    responseResult.resSuccess(commonBean.message);
                } else if (commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // The retry passes url again, so a refreshed request goes to the same
                            // save or report endpoint the caller originally chose.
                            saveOrReportRiskManagerInfo(url, id, code, name, happenDate, happenAddress, severity,
                                    descr, measuresTaken, correctiveAdvice, isBtnSub, officeId,
                                    addressId, baseHTroubleTypeId, baseHTroubleTypeId2, baseHTroubleTypeId3, auditUserid,
                                    listFiles, listBeforeFiles, listAfterFiles, auditUserAdvice, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(commonBean.message);
                }
            }
        };
        // Unlike the other senders, the endpoint is the url argument, so a null or wrong url is
        // sent as given.
        sendAsyncRequest(url, JsonEncodeUtil.encode(mRiskManagerInfoParams), CommonBean.class, callback);
    }

    /**
     * 更换/安排整改人(保存或提交)
     *
     * @param id
     * @param code
     * @param name
     * @param happenDate
     * @param happenAddress
     * @param severity
     * @param descr
     * @param measuresTaken
     * @param correctiveAdvice
     * @param isBtnSub
     * @param officeId
     * @param addressId
     * @param baseHTroubleTypeId
     * @param baseHTroubleTypeId2
     * @param baseHTroubleTypeId3
     * @param auditUserid
     * @param listFiles
     * @param auditUserAdvice
     * @param listCorrectiveInfo
     * @param listBeforeFiles
     * @param listAfterFiles
     * @param responseResult
     */
    public void saveOrReportChangeStepsInfo(final String id, final String code, final String name,
                                            final Date happenDate, final String happenAddress, final String severity, final String descr, final String measuresTaken, final String correctiveAdvice,
                                            final String isBtnSub, final String officeId, final String addressId, final String baseHTroubleTypeId, final String baseHTroubleTypeId2,
                                            final String baseHTroubleTypeId3, final String auditUserid, final List<FilesBean> listFiles, final String auditUserAdvice,
                                            final List<CorrectiveInfoBean> listCorrectiveInfo,
                                            final List<UploadFileInfoBean> listBeforeFiles,
                                            final List<UploadFileInfoBean> listAfterFiles,
                                            final ResponseResult responseResult) {
        // Separate from mRiskManagerInfoParams, so this change-person flow and the plain save or
        // report flow never share field values.
        if (mChangeStepsInfoParmas == null) {
            mChangeStepsInfoParmas = new CommonRiskManagerInfoParams();
        }

        CommonParams office = new CommonParams();
        CommonParams address = new CommonParams();
        CommonParams baseHTroubleType = new CommonParams();
        CommonParams baseHTroubleType2 = new CommonParams();
        CommonParams baseHTroubleType3 = new CommonParams();
        CommonParams auditUser = new CommonParams();

        // Same id-wrapping scheme as saveOrReportRiskManagerInfo: each id is wrapped in its own
        // fresh CommonParams.
        office.id = officeId;
        address.id = addressId;
        baseHTroubleType.id = baseHTroubleTypeId;
        baseHTroubleType2.id = baseHTroubleTypeId2;
        baseHTroubleType3.id = baseHTroubleTypeId3;
        auditUser.id = auditUserid;

        mChangeStepsInfoParmas.id = id;
        mChangeStepsInfoParmas.code = code;
        mChangeStepsInfoParmas.name = name;
        mChangeStepsInfoParmas.happenDate = happenDate;
        mChangeStepsInfoParmas.happenAddress = happenAddress;
        mChangeStepsInfoParmas.severity = severity;
        mChangeStepsInfoParmas.descr = descr;
        mChangeStepsInfoParmas.measuresTaken = measuresTaken;
        mChangeStepsInfoParmas.correctiveAdvice = correctiveAdvice;
        mChangeStepsInfoParmas.isBtnSub = isBtnSub;
        mChangeStepsInfoParmas.office = office;
        mChangeStepsInfoParmas.address = address;
        mChangeStepsInfoParmas.baseHTroubleType = baseHTroubleType;
        mChangeStepsInfoParmas.baseHTroubleType2 = baseHTroubleType2;
        mChangeStepsInfoParmas.baseHTroubleType3 = baseHTroubleType3;
        mChangeStepsInfoParmas.auditUser = auditUser;
        mChangeStepsInfoParmas.listFiles = listFiles;
        // The argument order differs from saveOrReportRiskManagerInfo: auditUserAdvice comes
        // before the file lists here but last there. Callers must match this signature exactly,
        // because all three are Strings or Lists that compile in either slot.
        mChangeStepsInfoParmas.auditUserAdvice = auditUserAdvice;
        // The only field this flow adds over the plain save: the list of corrective entries, sent
        // as given.
        mChangeStepsInfoParmas.listCorrectiveInfo = listCorrectiveInfo;
        mChangeStepsInfoParmas.listBeforeFiles = listBeforeFiles;
        mChangeStepsInfoParmas.listAfterFiles = listAfterFiles;

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, CommonBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if (mActivity == null) return;
                if (commonBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(commonBean.message);
                } else if (commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // The retry re-sends every captured argument, including all three file
                            // lists and the corrective list, so the refreshed request is identical
                            // to the expired one.
                            saveOrReportChangeStepsInfo(id, code, name, happenDate, happenAddress, severity,
                                    descr, measuresTaken, correctiveAdvice, isBtnSub, officeId,
                                    addressId, baseHTroubleTypeId, baseHTroubleTypeId2, baseHTroubleTypeId3, auditUserid,
                                    listFiles, auditUserAdvice, listCorrectiveInfo, listBeforeFiles,
                                    listAfterFiles, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(commonBean.message);
                }
            }
        };
        // Always sent to Urls.RISK_MANAGER_ENSURE_CHANGE_PERSON, whatever isBtnSub holds.
        sendAsyncRequest(Urls.RISK_MANAGER_ENSURE_CHANGE_PERSON,
                JsonEncodeUtil.encode(mChangeStepsInfoParmas), CommonBean.class, callback);
    }

    /**
     * 获取风险隐患类型列表
     *
     * @param type
     * @param parentId
     * @param responseResult
     */
    public void getRiskTypeList(final int type, final String parentId,
                                final ResponseResult responseResult) {
        // Reused type-list params. Only type and parentId are assigned, so the body always carries
        // the latest pair.
        if (mRiskTypeListParams == null) {
            mRiskTypeListParams = new RiskTypeListParams();
        }

        // type is an int and parentId a String. Both are sent as given, with no check for a null
        // parentId.
        mRiskTypeListParams.type = type;
        mRiskTypeListParams.parentId = parentId;

        HttpResponseCallback<RiskTypeResultBean> callback = new HttpResponseCallback<RiskTypeResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, RiskTypeResultBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, RiskTypeResultBean riskTypeResultBean) {
                if (mActivity == null) return;
                if (riskTypeResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    // The type list payload from result is handed over as is. Its element type is
                    // defined by RiskTypeResultBean.
                    responseResult.resSuccess(riskTypeResultBean.result);
                } else if (riskTypeResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // Retries with the same type and parentId, so a refreshed call returns
                            // the same level of the type tree.
                            getRiskTypeList(type, parentId, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(riskTypeResultBean.message);
                }
            }
        };

        sendAsyncRequest(Urls.RISK_TYPE_LIST, JsonEncodeUtil.encode(mRiskTypeListParams),
                RiskTypeResultBean.class, callback);
    }

    /**
     * 更换责任人(保存或提交)
     *
     * @param id
     * @param correctiveId
     * @param feedbackDescr
     * @param plancompleteDate
     * @param isBtnSub
     * @param listBeforeFiles
     * @param listAfterFiles
     * @param listFiles
     * @param task
     * @param responseResult
     */
    public void saveOrCommitChangeStepsInfo(final String id, final String correctiveId,
                                            final String feedbackDescr, final Date plancompleteDate,
                                            final String isBtnSub,
                                            final List<UploadFileInfoBean> listBeforeFiles,
                                            final List<UploadFileInfoBean> listAfterFiles,
                                            final List<FilesBean> listFiles,
                                            final String task,
                                            final ResponseResult responseResult) {
        // Reused across calls. Every field below is reassigned, and fresh nested objects are
        // attached each time.
        if (mChangePersonInfoParams == null) {
            mChangePersonInfoParams = new ChangePersonInfoParams();
        }

        // feedbackDescr, correctiveId and plancompleteDate are written into two separate nested
        // objects, hiddenDangerMeasureInfo and correctiveInfo. The body therefore carries the same
        // three values twice, and changing one assignment without the other makes them disagree.
        HiddenDangerMeasureInfoParams hiddenDangerMeasureInfo = new HiddenDangerMeasureInfoParams();

        hiddenDangerMeasureInfo.feedbackDescr = feedbackDescr;
        hiddenDangerMeasureInfo.id = correctiveId;
        hiddenDangerMeasureInfo.plancompleteDate = plancompleteDate;

        RiskCorrectiveParams riskCorrectiveParams = new RiskCorrectiveParams();

        riskCorrectiveParams.feedbackDescr = feedbackDescr;
        riskCorrectiveParams.id = correctiveId;
        riskCorrectiveParams.plancompleteDate = plancompleteDate;

        // The task argument is a task-process id. It is nested as task.taskProcess.id, and no
        // flowStatusCode is set.
        TaskParams taskParams = new TaskParams();
        TaskProcessParams taskProcess = new TaskProcessParams();
        taskProcess.id = task;
        taskParams.taskProcess = taskProcess;

        mChangePersonInfoParams.task = taskParams;
        mChangePersonInfoParams.id = id;
        mChangePersonInfoParams.hiddenDangerMeasureInfo = hiddenDangerMeasureInfo;
        mChangePersonInfoParams.correctiveInfo = riskCorrectiveParams;
        // isBtnSub is passed through unchanged. This method does not branch on it.
        mChangePersonInfoParams.isBtnSub = isBtnSub;
        mChangePersonInfoParams.listBeforeFiles = listBeforeFiles;
        mChangePersonInfoParams.listAfterFiles = listAfterFiles;
        mChangePersonInfoParams.listFiles = listFiles;

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, CommonBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if (mActivity == null) return;
                if (commonBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(commonBean.message);
                } else if (commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // The retry reuses the captured date and lists, so the refreshed
                            // request carries the same corrective values.
                            saveOrCommitChangeStepsInfo(id, correctiveId, feedbackDescr, plancompleteDate, isBtnSub,
                                    listBeforeFiles, listAfterFiles, listFiles, task, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(commonBean.message);
                }
            }
        };

        // Always sent to Urls.RISK_MANAGER_SAVE_CHANGE_PERSON, whatever isBtnSub holds.
        sendAsyncRequest(Urls.RISK_MANAGER_SAVE_CHANGE_PERSON,
                JsonEncodeUtil.encode(mChangePersonInfoParams), CommonBean.class, callback);
    }

    /**
     * 审核复审
     *
     * @param id
     * @param correctiveId
     * @param nodeId
     * @param feedbackDescr
     * @param plancompleteDate
     * @param isBtnSub
     * @param isSuccess
     * @param corrAuditDate
     * @param corrAuditRemarks
     * @param listFiles
     * @param taskProcess
     * @param responseResult
     */
    public void saveOrCommitAuditChangeInfo(final String id, final String correctiveId, final String nodeId,
                                            final String feedbackDescr,
                                            final Date plancompleteDate,
                                            final String isBtnSub,
                                            final String isSuccess, final Date corrAuditDate,
                                            final String corrAuditRemarks,
                                            final List<FilesBean> listFiles,
                                            final String taskProcess,
                                            final ResponseResult responseResult) {
        // Reused across audit calls. All fields the method uses are replaced below.
        if (mAuditChangeInfoParams == null) {
            mAuditChangeInfoParams = new AuditChangeInfoParams();
        }

        // The measure info carries the audit outcome: isSuccess together with the audit date and
        // remarks, plus the shared feedback, id and planned date.
        HiddenDangerMeasureInfoParams hiddenDangerMeasureInfo = new HiddenDangerMeasureInfoParams();

        hiddenDangerMeasureInfo.feedbackDescr = feedbackDescr;
        hiddenDangerMeasureInfo.id = correctiveId;
        hiddenDangerMeasureInfo.plancompleteDate = plancompleteDate;
        hiddenDangerMeasureInfo.corrAuditDate = corrAuditDate;
        hiddenDangerMeasureInfo.corrAuditRemarks = corrAuditRemarks;
        hiddenDangerMeasureInfo.isSuccess = isSuccess;

        // The corrective object receives the same values except isSuccess, so the audit outcome is
        // present only inside hiddenDangerMeasureInfo.
        RiskCorrectiveParams riskCorrectiveParams = new RiskCorrectiveParams();

        riskCorrectiveParams.feedbackDescr = feedbackDescr;
        riskCorrectiveParams.id = correctiveId;
        riskCorrectiveParams.plancompleteDate = plancompleteDate;
        riskCorrectiveParams.corrAuditDate = corrAuditDate;
        riskCorrectiveParams.corrAuditRemarks = corrAuditRemarks;

        TaskParams taskParams = new TaskParams();
        TaskProcessParams taskProcessParams = new TaskProcessParams();
        taskProcessParams.id = taskProcess;
        taskParams.taskProcess = taskProcessParams;

        mAuditChangeInfoParams.task = taskParams;
        mAuditChangeInfoParams.hiddenDangerMeasureInfo = hiddenDangerMeasureInfo;

        // Here nodeId is sent as taskProcessCreateBy.id. checkRiskDetail sends its nodeId as
        // correctiveInfo.userRectifihead.id instead.
        CommonParams taskProcessCreateBy = new CommonParams();
        taskProcessCreateBy.id = nodeId;

        mAuditChangeInfoParams.id = id;
        mAuditChangeInfoParams.correctiveInfo = riskCorrectiveParams;
        mAuditChangeInfoParams.isBtnSub = isBtnSub;
        mAuditChangeInfoParams.listFiles = listFiles;
        mAuditChangeInfoParams.taskProcessCreateBy = taskProcessCreateBy;

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, CommonBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if (mActivity == null) return;
                if (commonBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(commonBean.message);
                } else if (commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // Retries with all twelve captured arguments, so the audit decision
                            // and dates are resubmitted unchanged after a token refresh.
                            saveOrCommitAuditChangeInfo(id, correctiveId, nodeId, feedbackDescr, plancompleteDate,
                                    isBtnSub, isSuccess, corrAuditDate, corrAuditRemarks, listFiles,
                                    taskProcess, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(commonBean.message);
                }
            }
        };

        // Always sent to Urls.RISK_MANAGER_CHANGE_AUDIT, for both save and commit.
        sendAsyncRequest(Urls.RISK_MANAGER_CHANGE_AUDIT,
                JsonEncodeUtil.encode(mAuditChangeInfoParams),
                CommonBean.class, callback);
    }

    /**
     * 重新登记
     *
     * @param id
     * @param responseResult
     */
    public void reject(final String id, final ResponseResult responseResult) {
        // Only the record id is sent. The params object holds nothing else, so an id from an
        // earlier call is always overwritten.
        if (mRejectParams == null) {
            mRejectParams = new CommonParams();
        }
        mRejectParams.id = id;

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, CommonBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if (mActivity == null) return;
                if (commonBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Success passes the server's message text, as for the other CommonBean
                    // replies.
                    responseResult.resSuccess(commonBean.message);
                } else if (commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // After a refresh the same id is rejected again. A reject that already
                            // took effect server-side before the expiry reply is not checked for
                            // here.
                            reject(id, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(commonBean.message);
                }
            }
        };

        sendAsyncRequest(Urls.RISK_MANAGER_REJECT,
                JsonEncodeUtil.encode(mRejectParams),
                CommonBean.class, callback);
    }

    /**
     * 删除数据
     *
     * @param id
     * @param responseResult
     */
    public void deleteData(final String id, final ResponseResult responseResult) {
        // Its own CommonParams, separate from mRejectParams, so the two id-only requests never
        // share an instance.
        if (mDeleteParams == null) {
            mDeleteParams = new CommonParams();
        }
        mDeleteParams.id = id;

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, CommonBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if (mActivity == null) return;
                if (commonBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(commonBean.message);
                } else if (commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // Retries the delete with the same id once the token has been
                            // refreshed.
                            deleteData(id, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(commonBean.message);
                }
            }
        };

        sendAsyncRequest(Urls.RISK_MANAGER_DATA_DELETE,
                JsonEncodeUtil.encode(mDeleteParams),
                CommonBean.class, callback);
    }

    /**
     * Deletes a delay application. The application id goes at the top level and flowId is wrapped
     * as flow.id in a fresh CommonUserIdParams on every call. Replies follow the same retCode
     * handling as the other CommonBean requests.
     */
    public void deleteDelayApplyData(final String id, final String flowId, final ResponseResult responseResult) {
        if (mDeleteDelayApplyParams == null) {
            mDeleteDelayApplyParams = new DeleteDelayApplyParams();
        }
        mDeleteDelayApplyParams.id = id;
        CommonUserIdParams flow = new CommonUserIdParams();
        flow.id = flowId;
        mDeleteDelayApplyParams.flow = flow;

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, CommonBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if (mActivity == null) return;
                if (commonBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(commonBean.message);
                } else if (commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // Retries with both captured ids, so the refreshed request targets the
                            // same application and flow.
                            deleteDelayApplyData(id, flowId, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(commonBean.message);
                }
            }
        };

        sendAsyncRequest(Urls.RISK_DELAY_DELETE,
                JsonEncodeUtil.encode(mDeleteDelayApplyParams),
                CommonBean.class, callback);
    }

    /**
     * 查询图形统计
     *
     * @param chartType
     * @param year
     * @param startDate
     * @param endDate
     * @param officeId
     * @param addressId
     * @param responseResult
     */
    public void checkGraphStatistic(final String chartType, final String year,
                                    final String startDate, final String endDate,
                                    final String officeId, final String addressId,
                                    final ResponseResult responseResult) {
        // Reused statistic params. All six filters are reassigned below, so no filter from an
        // earlier chart query survives.
        if (mGraphStaticParams == null) {
            mGraphStaticParams = new GraphStaticParams();
        }

        CommonParams office = new CommonParams();
        CommonParams address = new CommonParams();

        office.id = officeId;
        address.id = addressId;

        // Argument names differ from field names: chartType is sent as chartTypeSel, year as
        // yearTypeSel, and startDate as happenDate.
        mGraphStaticParams.chartTypeSel = chartType;
        mGraphStaticParams.yearTypeSel = year;
        mGraphStaticParams.happenDate = startDate;
        mGraphStaticParams.endDate = endDate;
        mGraphStaticParams.office = office;
        mGraphStaticParams.address = address;

        HttpResponseCallback<ChartStatisticResultBean> callback = new HttpResponseCallback<ChartStatisticResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, ChartStatisticResultBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, ChartStatisticResultBean graphStaticBean) {
                if (mActivity == null) return;
                if (graphStaticBean.retCode.equals(Constant.RETCODE_OK)) {
                    // The chart data comes from result in ChartStatisticResultBean and is passed
                    // on without transformation.
                    responseResult.resSuccess(graphStaticBean.result);
                } else if (graphStaticBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            checkGraphStatistic(chartType, year, startDate, endDate, officeId,
                                    addressId, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(graphStaticBean.message);
                }
            }
        };

        sendAsyncRequest(Urls.RISK_STATISTIC,
                JsonEncodeUtil.encode(mGraphStaticParams),
                ChartStatisticResultBean.class, callback);
    }

    /**
     * 下载表格
     *
     * @param id
     * @param type
     * @param code
     * @param name
     * @param officeId
     * @param addressId
     * @param baseHTroubleTypeId
     * @param happenDate
     * @param status
     * @param endDate
     * @param severity
     * @param responseResult
     */
    public void downloadFile(final String id, final String type, final String code, final String name, String officeId,
                             String addressId, String baseHTroubleTypeId, final String happenDate, final int status,
                             final String endDate, final String severity, final ResponseResult responseResult) {
        // Reused download params. Every filter is reassigned on each call, together with id and
        // type.
        if (mDownloadFileParams == null) {
            mDownloadFileParams = new DownloadFileParams();
        }

        CommonParams office = new CommonParams();
        CommonParams address = new CommonParams();
        // The trouble-type id is sent under strackingtype here, while getRiskManagerList sends the
        // same argument as baseHTroubleType. Each endpoint expects its own key.
        CommonParams strackingtype = new CommonParams();

        office.id = officeId;
        address.id = addressId;
        strackingtype.id = baseHTroubleTypeId;

        mDownloadFileParams.id = id;
        mDownloadFileParams.type = type;
        mDownloadFileParams.office = office;
        mDownloadFileParams.address = address;
        mDownloadFileParams.strackingtype = strackingtype;
        mDownloadFileParams.happenDate = happenDate;
        // status is an int, like the list query's, so it is always present in the body. There is
        // no null to signal that the filter is absent.
        mDownloadFileParams.status = status;
        mDownloadFileParams.endDate = endDate;
        mDownloadFileParams.code = code;
        mDownloadFileParams.name = name;
        mDownloadFileParams.severity = severity;

        HttpResponseCallback<DownloadResultBean> callback = new HttpResponseCallback<DownloadResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, DownloadResultBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, DownloadResultBean downloadResultBean) {
                if (mActivity == null) return;
                if (downloadResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    // The DownloadResultBean result is handed back rather than a file. What it
                    // holds is defined by that bean, and this method writes nothing to disk.
                    responseResult.resSuccess(downloadResultBean.result);
                } else if (downloadResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // officeId, addressId and baseHTroubleTypeId are not declared final
                            // but are never reassigned, so the retry can capture them.
                            downloadFile(id, type, code, name, officeId, addressId,
                                    baseHTroubleTypeId, happenDate, status, endDate, severity,
                                    responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(downloadResultBean.message);
                }
            }
        };

        sendAsyncRequest(Urls.RISK_MANAGER_DOWNLOAD_FILE,
                JsonEncodeUtil.encode(mDownloadFileParams),
                DownloadResultBean.class, callback);
    }

    /**
     * 下载图表
     *
     * @param chartTypeSel
     * @param yearTypeSel
     * @param startDate
     * @param endDate
     * @param officeId
     * @param addressId
     * @param responseResult
     */
    public void downloadStatisticFile(final String chartTypeSel, final String yearTypeSel,
                                      final String startDate, final String endDate,
                                      String officeId, String addressId,
                                      final ResponseResult responseResult) {
        // Reused statistic-download params. The filters are reassigned on every call.
        if (mDownloadStatisticFileParams == null) {
            mDownloadStatisticFileParams = new DownloadStatisticFileParams();
        }

        // office uses CommonSimpleBean, which also has a name field, whereas address stays a
        // CommonParams. The two wrappers have different shapes in the body.
        CommonSimpleBean office = new CommonSimpleBean();
        CommonParams address = new CommonParams();

        office.id = officeId;
        office.name = "";
        address.id = addressId;

        // startDate is sent as happenDate and endDate as endDate, matching the field names used by
        // checkGraphStatistic.
        mDownloadStatisticFileParams.chartTypeSel = chartTypeSel;
        mDownloadStatisticFileParams.yearTypeSel = yearTypeSel;
        mDownloadStatisticFileParams.happenDate = startDate;
        mDownloadStatisticFileParams.endDate = endDate;
        mDownloadStatisticFileParams.chartTypeSel = chartTypeSel;
        mDownloadStatisticFileParams.chartTypeSel = chartTypeSel;
        mDownloadStatisticFileParams.office = office;
        mDownloadStatisticFileParams.address = address;

        HttpResponseCallback<DownloadResultBean> callback = new HttpResponseCallback<DownloadResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, DownloadResultBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, DownloadResultBean downloadResultBean) {
                if (mActivity == null) return;
                if (downloadResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Passes on the result of DownloadResultBean, as downloadFile does.
                    responseResult.resSuccess(downloadResultBean.result);
                } else if (downloadResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            downloadStatisticFile(chartTypeSel, yearTypeSel, startDate, endDate,
                                    officeId, addressId, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(downloadResultBean.message);
                }
            }
        };

        sendAsyncRequest(Urls.RISK_MANAGER_STATISTIC_DOWNLOAD,
                JsonEncodeUtil.encode(mDownloadStatisticFileParams),
                DownloadResultBean.class, callback);
    }

    /**
     * 获取风险排查项目列表
     *
     * @param responseResult
     */
    public void getProjrctList(final ResponseResult responseResult) {
        // Takes no filters, so no params field is needed and only the callback is built.
        HttpResponseCallback<ProjectListResultBean> callback = new HttpResponseCallback<ProjectListResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, ProjectListResultBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, ProjectListResultBean projectListResultBean) {
                if (mActivity == null) return;
                if (projectListResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(projectListResultBean.result);
                } else if (projectListResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // Retry after refresh simply repeats the parameterless request.
                            getProjrctList(responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(projectListResultBean.message);
                }
            }
        };
        // Uses the overload that takes an explicit HTTP method and no body: a POST to the project
        // list endpoint.
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.RISK_INVESTIGATION_PROJECT_LIST,
                ProjectListResultBean.class, callback);
    }

    /**
     * 获取风险排查现场状态列表
     *
     * @param responseResult
     */
    public void getSceneStatusList(final ResponseResult responseResult) {
        // Same shape as getProjrctList: no parameters, only a callback.
        HttpResponseCallback<SceneStatusListResultBean> callback = new HttpResponseCallback<SceneStatusListResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, SceneStatusListResultBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, SceneStatusListResultBean sceneStatusListResultBean) {
                if (mActivity == null) return;
                if (sceneStatusListResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(sceneStatusListResultBean.result);
                } else if (sceneStatusListResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            getSceneStatusList(responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(sceneStatusListResultBean.message);
                }
            }
        };
        // POST with no body, using the explicit-method overload.
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.RISK_INVESTIGATION_SCENE_STATUS,
                SceneStatusListResultBean.class, callback);
    }

    /**
     * 提交风险排查数据
     *
     * @param list
     * @param responseResult
     */
    public void commitRiskInvestigationData(
            final List<RiskInvestigationDataInfoParams> list,
            final ResponseResult responseResult) {
        // Wrapper reused across commits. Only its list is reassigned.
        if (mRiskInvestigationDataParams == null) {
            mRiskInvestigationDataParams = new RiskInvestigationDataParams();
        }

        // The caller's list is attached as given. A null or empty list is sent without a check,
        // and the server decides how to answer.
        mRiskInvestigationDataParams.list = list;

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, CommonBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if (mActivity == null) return;
                if (commonBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(commonBean.message);
                } else if (commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // The retry resends the same list object, so any changes the caller
                            // made to it in the meantime are included.
                            commitRiskInvestigationData(list, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(commonBean.message);
                }
            }
        };
        sendAsyncRequest(Urls.RISK_INVESTIGATION_COMMIT_DATA,
                JsonEncodeUtil.encode(mRiskInvestigationDataParams),
                CommonBean.class, callback);
    }

    /**
     * 上传图片
     *
     * @param path
     * @param subDir
     * @param sqe
     * @param responseResult
     */
    public void uploadFile(final String path, final String subDir, final int sqe, final ResponseResult responseResult) {
        // A fresh FormParam on every call, so concurrent uploads never share form fields.
        FormParam param = new FormParam();
        // The file type is fixed for this method. Every upload goes out labeled "images", whatever
        // the file at path is.
        param.fileType = "images";
        param.subDir = subDir;
        // userId is read from the static Constant.USER_ID when the call is made, so it reflects
        // whichever user is stored there at that moment.
        param.userId = Constant.USER_ID;
        // sqe is a caller-supplied int sent in the form data.
        param.sqe = sqe;

        HttpResponseCallback<UploadFileResultBean> callback = new HttpResponseCallback<UploadFileResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, UploadFileResultBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, UploadFileResultBean uploadFileResultBean) {
                if (mActivity == null) return;
                if (uploadFileResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    // The upload result is passed on as is. The caller can use the sqe it passed
                    // in to match concurrent replies.
                    responseResult.resSuccess(uploadFileResultBean.result);
                } else if (uploadFileResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // The retry rebuilds the FormParam and a new File from the same path,
                            // so the file is read again from disk.
                            uploadFile(path, subDir, sqe, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(uploadFileResultBean.message);
                }
            }
        };
        // The form fields are serialized with JSON.toJSONString instead of JsonEncodeUtil and sent
        // together with the file. new File(path) throws NullPointerException for a null path
        // before any request is made.
        sendAsyncRequest(Urls.UPLOAD_FILE,
                JSON.toJSONString(param), new File(path), UploadFileResultBean.class, callback);
    }

    /**
     * 确认当前延期信息
     *
     * @param id
     * @param taskProcessId
     * @param responseResult
     */
    public void getRiskDelayInfo(final String id, final String taskProcessId, final ResponseResult responseResult) {
        // Reused across delay-info calls. The method sets id, operType, correctiveInfo and task
        // each time.
        if (mRiskDelayInfoParams == null) {
            mRiskDelayInfoParams = new RiskDelayInfoParams();
        }

        mRiskDelayInfoParams.id = id;
        // operType and correctiveInfo.id are fixed strings assigned on every call. They do not
        // come from any argument, so callers cannot vary them.
        mRiskDelayInfoParams.operType = "2";
        CommonIdBean correctiveInfo = new CommonIdBean();
        correctiveInfo.id = "1";
        mRiskDelayInfoParams.correctiveInfo = correctiveInfo;

        TaskParams taskParams = new TaskParams();
        TaskProcessParams taskProcess = new TaskProcessParams();

        // The task-process id is nested as task.taskProcess.id, the same shape the other
        // task-bound requests use.
        taskProcess.id = taskProcessId;
        taskParams.taskProcess = taskProcess;

        mRiskDelayInfoParams.task = taskParams;

        HttpResponseCallback<DelayApplyResultBean> callback = new HttpResponseCallback<DelayApplyResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, DelayApplyResultBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, DelayApplyResultBean delayApplyResultBean) {
                if (mActivity == null) return;
                if (delayApplyResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Passes the DelayApplyResultBean result, the same bean type
                    // getRiskDelayDetail uses.
                    responseResult.resSuccess(delayApplyResultBean.result);
                } else if (delayApplyResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            getRiskDelayInfo(id, taskProcessId, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(delayApplyResultBean.message);
                }
            }
        };

        sendAsyncRequest(Urls.RISK_DELAY_INFO,
                JsonEncodeUtil.encode(mRiskDelayInfoParams),
                DelayApplyResultBean.class, callback);
    }

    /**
     * Fetches delay details from Urls.RISK_DELAY_DETAIL. Unlike getRiskDelayInfo, it builds a new
     * DelayInfoParams on every call and keeps no state in a field. Only id and task.taskProcess.id
     * are set, and there are no fixed operType or correctiveInfo values.
     */
    public void getRiskDelayDetail(final String id, final String taskProcessId, final ResponseResult responseResult) {
        DelayInfoParams delayInfoParams = new DelayInfoParams();
        TaskParams task = new TaskParams();
        TaskProcessParams taskProcess = new TaskProcessParams();

        taskProcess.id = taskProcessId;
        task.taskProcess = taskProcess;

        delayInfoParams.id = id;
        delayInfoParams.task = task;

        HttpResponseCallback<DelayApplyResultBean> callback = new HttpResponseCallback<DelayApplyResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, DelayApplyResultBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, DelayApplyResultBean delayApplyResultBean) {
                if (mActivity == null) return;
                if (delayApplyResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(delayApplyResultBean.result);
                } else if (delayApplyResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // Retries with the same two ids after a token refresh.
                            getRiskDelayDetail(id, taskProcessId, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(delayApplyResultBean.message);
                }
            }
        };

        sendAsyncRequest(Urls.RISK_DELAY_DETAIL,
                JsonEncodeUtil.encode(delayInfoParams),
                DelayApplyResultBean.class, callback);
    }

    /**
     * 风险延期
     *
     * @param id
     * @param riskId
     * @param applyId
     * @param code
     * @param status
     * @param riskName
     * @param audituserId
     * @param isBtnSub
     * @param isRejected
     * @param delayDate
     * @param reason
     * @param audituserAdvice
     * @param taskProcessId
     * @param responseResult
     */
    public void delayApply(final String id, final String riskId, final String applyId,
                           final String code, final String status, final String riskName,
                           final String audituserId, final String isBtnSub, final String isRejected,
                           final String delayDate, final String reason, final String audituserAdvice,
                           final String taskProcessId,
                           final ResponseResult responseResult) {
        // Reused delay-apply params. All listed fields and nested objects are reassigned on each
        // call.
        if (mDelayApplyParams == null) {
            mDelayApplyParams = new DelayApplyParams();
        }
        mDelayApplyParams.id = id;
        mDelayApplyParams.audituserId = audituserId;
        mDelayApplyParams.status = status;
        mDelayApplyParams.isBtnSub = isBtnSub;
        mDelayApplyParams.isRejected = isRejected;
        // delayDate is a String here, while the corrective methods take Date values. The caller
        // supplies the exact text format.
        mDelayApplyParams.delayDate = delayDate;
        mDelayApplyParams.reason = reason;
        mDelayApplyParams.audituserAdvice = audituserAdvice;

        // riskId, code and riskName describe the hazard the delay is for. They are nested under
        // hiddendanger rather than sent at the top level, where id holds the application's own id.
        HiddendangerParams hiddendangerParams = new HiddendangerParams();
        hiddendangerParams.id = riskId;
        hiddendangerParams.code = code;
        hiddendangerParams.name = riskName;
        mDelayApplyParams.hiddendanger = hiddendangerParams;

        // applyId is sent as createBy.id, inside a CommonSimpleBean rather than a CommonParams.
        CommonSimpleBean createBy = new CommonSimpleBean();
        createBy.id = applyId;
        mDelayApplyParams.createBy = createBy;

        TaskParams taskParams = new TaskParams();
        TaskProcessParams taskProcess = new TaskProcessParams();
        taskProcess.id = taskProcessId;
        taskParams.taskProcess = taskProcess;
        mDelayApplyParams.task = taskParams;

        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, CommonBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if (mActivity == null) return;
                if (commonBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(commonBean.message);
                } else if (commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // The retry passes all thirteen captured values in the original order.
                            // Several are adjacent Strings, so that order must match the signature
                            // exactly.
                            delayApply(id, riskId, applyId, code, status, riskName, audituserId, isBtnSub,
                                    isRejected, delayDate, reason, audituserAdvice, taskProcessId, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(commonBean.message);
                }
            }
        };

        sendAsyncRequest(Urls.RISK_DELAY_APPLY,
                JsonEncodeUtil.encode(mDelayApplyParams),
                CommonBean.class, callback);
    }

    /**
     * 查看风险延期申请列表
     *
     * @param pageNo
     * @param pageSize
     * @param responseResult
     */
    public void checkDelayApplyList(final int pageNo, final int pageSize, final ResponseResult responseResult) {
        // Reused paging params. Only pageNo and pageSize are assigned.
        if (mDelayApplyListParams == null) {
            mDelayApplyListParams = new DelayApplyListParams();
        }

        mDelayApplyListParams.pageNo = pageNo;
        mDelayApplyListParams.pageSize = pageSize;

        HttpResponseCallback<DelayApplyListResultBean> callback = new HttpResponseCallback<DelayApplyListResultBean>() {
            @Override
            public void onFailure(int statusCode, String errorMsg, DelayApplyListResultBean failureBean) {
                if (mActivity == null) return;
                responseResult.resFailure(errorMsg);
            }

            @Override
            public void onSuccess(int statusCode, DelayApplyListResultBean delayApplyListResultBean) {
                if (mActivity == null) return;
                if (delayApplyListResultBean.retCode.equals(Constant.RETCODE_OK)) {
                    // Passes the page result from DelayApplyListResultBean.
                    responseResult.resSuccess(delayApplyListResultBean.result);
                } else if (delayApplyListResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // 刷新token
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {

                        @Override
                        public void resSuccess(Object obj) {
                            // Unlike the other methods, the refresh callbacks here check mActivity
                            // again. A refresh that finishes after it became null neither retries
                            // nor reports.
                            if (mActivity == null) return;
                            checkDelayApplyList(pageNo, pageSize, responseResult);
                        }

                        @Override
                        public void resFailure(String message) {
                            if (mActivity == null) return;
                            responseResult.resFailure(message);
                        }
                    });
                } else {
                    responseResult.resFailure(delayApplyListResultBean.message);
                }
            }
        };

        // The body is encoded from the shared paging params during this call, so a later call with
        // another page does not change this request.
        sendAsyncRequest(Urls.RISK_DELAY_LIST, JsonEncodeUtil.encode(mDelayApplyListParams),
                DelayApplyListResultBean.class, callback);
    }

}
