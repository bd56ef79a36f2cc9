/*
 * Builds and sends the network calls behind an accident workflow: reporting, listing and detailing
 * accidents, loading lookup lists, survey-leader and corrective-step submissions, share and notice
 * persons, delay applications, audit changes, statistics and downloads. Most methods copy their
 * arguments into a params object, JSON-encode it with JsonEncodeUtil and pass it to the inherited
 * sendAsyncRequest with a typed HttpResponseCallback. Each callback ignores the reply once
 * mActivity is null, hands back the result or message on the OK code, and on the token-overdue
 * code refreshes the token through UserModel, then calls the same method again with the same
 * arguments.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.nornerio.jobsafety.bean.AccidentCommonResultBean;
import com.nornerio.jobsafety.bean.AccidentDetailInfoResultBean;
import com.nornerio.jobsafety.bean.AccidentEventResultBean;
import com.nornerio.jobsafety.bean.AccidentTypeResultBean;
import com.nornerio.jobsafety.bean.ChartStatisticResultBean;
import com.nornerio.jobsafety.bean.CommonBean;
import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.DelayApplyListResultBean;
import com.nornerio.jobsafety.bean.DelayApplyResultBean;
import com.nornerio.jobsafety.bean.DownloadResultBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.HurtPartResultBean;
import com.nornerio.jobsafety.bean.JobTypeResultBean;
import com.nornerio.jobsafety.bean.LessNotifyBean;
import com.nornerio.jobsafety.bean.LessonNoticePersonResultBean;
import com.nornerio.jobsafety.bean.OSHATypeResultBean;
import com.nornerio.jobsafety.bean.RootAnalysisBean;
import com.nornerio.jobsafety.bean.SurveyInfoBean;
import com.nornerio.jobsafety.bean.TimeChainInfoBean;
import com.nornerio.jobsafety.bean.TreeResutBean;
import com.nornerio.jobsafety.bean.WoundedInfoBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.AccidentAuditChangeInfoParams;
import com.nornerio.jobsafety.params.AccidentDelayApplyParams;
import com.nornerio.jobsafety.params.AccidentDelayInfoParams;
import com.nornerio.jobsafety.params.AccidentDetailParams;
import com.nornerio.jobsafety.params.AccidentEventDelayParams;
import com.nornerio.jobsafety.params.AccidentEventListParams;
import com.nornerio.jobsafety.params.AccidentEventParams;
import com.nornerio.jobsafety.params.AnnouncePersonParams;
import com.nornerio.jobsafety.params.CommonInfoParams;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.params.CommonUserIdParams;
import com.nornerio.jobsafety.params.CorrectInfoParams;
import com.nornerio.jobsafety.params.CorrectiveInfoParams;
import com.nornerio.jobsafety.params.CorrectiveParams;
import com.nornerio.jobsafety.params.DelayApplyListParams;
import com.nornerio.jobsafety.params.DelayInfoParams;
import com.nornerio.jobsafety.params.DownloadFileParams;
import com.nornerio.jobsafety.params.DownloadStatisticFileParams;
import com.nornerio.jobsafety.params.GetAccidentTypeParams;
import com.nornerio.jobsafety.params.GraphStaticParams;
import com.nornerio.jobsafety.params.HurtNatureListParams;
import com.nornerio.jobsafety.params.HurtPartListParams;
import com.nornerio.jobsafety.params.JobTypeParams;
import com.nornerio.jobsafety.params.LessNotifyParams;
import com.nornerio.jobsafety.params.OSHATypeParams;
import com.nornerio.jobsafety.params.RejectParams;
import com.nornerio.jobsafety.params.SaveAnnouncePersonParams;
import com.nornerio.jobsafety.params.StepsInfoSaveOrCommitParams;
import com.nornerio.jobsafety.params.SurveryLeaderOpeParams;
import com.nornerio.jobsafety.params.TaskParams;
import com.nornerio.jobsafety.params.TaskProcessParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.http.model.HttpModel;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.LogUtil;

import java.util.Date;
import java.util.List;

/**
 * Holds one reusable params object per request kind, so repeated calls of the same method
 * overwrite the same instance instead of allocating a new one. The JSON string is taken from that
 * instance before sendAsyncRequest is called, and a Java string cannot change afterwards, so a
 * later call refilling the instance does not alter a request that has already been encoded.
 */
public class AccidentModel extends BaseModel {

    /**
     * Created on first use by saveOrReportAccidentEvent and refilled on every call; every field
     * that method sets is reassigned each time, so values from an earlier report are replaced
     * rather than merged.
     */
    private AccidentEventParams mAccidentEventParams;   //事故信息params
    private AccidentDetailParams mAccidentDetialParams;   //事故信息详细信息params
    private AccidentEventListParams mAccidentEventListParams;   //事故信息列表params
    /**
     * Used by saveOrCommitChangeSteps, the largest payload in this class: the accident header
     * fields plus survey info, time chain, root analysis, corrective items, files and the notice
     * settings.
     */
    private CorrectInfoParams mCorrectInfoParams;   //检查组长修订事故信息params
    /**
     * Same params class as mAccidentEventParams but a separate instance owned by
     * notifySurveyLeader, so a notify call and a save or report call never overwrite each other's
     * fields; this one additionally carries isExternal, groupLeaderUser, externalInfo and
     * lessNotify.
     */
    private AccidentEventParams mSurveyLeaderParams;   //调查组长信息提交通知params
    private StepsInfoSaveOrCommitParams mStepsInfoSaveOrCommitParams;   //变更步骤中的实施责任人保存或提交params
    /**
     * Filled only by surveyLeaderSaveOrCommit, which sends the record id and the survey-stage data
     * without any accident header fields.
     */
    private SurveryLeaderOpeParams mSurveryLeaderOpeParams;   //调查组长保存或提交params
    /**
     * Used only by deleteData; deleteAnnouncePerson builds its own fresh CommonParams instead, so
     * the two delete calls never share an id holder.
     */
    private CommonParams mDeleteParams;   //删除params
    private RejectParams mRejectParams;   //驳回params
    private SaveAnnouncePersonParams mSaveAnnouncePersonParams;   //分享人保存params
    /**
     * Filled by saveOrCommitAuditChangeInfo, whose url is chosen by the caller, so this one object
     * serves every endpoint that method is pointed at.
     */
    private AccidentAuditChangeInfoParams mAuditChangeInfoParams;   //措施项变更审核保存或提交params
    private AccidentDelayInfoParams mAccidentDelayInfoParams;   //延期详细信息params
    private AccidentDelayApplyParams mDelayApplyParams;   //延期申请params
    private JobTypeParams mJobTypeParams; // 岗位类型params
    private OSHATypeParams mOshaTypeParams; // 职业安康类型params
    private HurtPartListParams mHurtPartListParams; // 受损部位params
    private HurtNatureListParams mHurtNatureListParams; // 受损性质params
    private GetAccidentTypeParams mGetAccidentTypeParams; // 事故类型params
    private DelayApplyListParams mDelayApplyListParams; // 延期申请记录params
    private DownloadFileParams mDownloadParams; // 文件下载params
    private DownloadStatisticFileParams mDownloadStatisticFileParams; // 统计文件下载params
    private GraphStaticParams mGraphStaticParams; // 图表检查params

    /**
     * Passes the activity to BaseModel; the callbacks below read mActivity to decide whether a
     * reply is still delivered, and every token refresh builds its UserModel from it.
     */
    public AccidentModel(Activity activity) {
        super(activity);
    }

    /**
     * 保存或上报事故信息
     * @param url 请求地址（保存或上报）
     * @param id 主键
     * @param code 事故编号
     * @param companyname 公司名称
     * @param name 事故名称
     * @param happenAddress 事发地址
     * @param happenDate 发生日期
     * @param actualSeverity 实际ＳＳ等级
     * @param potentialSeverity 潜在ＳＳ等级
     * @param isInjuries 是否伤人
     * @param remarks 备注
     * @param isBtnSub 保存上报
     * @param officeId 公司id
     * @param happenAddressId 地址id
     * @param accidentTypeId 事故类型id
     * @param jobTypeId 岗位id
     * @param oshaTypeId 职业安康类型id
     * @param auditUserId 审核人id
     * @param listWPeople 受伤人员信息list
     * @param listFiles 文件list
     * @param initReperId 初始上报人id
     * @param initRepoteName 初始上报人名称
     * @param responseResult 回调结果
     */
    public void saveOrReportAccidentEvent(final String url, final String id, final String code,
                                   final String companyname, final String name, final String happenAddress,
                                   final Date happenDate, final String actualSeverity, final String potentialSeverity, final String isInjuries,
                                   final String remarks, final String isBtnSub, final String officeId, final String happenAddressId,
                                   final String accidentTypeId, final String jobTypeId, final String oshaTypeId,
                                   final String auditUserId, final List<WoundedInfoBean> listWPeople,
                                   final List<FilesBean> listFiles,
                                   final String initReperId, final String initRepoteName, final ResponseResult responseResult) {
        // Lazy creation: the first call allocates the params object and later calls reuse it,
        // overwriting the fields assigned below.
        if(mAccidentEventParams == null)
            mAccidentEventParams = new AccidentEventParams();
        // Each related entity is sent as a small nested object holding only its id, so officeId
        // "o1" becomes an office object whose id is "o1"; a null argument leaves that nested id
        // null rather than removing the object from the params.
        CommonParams office = new CommonParams();
        office.id = officeId;
        CommonParams address = new CommonParams();
        address.id = happenAddressId;
        CommonParams accidentType = new CommonParams();
        accidentType.id = accidentTypeId;
        CommonParams jobtype = new CommonParams();
        jobtype.id = jobTypeId;
        CommonParams oshatype = new CommonParams();
        oshatype.id = oshaTypeId;
        CommonParams auditUser = new CommonParams();
        auditUser.id = auditUserId;
        // The initial reporter is the only reference in this payload that carries both id and
        // name, which is why it uses CommonInfoParams instead of CommonParams.
        CommonInfoParams initUser = new CommonInfoParams();
        initUser.id = initReperId;
        initUser.name = initRepoteName;

        // Plain fields are copied straight across; happenDate stays a Date and is formatted by
        // JsonEncodeUtil during encoding, not here.
        mAccidentEventParams.id = id;
        mAccidentEventParams.code = code;
        mAccidentEventParams.companyname = companyname;
        mAccidentEventParams.name = name;
        mAccidentEventParams.happenAddress = happenAddress;
        mAccidentEventParams.actualSeverity = actualSeverity;
        mAccidentEventParams.potentialSeverity = potentialSeverity;
        mAccidentEventParams.isInjuries = isInjuries;
        mAccidentEventParams.remarks = remarks;
        mAccidentEventParams.isBtnSub = isBtnSub;
        mAccidentEventParams.office = office;
        mAccidentEventParams.address = address;
        mAccidentEventParams.happenDate = happenDate;
        mAccidentEventParams.accidenttype = accidentType;
        mAccidentEventParams.jobtype = jobtype;
        mAccidentEventParams.oshatype = oshatype;
        mAccidentEventParams.auditUser = auditUser;
        mAccidentEventParams.listWPeople = listWPeople;
        mAccidentEventParams.listFiles = listFiles;
        mAccidentEventParams.initUser = initUser;

        // Encoding happens once per call, right after the params are filled; a resend after a
        // token refresh goes back through this method and re-encodes from the original arguments
        // rather than reusing this string.
        String params = JsonEncodeUtil.encode(mAccidentEventParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<CommonBean>() {
            // Transport-level failure: the HTTP layer's message goes to the caller unchanged and
            // the bean argument is not read.
            @Override
            public void onFailure(int statusCode, String msg, CommonBean accidentResultBean) {
                // Once mActivity is null the reply is dropped and responseResult is never called,
                // so a caller must not count on a callback arriving in that case.
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean accidentResultBean) {
                if(mActivity == null)
                    return;
                // Three outcomes: the OK code passes the server message to resSuccess, the
                // token-overdue code triggers a refresh and resend, and any other code goes to
                // resFailure with the server's message.
                if(accidentResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(accidentResultBean.message);
                else if(accidentResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // A new UserModel is built for each refresh from the same activity, and
                    // refreshToken reports back through its own ResponseResult rather than the
                    // caller's.
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends with every original argument, including the caller-chosen
                            // url, so a report stays a report after the refresh; if the server
                            // answers token-overdue again, the same refresh-and-resend cycle runs
                            // again.
                            saveOrReportAccidentEvent(url, id, code, companyname, name, happenAddress,
                                    happenDate, actualSeverity, potentialSeverity, isInjuries,
                                    remarks, isBtnSub, officeId, happenAddressId, accidentTypeId, jobTypeId, oshaTypeId,
                                    auditUserId, listWPeople, listFiles, initReperId, initRepoteName, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            // A failed refresh ends the call: the refresh's message goes to the
                            // caller and no resend is made.
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(accidentResultBean.message);

            }
        };
        // Body-carrying overload of sendAsyncRequest: url, JSON string, the class to parse the
        // reply into, and the callback.
        sendAsyncRequest(url, params, CommonBean.class, responseCallback);
    }

    /**
     * 获取事故信息详情
     * @param id 事故信息id
     * @param status 事故状态
     * @param nodeId 措施项负责人id
     * @param taskProcessId 流程id
     * @param responseResult 回调结果
     */
    public void getAccidentInfoDetail(final String id, final String status, final String nodeId,
                                      final String taskProcessId, final ResponseResult responseResult) {
        // Lazy creation of the detail params; each call replaces its id, task and correctiveInfo.
        if(mAccidentDetialParams == null)
            mAccidentDetialParams = new AccidentDetailParams();

        // status is not a top-level field; it travels as task.taskProcess.flowStatusCode next to
        // the process id, so status "S1" with taskProcessId "p1" gives a task whose taskProcess
        // holds flowStatusCode "S1" and id "p1".
        TaskParams taskParams = new TaskParams();
        TaskProcessParams taskProcessParams = new TaskProcessParams();
        taskProcessParams.flowStatusCode = status;
        taskProcessParams.id = taskProcessId;
        taskParams.taskProcess = taskProcessParams;

        // nodeId ends up two levels deep, as correctiveInfo.userRectifihead.id; no other field of
        // correctiveInfo is set here.
        CorrectiveParams correctiveParams = new CorrectiveParams();
        CommonParams userRectifihead = new CommonParams();
        userRectifihead.id = nodeId;
        correctiveParams.userRectifihead = userRectifihead;

        // All three top-level fields are reassigned on each call, replacing the previous task and
        // correctiveInfo objects instead of editing them.
        mAccidentDetialParams.id = id;
        mAccidentDetialParams.task = taskParams;
        mAccidentDetialParams.correctiveInfo = correctiveParams;

        String url = Urls.ACCIDENT_INFO_DETAIL;
        String params = JsonEncodeUtil.encode(mAccidentDetialParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<AccidentDetailInfoResultBean>() {
            @Override
            public void onFailure(int statusCode, String msg, AccidentDetailInfoResultBean accidentDetailInfoResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, AccidentDetailInfoResultBean accidentDetailInfoResultBean) {
                if(mActivity == null)
                    return;
                // Unlike the save calls, the OK path hands over the parsed result object rather
                // than the message string.
                if(accidentDetailInfoResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(accidentDetailInfoResultBean.result);
                else if(accidentDetailInfoResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // The retry repeats the detail query with the same four keys and the
                            // same callback.
                            getAccidentInfoDetail(id, status, nodeId, taskProcessId, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else {
                    // Any code other than OK or token-overdue ends with the server's message, not
                    // the HTTP layer's.
                    responseResult.resFailure(accidentDetailInfoResultBean.message);
                }
            }
        };
        sendAsyncRequest(url, params, AccidentDetailInfoResultBean.class, responseCallback);
    }

    /**
     * 获取事故信息列表
     * @param page 页数
     * @param pageCount 数量
     * @param code 事故编号
     * @param name 事故名称
     * @param officeId 公司id
     * @param addressId 地址id
     * @param accidentTypeid 事故类型id
     * @param status 状态
     * @param happenStartDate 发生开始日期
     * @param happenEndDate 发生结束日期
     * @param responseResult 回调结果
     */
    public void getAccidentEventList(final int page, final int pageCount, final String code, final String name,
                                     final String officeId, final String addressId, final String accidentTypeid,
                                     final String status, final String happenStartDate, final String happenEndDate,
                                     final ResponseResult responseResult) {
        // Lazy creation of the list params; paging, text filters and id filters are all reassigned
        // below on every call.
        if(mAccidentEventListParams == null)
            mAccidentEventListParams = new AccidentEventListParams();
        // Paging goes straight through: page 2 with pageCount 20 sends pageNo 2 and pageSize 20;
        // nothing here checks the values, so zero or negative numbers reach the server as given.
        mAccidentEventListParams.pageNo = page;
        mAccidentEventListParams.pageSize = pageCount;
        mAccidentEventListParams.code = code;
        mAccidentEventListParams.name = name;
        mAccidentEventListParams.status = status;
        // The start of the date range goes into happenDate and the end into happenEndDate, both as
        // strings the caller has already formatted.
        mAccidentEventListParams.happenDate = happenStartDate;
        mAccidentEventListParams.happenEndDate = happenEndDate;

        // The office, address and accident-type filters are nested id objects rebuilt on every
        // call, so a filter from an earlier page request cannot survive into the next one.
        CommonParams office = new CommonParams();
        office.id = officeId;
        CommonParams address = new CommonParams();
        address.id = addressId;
        CommonParams accidenttype = new CommonParams();
        accidenttype.id = accidentTypeid;

        mAccidentEventListParams.office = office;
        mAccidentEventListParams.address = address;
        mAccidentEventListParams.accidenttype = accidenttype;

        String url = Urls.GET_ACCIDENT_EVENT_LIST;
        String params = JsonEncodeUtil.encode(mAccidentEventListParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<AccidentEventResultBean>() {

            @Override
            public void onFailure(int statusCode, String msg, AccidentEventResultBean accidentEventResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, AccidentEventResultBean accidentEventResultBean) {
                if(mActivity == null)
                    return;
                // On OK the caller receives the result object of AccidentEventResultBean as is;
                // paging within it is left to the caller.
                if(accidentEventResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(accidentEventResultBean.result);
                else if(accidentEventResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // The retry resends the same page and filters, so after a refresh the
                            // caller still receives the page it asked for.
                            getAccidentEventList(page, pageCount, code, name, officeId,  addressId, accidentTypeid,
                                    status, happenStartDate, happenEndDate, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(accidentEventResultBean.message);
            }
        };
        sendAsyncRequest(url, params, AccidentEventResultBean.class, responseCallback);
    }

    /**
     * 获取事故类型
     * @param responseResult 回调结果
     */
    public void getAccidentType(final ResponseResult responseResult) {
        // The params object is created once and nothing is assigned to it here, so every call
        // sends the same encoded body.
        if(mGetAccidentTypeParams == null)
            mGetAccidentTypeParams = new GetAccidentTypeParams();
        String url = Urls.GET_ACCIDENT_TYPE;
        String params = JsonEncodeUtil.encode(mGetAccidentTypeParams);
        // The callback is passed inline rather than held in a local; it follows the same three-way
        // handling of return codes as the methods above.
        sendAsyncRequest(url, params, AccidentTypeResultBean.class, new HttpResponseCallback<AccidentTypeResultBean>() {

            @Override
            public void onFailure(int statusCode, String msg, AccidentTypeResultBean accidentTypeResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, AccidentTypeResultBean accidentTypeResultBean) {
                if(mActivity == null)
                    return;
                // On OK the lookup list in the result is handed over unchanged.
                if(accidentTypeResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(accidentTypeResultBean.result);
                else if(accidentTypeResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // The retry needs only the callback, since this request takes no
                            // arguments.
                            getAccidentType(responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(accidentTypeResultBean.message);
            }
        });
    }

    /**
     * 获取岗位类型
     * @param responseResult 回调结果
     */
    public void getJobType(final ResponseResult responseResult) {
        // Same empty-params pattern as getAccidentType: the object is created once and never
        // filled, so each call encodes an identical body.
        if(mJobTypeParams == null)
            mJobTypeParams = new JobTypeParams();
        String url = Urls.GET_JOB_TYPE;
        String params = JsonEncodeUtil.encode(mJobTypeParams);
        sendAsyncRequest(url, params, JobTypeResultBean.class, new HttpResponseCallback<JobTypeResultBean>() {
            @Override
            public void onFailure(int statusCode, String msg, JobTypeResultBean jobTypeResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, JobTypeResultBean jobTypeResultBean) {
                if(mActivity == null)
                    return;
                // Only the result of JobTypeResultBean is passed on; the message is used only on
                // the failure path.
                if(jobTypeResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(jobTypeResultBean.result);
                else if(jobTypeResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object o) {
                            // Resends the same parameterless lookup after a successful refresh.
                            getJobType(responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(jobTypeResultBean.message);
            }
        });
    }

    /**
     * 获取职业安康类型
     * @param responseResult 回调结果
     */
    public void getOSHAType(final ResponseResult responseResult) {
        // Created once and left unfilled, so every OSHA type request carries the same body.
        if(mOshaTypeParams == null)
            mOshaTypeParams = new OSHATypeParams();
        String url = Urls.GET_OSHA_TYPE;
        String params = JsonEncodeUtil.encode(mOshaTypeParams);
        sendAsyncRequest(url, params, OSHATypeResultBean.class, new HttpResponseCallback<OSHATypeResultBean>() {
            @Override
            public void onFailure(int statusCode, String msg, OSHATypeResultBean oshaTypeResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, OSHATypeResultBean oshaTypeResultBean) {
                if(mActivity == null)
                    return;
                // The OK path hands the result list to the caller; any other non-overdue code
                // becomes a failure with the server message.
                if(oshaTypeResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(oshaTypeResultBean.result);
                else if(oshaTypeResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends the OSHA lookup with the same callback after the refresh.
                            getOSHAType(responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(oshaTypeResultBean.message);
            }
        });
    }

    /**
     * 获取受损部位信息
     * @param responseResult 回调结果
     */
    public void getHurtPartList(final ResponseResult responseResult) {
        // Created once and left unfilled; the hurt-part lookup sends the same body each time.
        if(mHurtPartListParams == null)
            mHurtPartListParams = new HurtPartListParams();
        String url = Urls.GET_HURT_PART_LIST;
        String params = JsonEncodeUtil.encode(mHurtPartListParams);
        sendAsyncRequest(url, params, HurtPartResultBean.class, new HttpResponseCallback<HurtPartResultBean>() {

            @Override
            public void onFailure(int statusCode, String msg, HurtPartResultBean hurtPartResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, HurtPartResultBean hurtPartResultBean) {
                if(mActivity == null)
                    return;
                // The result of HurtPartResultBean goes to resSuccess untouched.
                if(hurtPartResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(hurtPartResultBean.result);
                else if(hurtPartResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends the hurt-part lookup after the token refresh succeeds.
                            getHurtPartList(responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(hurtPartResultBean.message);
            }
        });
    }

    /**
     * 获取受损性质
     * @param responseResult 回调结果
     */
    public void getHurtNatureList(final ResponseResult responseResult) {
        // Created once and left unfilled, like the other lookup params.
        if(mHurtNatureListParams == null)
            mHurtNatureListParams = new HurtNatureListParams();
        String url = Urls.GET_HURT_NATURE_LIST;
        String params = JsonEncodeUtil.encode(mHurtNatureListParams);
        // Replies are parsed into the shared AccidentCommonResultBean rather than a type of their
        // own, and only its result is handed on.
        sendAsyncRequest(url, params, AccidentCommonResultBean.class, new HttpResponseCallback<AccidentCommonResultBean>() {

            @Override
            public void onFailure(int statusCode, String msg, AccidentCommonResultBean accidentCommonResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, AccidentCommonResultBean accidentCommonResultBean) {
                if(mActivity == null)
                    return;
                if(accidentCommonResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(accidentCommonResultBean.result);
                else if(accidentCommonResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends the hurt-nature lookup after the token refresh succeeds.
                            getHurtNatureList(responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(accidentCommonResultBean.message);
            }
        });
    }

    /**
     * 通知调查组长
     * @param id 主键
     * @param code 事故编号
     * @param companyname 公司名称
     * @param name 事故名称
     * @param happenAddress 事发地址
     * @param happenDate 发生日期
     * @param actualSeverity 实际ss等级
     * @param potentialSeverity 潜在ss等级
     * @param isInjuries 是否伤人
     * @param remarks 备注
     * @param isBtnSub 通知
     * @param officeId 公司id
     * @param happenAddressId 地址id
     * @param accidentTypeId 事故类型id
     * @param jobTypeId 岗位id
     * @param oshaTypeId 职业安康类型id
     * @param auditUserId 审核人id
     * @param listWPeople 受伤人员信息list
     * @param listFiles 文件list
     * @param isExternal 是否外部调查
     * @param groupLeaderUserId 调查组长id
     * @param externalInfo 外部调查信息
     * @param lessNotify 预防措施通知
     * @param responseResult 回调
     */
    public void notifySurveyLeader(final String id, final String code, final String companyname, final String name,
                                                final String happenAddress, final Date happenDate, final String actualSeverity,
                                                final String potentialSeverity, final String isInjuries, final String remarks,
                                                final String isBtnSub, final String officeId, final String happenAddressId,
                                                final String accidentTypeId, final String jobTypeId, final String oshaTypeId,
                                                final String auditUserId, final List<WoundedInfoBean> listWPeople,
                                                final List<FilesBean> listFiles, final String isExternal,
                                                final String groupLeaderUserId, final String externalInfo,
                                                final LessNotifyBean lessNotify,
                                                final ResponseResult responseResult) {
        // Kept apart from mAccidentEventParams so a notify cannot overwrite a pending save or
        // report payload, even though both use the same params class.
        if(mSurveyLeaderParams == null) {
            mSurveyLeaderParams = new AccidentEventParams();
        }

        // Same id wrapping as saveOrReportAccidentEvent plus the group leader; unlike that method
        // no initial reporter is set on this payload.
        CommonParams office = new CommonParams();
        office.id = officeId;
        CommonParams address = new CommonParams();
        address.id = happenAddressId;
        CommonParams accidentType = new CommonParams();
        accidentType.id = accidentTypeId;
        CommonParams jobtype = new CommonParams();
        jobtype.id = jobTypeId;
        CommonParams oshatype = new CommonParams();
        oshatype.id = oshaTypeId;
        CommonParams auditUser = new CommonParams();
        auditUser.id = auditUserId;
        // The survey group leader is referenced by id only, in its own nested object.
        CommonParams groupLeaderUser = new CommonParams();
        groupLeaderUser.id = groupLeaderUserId;

        mSurveyLeaderParams.id = id;
        mSurveyLeaderParams.code = code;
        mSurveyLeaderParams.companyname = companyname;
        mSurveyLeaderParams.name = name;
        mSurveyLeaderParams.happenAddress = happenAddress;
        mSurveyLeaderParams.actualSeverity = actualSeverity;
        mSurveyLeaderParams.potentialSeverity = potentialSeverity;
        mSurveyLeaderParams.isInjuries = isInjuries;
        mSurveyLeaderParams.remarks = remarks;
        mSurveyLeaderParams.isBtnSub = isBtnSub;
        mSurveyLeaderParams.office = office;
        mSurveyLeaderParams.address = address;
        mSurveyLeaderParams.happenDate = happenDate;
        mSurveyLeaderParams.accidenttype = accidentType;
        mSurveyLeaderParams.jobtype = jobtype;
        mSurveyLeaderParams.oshatype = oshatype;
        mSurveyLeaderParams.auditUser = auditUser;
        mSurveyLeaderParams.listWPeople = listWPeople;
        mSurveyLeaderParams.listFiles = listFiles;
        // The external-survey fields and lessNotify are attached as the caller's objects;
        // lessNotify is a LessNotifyBean here, not converted to a params type.
        mSurveyLeaderParams.isExternal = isExternal;
        mSurveyLeaderParams.groupLeaderUser = groupLeaderUser;
        mSurveyLeaderParams.externalInfo = externalInfo;
        mSurveyLeaderParams.lessNotify = lessNotify;

        // Fixed endpoint, unlike saveOrReportAccidentEvent, where the caller supplies the url.
        String url = Urls.ACCIDENT_EVENT_NOTIFY_RESEARCH_LEADER;
        String params = JsonEncodeUtil.encode(mSurveyLeaderParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String msg, CommonBean commonBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if(mActivity == null)
                    return;
                // Success carries only the server's message; no data object comes back from a
                // notify.
                if(commonBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(commonBean.message);
                else if(commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends with all 24 original arguments in declared order; adding a
                            // parameter to this method means extending this call as well.
                            notifySurveyLeader(id, code, companyname, name, happenAddress,
                                    happenDate, actualSeverity, potentialSeverity, isInjuries,
                                    remarks, isBtnSub, officeId, happenAddressId, accidentTypeId, jobTypeId, oshaTypeId,
                                    auditUserId, listWPeople, listFiles, isExternal, groupLeaderUserId,
                                    externalInfo, lessNotify, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(commonBean.message);
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, responseCallback);
    }

    /**
     * 变更步骤提交或保存
     * @param id 主键
     * @param code 事故编号
     * @param companyname 公司名称
     * @param name 事故名称
     * @param officeId 公司id
     * @param happenDate 发生日期
     * @param addressId 地址id
     * @param happenAddress 事发地址
     * @param accidentTypeId 事故类型id
     * @param actualSeverity 实际ss等级
     * @param potentialSeverity 潜在ss等级
     * @param isInjuries 是否伤人
     * @param jobTypeId 岗位id
     * @param oshaTypeId 职业安康类型id
     * @param isExternal 是否外部调查
     * @param groupLeaderUserId 调查组长id
     * @param externalInfo 外部调查信息
     * @param remarks 备注
     * @param auditUserId 审核人id
     * @param surveyInfo 调查信息
     * @param listWPeople 受伤人员信息
     * @param listSurveyInfoTime 调查时间安排list
     * @param listAnalysis 根因分析list
     * @param listCorrectiveInfo 措施项list
     * @param listFiles 文件list
     * @param isBtnSub 提交或保存
     * @param lessNotifyParams 预防措施通知
     * @param responseResult 回调结果
     */
    public void saveOrCommitChangeSteps(final String id, final String code, final String companyname, final String name,
                                         final String officeId, final Date happenDate, final String addressId, final String happenAddress,
                                         final String accidentTypeId, final String actualSeverity,
                                         final String potentialSeverity, final String isInjuries,
                                         final String jobTypeId, final String oshaTypeId, final String isExternal,
                                         final String groupLeaderUserId, final String externalInfo,
                                         final String remarks, final String auditUserId, final SurveyInfoBean surveyInfo,
                                         final List<WoundedInfoBean> listWPeople, final List<TimeChainInfoBean> listSurveyInfoTime,
                                         final List<RootAnalysisBean> listAnalysis, final List<CorrectiveInfoBean>
                                                 listCorrectiveInfo, final List<FilesBean> listFiles,
                                         final String isBtnSub, final LessNotifyParams lessNotifyParams, final ResponseResult responseResult) {
        // Lazy creation of the change-steps params, reused and overwritten on each call.
        if(mCorrectInfoParams == null) {
            mCorrectInfoParams = new CorrectInfoParams();
        }

        // Seven nested id holders are rebuilt per call: office, address, accident type, job type,
        // OSHA type, audit user and group leader.
        CommonParams office = new CommonParams();
        office.id = officeId;
        CommonParams address = new CommonParams();
        address.id = addressId;
        CommonParams accidentType = new CommonParams();
        accidentType.id = accidentTypeId;
        CommonParams jobtype = new CommonParams();
        jobtype.id = jobTypeId;
        CommonParams oshatype = new CommonParams();
        oshatype.id = oshaTypeId;
        CommonParams auditUser = new CommonParams();
        auditUser.id = auditUserId;
        CommonParams groupLeaderUser = new CommonParams();
        groupLeaderUser.id = groupLeaderUserId;

        // Parameter order differs from saveOrReportAccidentEvent: officeId and happenDate come
        // before addressId and happenAddress here, so arguments moved between the two methods must
        // be reordered.
        mCorrectInfoParams.id = id;
        mCorrectInfoParams.code = code;
        mCorrectInfoParams.companyname = companyname;
        mCorrectInfoParams.name = name;
        mCorrectInfoParams.happenAddress = happenAddress;
        mCorrectInfoParams.actualSeverity = actualSeverity;
        mCorrectInfoParams.potentialSeverity = potentialSeverity;
        mCorrectInfoParams.isInjuries = isInjuries;
        mCorrectInfoParams.remarks = remarks;
        mCorrectInfoParams.isBtnSub = isBtnSub;
        mCorrectInfoParams.office = office;
        mCorrectInfoParams.address = address;
        mCorrectInfoParams.happenDate = happenDate;
        mCorrectInfoParams.accidenttype = accidentType;
        mCorrectInfoParams.jobtype = jobtype;
        mCorrectInfoParams.oshatype = oshatype;
        mCorrectInfoParams.auditUser = auditUser;
        mCorrectInfoParams.listWPeople = listWPeople;
        mCorrectInfoParams.listFiles = listFiles;
        // The survey-stage lists, root analysis, corrective items, time chain and files, are
        // attached as the caller's lists, not copied element by element.
        mCorrectInfoParams.listAnalysis = listAnalysis;
        mCorrectInfoParams.isExternal = isExternal;
        mCorrectInfoParams.surveyInfo = surveyInfo;
        mCorrectInfoParams.groupLeaderUser = groupLeaderUser;
        mCorrectInfoParams.externalInfo = externalInfo;
        mCorrectInfoParams.listCorrectiveInfo = listCorrectiveInfo;
        mCorrectInfoParams.listSurveyInfoTime = listSurveyInfoTime;
        // lessNotify here takes LessNotifyParams, while notifySurveyLeader puts a LessNotifyBean
        // into the field of the same name.
        mCorrectInfoParams.lessNotify = lessNotifyParams;

        // Fixed endpoint; save versus commit is decided by isBtnSub in the payload, not by the
        // url.
        String url = Urls.ACCIDENT_EVENT_APPOINT_CHANGE_PERSON;
        String params = JsonEncodeUtil.encode(mCorrectInfoParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String msg, CommonBean accidentCommonResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean accidentCommonResultBean) {
                if(mActivity == null)
                    return;
                // On OK the server message is returned, matching the other save and commit calls.
                if(accidentCommonResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(accidentCommonResultBean.message);
                else if(accidentCommonResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends with all 28 original arguments in declared order; a new
                            // parameter must be added to this call too, or the retry will not
                            // compile.
                            saveOrCommitChangeSteps(id, code, companyname, name, officeId, happenDate,
                                    addressId, happenAddress, accidentTypeId, actualSeverity, potentialSeverity,
                                    isInjuries, jobTypeId, oshaTypeId, isExternal, groupLeaderUserId,
                                    externalInfo, remarks, auditUserId, surveyInfo, listWPeople,
                                    listSurveyInfoTime, listAnalysis, listCorrectiveInfo, listFiles, isBtnSub,
                                    lessNotifyParams, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(accidentCommonResultBean.message);
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, responseCallback);
    }

    /**
     * 个人变更步骤储存或提交
     * @param id 主键
     * @param correctiveInfoId 措施项id
     * @param plancompleteDate 计划完成日期
     * @param feedbackDescr 反馈描述
     * @param isBtnSub 存储或提交
     * @param listFiles 文件list
     * @param responseResult 回调结果
     */
    public void saveOrCommitChangeStepsInfo(String id, String correctiveInfoId, Date plancompleteDate, String feedbackDescr,
                                             String isBtnSub, List<FilesBean> listFiles, final ResponseResult responseResult) {
        // Lazy creation of the per-person step params, reused across calls.
        if(mStepsInfoSaveOrCommitParams == null)
            mStepsInfoSaveOrCommitParams = new StepsInfoSaveOrCommitParams();

        // Logs the plan date before anything is sent; the formatted string goes only to the log
        // and plays no part in the request.
        LogUtil.e("日期：" + DateUtil.format(plancompleteDate, null));
        // Only the corrective item's id, plan date and feedback are sent, nested under
        // correctiveInfo. The record id, isBtnSub and the files stay top-level.
        CorrectiveInfoParams correctiveInfoParams = new CorrectiveInfoParams();
        correctiveInfoParams.id = correctiveInfoId;
        correctiveInfoParams.plancompleteDate = plancompleteDate;
        correctiveInfoParams.feedbackDescr = feedbackDescr;

        // The outer id is the record being worked on, distinct from correctiveInfoId, which sits
        // inside the nested object.
        mStepsInfoSaveOrCommitParams.id = id;
        mStepsInfoSaveOrCommitParams.isBtnSub = isBtnSub;
        mStepsInfoSaveOrCommitParams.correctiveInfo = correctiveInfoParams;
        mStepsInfoSaveOrCommitParams.listFiles = listFiles;

        String url = Urls.ACCIDENT_EVENT_SAVE_CHANGE_PERSON;
        String params = JsonEncodeUtil.encode(mStepsInfoSaveOrCommitParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String msg, CommonBean commonBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if(mActivity == null)
                    return;
                // Success returns the server message; other non-overdue codes return it through
                // resFailure.
                if(commonBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(commonBean.message);
                else if(commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // These parameters are not declared final but are never reassigned, so
                            // the anonymous class may capture them for this retry.
                            saveOrCommitChangeStepsInfo(id, correctiveInfoId, plancompleteDate, feedbackDescr,
                                    isBtnSub, listFiles, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(commonBean.message);
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, responseCallback);
    }

    /**
     * 获取事故分享人员列表
     * @param responseResult 回调
     */
    public void getAccidentNoticePersonList(final ResponseResult responseResult) {
        // No body is built: the callback is created first and the request goes out through the
        // overload that takes only a method and url.
        HttpResponseCallback responseCallback = new HttpResponseCallback<LessonNoticePersonResultBean>() {
            @Override
            public void onFailure(int statusCode, String msg, LessonNoticePersonResultBean lessonNoticePersonResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, LessonNoticePersonResultBean lessonNoticePersonResultBean) {
                if(mActivity == null)
                    return;
                // On OK the person list in the result goes to the caller as is.
                if(lessonNoticePersonResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(lessonNoticePersonResultBean.result);
                else if(lessonNoticePersonResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends the same bodiless request after the token refresh.
                            getAccidentNoticePersonList(responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(lessonNoticePersonResultBean.message);
            }
        };
        // POST overload without a JSON string; the url alone selects which list comes back.
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.ACCIDENT_NOTICE_PERSON_LIST,
                LessonNoticePersonResultBean.class, responseCallback);
    }

    /**
     * 获取预防措施通知人员列表
     * @param responseResult 回调
     */
    public void getLessNoticePersonList(final ResponseResult responseResult) {
        // Same shape and result bean as getAccidentNoticePersonList; only the endpoint used below
        // differs.
        HttpResponseCallback responseCallback = new HttpResponseCallback<LessonNoticePersonResultBean>() {
            @Override
            public void onFailure(int statusCode, String msg, LessonNoticePersonResultBean lessonNoticePersonResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, LessonNoticePersonResultBean lessonNoticePersonResultBean) {
                if(mActivity == null)
                    return;
                if(lessonNoticePersonResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(lessonNoticePersonResultBean.result);
                else if(lessonNoticePersonResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends the notice-person request after the refresh succeeds.
                            getLessNoticePersonList(responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else {
                    responseResult.resFailure(lessonNoticePersonResultBean.message);
                }
            }
        };
        // Bodiless POST to the lesson notice endpoint.
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.LESSON_NOTICE_PERSON_LIST,
                LessonNoticePersonResultBean.class, responseCallback);
    }

    /**
     * 获取直接原因目录
     * @param responseResult 回调
     */
    public void getImmReasonList(final ResponseResult responseResult) {
        // Parses into a tree result bean, and the OK path passes its result on unchanged.
        HttpResponseCallback responseCallback = new HttpResponseCallback<TreeResutBean>() {
            @Override
            public void onFailure(int statusCode, String msg, TreeResutBean treeResutBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, TreeResutBean treeResutBean) {
                if(mActivity == null)
                    return;
                if(treeResutBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(treeResutBean.result);
                else if(treeResutBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends the direct-cause tree request after the refresh.
                            getImmReasonList(responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else {
                    responseResult.resFailure(treeResutBean.message);
                }
            }
        };
        // Bodiless POST, so the tree returned depends only on the endpoint.
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.IMM_REASON_LIST, TreeResutBean.class, responseCallback);
    }

    /**
     * 获取管理原因目录
     * @param responseResult 回调
     */
    public void getIndReasonList(final ResponseResult responseResult) {
        // Identical handling to getImmReasonList; only the endpoint differs.
        HttpResponseCallback responseCallback = new HttpResponseCallback<TreeResutBean>() {
            @Override
            public void onFailure(int statusCode, String msg, TreeResutBean treeResutBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, TreeResutBean treeResutBean) {
                if(mActivity == null)
                    return;
                if(treeResutBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(treeResutBean.result);
                else if(treeResutBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends the management-cause tree request after the refresh.
                            getIndReasonList(responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else {
                    responseResult.resFailure(treeResutBean.message);
                }
            }
        };
        // Bodiless POST to the management-cause endpoint.
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.IND_REASON_LIST, TreeResutBean.class, responseCallback);

    }

    /**
     * 调查组长保存或提交
     * @param id 主键
     * @param surveyInfoBean 调查信息
     * @param listSurveyInfoTime 调查时间安排list
     * @param listAnalysis 根因分析list
     * @param listCorrectiveInfo 措施项list
     * @param lessNotifyParams 预防措施通知人员
     * @param isBtnSub 提交或保存
     * @param responseResult 回调
     */
    public void surveyLeaderSaveOrCommit(final String id, final SurveyInfoBean surveyInfoBean,
                                          final List<TimeChainInfoBean> listSurveyInfoTime,
                                          final List<RootAnalysisBean> listAnalysis,
                                          final List<CorrectiveInfoBean> listCorrectiveInfo,
                                          final LessNotifyParams lessNotifyParams, final String isBtnSub,
                                          final ResponseResult responseResult) {
        // Lazy creation of the survey-leader params, reused and overwritten per call.
        if(mSurveryLeaderOpeParams == null)
            mSurveryLeaderOpeParams = new SurveryLeaderOpeParams();

        // Only the record id and the survey-stage data are sent; accident header fields such as
        // code or office do not appear, in contrast to saveOrCommitChangeSteps.
        mSurveryLeaderOpeParams.id = id;
        mSurveryLeaderOpeParams.surveyInfo = surveyInfoBean;
        mSurveryLeaderOpeParams.listSurveyInfoTime = listSurveyInfoTime;
        mSurveryLeaderOpeParams.listAnalysis = listAnalysis;
        mSurveryLeaderOpeParams.listCorrectiveInfo = listCorrectiveInfo;
        mSurveryLeaderOpeParams.lessNotify = lessNotifyParams;
        // isBtnSub is the only field telling save from commit, since both go to the same endpoint.
        mSurveryLeaderOpeParams.isBtnSub = isBtnSub;

        String url = Urls.ACCIDENT_EVENT_SURVEY_LEADER_SAVE;
        String params = JsonEncodeUtil.encode(mSurveryLeaderOpeParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String msg, CommonBean commonBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if(mActivity == null)
                    return;
                // Success returns the server message only.
                if(commonBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(commonBean.message);
                else if(commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends the same survey-stage lists and flags after the refresh.
                            surveyLeaderSaveOrCommit(id, surveyInfoBean, listSurveyInfoTime, listAnalysis,
                                    listCorrectiveInfo, lessNotifyParams, isBtnSub, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(commonBean.message);
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, responseCallback);
    }

    /**
     * 查询图形数据信息
     * @param chartType 图表展示
     * @param year 年份
     * @param startDate 日期开始
     * @param endDate 日期结束
     * @param officeId 公司id
     * @param addressId 地址id
     * @param accidentTypeId 事故类型id
     * @param responseResult 回调
     */
    public void checkGraphStatistic(String chartType, String year, String startDate, String endDate,
                                     final String officeId, final String addressId, final String accidentTypeId,
                                     final ResponseResult responseResult) {
        // Lazy creation of the chart query params, reused and overwritten per call.
        if(mGraphStaticParams == null)
            mGraphStaticParams = new GraphStaticParams();

        // The three nested id holders are created before their ids are set; the order does not
        // matter, because nothing reads them until encoding.
        CommonParams office = new CommonParams();
        CommonParams address = new CommonParams();
        CommonParams accidentType = new CommonParams();

        office.id = officeId;
        address.id = addressId;
        accidentType.id = accidentTypeId;

        // chartType and year go to chartTypeSel and yearTypeSel, while startDate and endDate go to
        // happenDate and happenEndDate, the same date pair the list query uses.
        mGraphStaticParams.chartTypeSel = chartType;
        mGraphStaticParams.yearTypeSel = year;
        mGraphStaticParams.happenDate = startDate;
        mGraphStaticParams.happenEndDate = endDate;
        mGraphStaticParams.office = office;
        mGraphStaticParams.address = address;
        mGraphStaticParams.accidenttype = accidentType;

        String url = Urls.ACCIDENT_STATISTIC_CHECK;
        String params = JsonEncodeUtil.encode(mGraphStaticParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<ChartStatisticResultBean>() {
            @Override
            public void onFailure(int statusCode, String msg, ChartStatisticResultBean chartStatisticResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, ChartStatisticResultBean chartStatisticResultBean) {
                if(mActivity == null)
                    return;
                // On OK the chart data in the result is passed on unchanged.
                if(chartStatisticResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(chartStatisticResultBean.result);
                else if(chartStatisticResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // chartType, year, startDate and endDate are not declared final but
                            // are never reassigned, so the anonymous class may capture them for
                            // this retry.
                            checkGraphStatistic(chartType, year, startDate, endDate, officeId, addressId,
                                    accidentTypeId, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(chartStatisticResultBean.message);
            }
        };
        sendAsyncRequest(url, params, ChartStatisticResultBean.class, responseCallback);
    }

    /**
     * 文件资料下载
     * @param id 主键
     * @param isExternal 类型
     * @param code 事故编号
     * @param name 事故名称
     * @param officeId 公司id
     * @param addressId 地址id
     * @param accidentTypeId 事故类型id
     * @param happenDate 发生日期
     * @param status 状态（未发送）
     * @param endDate 结束日期
     * @param responseResult 回调
     */
    public void downloadFile(final String id, final String isExternal, final String code, final String name,
                              final String officeId, final String addressId, final String accidentTypeId,
                              final String happenDate, final int status, final String endDate, final ResponseResult responseResult) {
        // Lazy creation of the file download params, reused per call.
        if(mDownloadParams == null)
            mDownloadParams = new DownloadFileParams();

        // Office, address and accident type are sent as id-only nested objects, as in the list
        // query.
        CommonParams office = new CommonParams();
        CommonParams address = new CommonParams();
        CommonParams accidentType = new CommonParams();

        office.id = officeId;
        address.id = addressId;
        accidentType.id = accidentTypeId;

        // isExternal is sent as the params' type field rather than under its own name.
        mDownloadParams.id = id;
        mDownloadParams.type = isExternal;
        mDownloadParams.office = office;
        mDownloadParams.address = address;
        // The date range uses happenDate and endDate here, not the happenDate and happenEndDate
        // pair used by the list and chart queries.
        mDownloadParams.happenDate = happenDate;
        mDownloadParams.endDate = endDate;
        mDownloadParams.code = code;
        mDownloadParams.name = name;
        mDownloadParams.accidenttype = accidentType;

        String url = Urls.ACCIDENT_EVENT_FILE_DOWNLOAD;
        String params = JsonEncodeUtil.encode(mDownloadParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<DownloadResultBean>() {
            @Override
            public void onFailure(int statusCode, String msg, DownloadResultBean downloadResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, DownloadResultBean downloadResultBean) {
                if(mActivity == null)
                    return;
                // On OK the download result is handed to the caller; what it contains is read by
                // the caller, not here.
                if(downloadResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(downloadResultBean.result);
                else if(downloadResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends with the same ten arguments and callback after the refresh.
                            downloadFile(id, isExternal, code, name, officeId, addressId, accidentTypeId,
                                    happenDate, status, endDate, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(downloadResultBean.message);
            }
        };
        sendAsyncRequest(url, params, DownloadResultBean.class, responseCallback);
    }

    /**
     * 事故发布分享人员保存
     * @param id 主键
     * @param userId 用户id
     * @param remarks 内容
     * @param responseResult 回调
     */
    public void saveAnnouncePerson(String id, String userId, String remarks, final ResponseResult responseResult) {
        // Lazy creation of the share-person params, reused per call.
        if(mSaveAnnouncePersonParams == null)
            mSaveAnnouncePersonParams = new SaveAnnouncePersonParams();

        // userId and remarks travel together in a nested user object, so userId "u7" with remarks
        // "r" gives a user holding id "u7" and remarks "r", while id stays top-level as the record
        // key.
        AnnouncePersonParams announcePersonParams = new AnnouncePersonParams();
        announcePersonParams.id = userId;
        announcePersonParams.remarks = remarks;

        mSaveAnnouncePersonParams.id = id;
        mSaveAnnouncePersonParams.user = announcePersonParams;

        String url = Urls.ACCIDENT_ANNOUNCE_PERSON_SAVE;
        String params = JsonEncodeUtil.encode(mSaveAnnouncePersonParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String msg, CommonBean commonBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if(mActivity == null)
                    return;
                // Success returns the server message only.
                if(commonBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(commonBean.message);
                else if(commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // The parameters are never reassigned, so the retry can capture them
                            // even though they are not declared final.
                            saveAnnouncePerson(id, userId, remarks, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(commonBean.message);
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, responseCallback);
    }

    /**
     * 事故发布分享人员删除
     * @param id 主键
     * @param responseResult 回调
     */
    public void deleteAnnouncePerson(final String id, final ResponseResult responseResult) {
        // A fresh CommonParams is built on every call rather than a cached field, so each delete
        // keeps its own id holder.
        CommonParams commonParams = new CommonParams();
        commonParams.id = id;
        String url = Urls.ACCIDENT_ANNOUNCE_PERSON_DELETE;
        String params = JsonEncodeUtil.encode(commonParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String msg, CommonBean commonBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if(mActivity == null)
                    return;
                // On OK the server message is passed on; nothing is returned about the deleted
                // entry.
                if(commonBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(commonBean.message);
                else if(commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends the delete for the same id after the token refresh.
                            deleteAnnouncePerson(id, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(commonBean.message);
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, responseCallback);
    }

    /**
     * 删除事故信息
     * @param id 主键
     * @param responseResult 回调
     */
    public void deleteData(final String id, final ResponseResult responseResult) {
        // Reuses mDeleteParams; the JSON is produced before sendAsyncRequest is called, so a
        // second delete issued right afterwards cannot change the first one's body.
        if(mDeleteParams == null)
            mDeleteParams = new CommonParams();
        mDeleteParams.id = id;
        String url = Urls.ACCIDENT_TEMPORARY_DATE_DELETE;
        String params = JsonEncodeUtil.encode(mDeleteParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String msg, CommonBean commonBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean commonBean) {
                if(mActivity == null)
                    return;
                // Success returns the server message; other non-overdue codes report it as a
                // failure.
                if(commonBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(commonBean.message);
                else if(commonBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends the delete for the same id after the refresh.
                            deleteData(id, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(commonBean.message);
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, responseCallback);
    }

    /**
     * 统计文件下载
     * @param chartTypeSel 图表类型
     * @param yearTypeSel 年份
     * @param startDate 日期开始
     * @param endDate 日期结束
     * @param officeId 公司id
     * @param officeName 公司名称
     * @param addressId 地址id
     * @param accidentTypeId 事故类型id
     * @param responseResult 回调
     */
    public void downloadStatisticFile(String chartTypeSel, String yearTypeSel, String startDate,
                                       String endDate, String officeId, String officeName,
                                       String addressId, String accidentTypeId, final ResponseResult responseResult) {
        // Lazy creation of the statistics download params, reused per call.
        if(mDownloadStatisticFileParams == null)
            mDownloadStatisticFileParams = new DownloadStatisticFileParams();

        // The office here is a CommonSimpleBean carrying both id and name, unlike
        // checkGraphStatistic, which sends the office id alone; address and accident type stay
        // id-only.
        CommonParams address = new CommonParams();
        CommonParams accidentType = new CommonParams();
        CommonSimpleBean office = new CommonSimpleBean();
        office.id = officeId;
        office.name = officeName;
        address.id = addressId;
        accidentType.id = accidentTypeId;

        // The chart filters mirror checkGraphStatistic: chartTypeSel, yearTypeSel, happenDate and
        // happenEndDate.
        mDownloadStatisticFileParams.chartTypeSel = chartTypeSel;
        mDownloadStatisticFileParams.yearTypeSel = yearTypeSel;
        mDownloadStatisticFileParams.happenDate = startDate;
        mDownloadStatisticFileParams.happenEndDate = endDate;
        mDownloadStatisticFileParams.chartTypeSel = chartTypeSel;
        mDownloadStatisticFileParams.chartTypeSel = chartTypeSel;
        mDownloadStatisticFileParams.office = office;
        mDownloadStatisticFileParams.address = address;
        mDownloadStatisticFileParams.accidenttype = accidentType;

        String url = Urls.ACCIDENT_EVENT_STATISTIC_DOWNLOAD;
        String params = JsonEncodeUtil.encode(mDownloadStatisticFileParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<DownloadResultBean>() {
            @Override
            public void onFailure(int statusCode, String msg, DownloadResultBean downloadResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, DownloadResultBean downloadResultBean) {
                if(mActivity == null)
                    return;
                // On OK the download result goes to the caller unchanged.
                if(downloadResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(downloadResultBean.result);
                else if(downloadResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends with the same eight filters, including officeName, after the
                            // refresh.
                            downloadStatisticFile(chartTypeSel, yearTypeSel, startDate, endDate, officeId,
                                    officeName, addressId, accidentTypeId, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(downloadResultBean.message);
            }
        };
        sendAsyncRequest(url, params, DownloadResultBean.class, responseCallback);
    }

    /**
     * 获取延期详细信息
     * @param id 事故信息id
     * @param userRectifiId 措施最近责任人id
     * @param correctiveInfoId 措施项id
     * @param taskProcessId 流程id
     * @param responseResult 回调
     */
    public void getAccidentDelayInfo(final String id, final String userRectifiId, final String correctiveInfoId,
                                      final String taskProcessId, final ResponseResult responseResult) {
        // Lazy creation of the delay detail params, reused per call.
        if(mAccidentDelayInfoParams == null)
            mAccidentDelayInfoParams = new AccidentDelayInfoParams();

        // Only the process id is set in task.taskProcess; unlike getAccidentInfoDetail, no flow
        // status code is sent.
        TaskParams task = new TaskParams();
        TaskProcessParams taskProcess = new TaskProcessParams();
        taskProcess.id = taskProcessId;
        task.taskProcess = taskProcess;

        // Three keys are nested under accidentEvent: the accident id as accidentEvent.id, the
        // corrective item as accidentEvent.correctiveInfo.id and the responsible person as
        // accidentEvent.correctiveInfo.userRectifihead.id.
        AccidentEventDelayParams accidentEventDelayParams = new AccidentEventDelayParams();
        CorrectiveParams correctiveParams = new CorrectiveParams();
        CommonParams userRectifihead = new CommonParams();
        userRectifihead.id = userRectifiId;
        correctiveParams.userRectifihead = userRectifihead;
        correctiveParams.id = correctiveInfoId;
        accidentEventDelayParams.correctiveInfo = correctiveParams;
        accidentEventDelayParams.id = id;

        // Both top-level fields are replaced on each call with the objects just built.
        mAccidentDelayInfoParams.accidentEvent = accidentEventDelayParams;
        mAccidentDelayInfoParams.task = task;

        String url = Urls.ACCIDENT_EVENT_DELAY_DETAIL;
        String params = JsonEncodeUtil.encode(mAccidentDelayInfoParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<DelayApplyResultBean>() {
            @Override
            public void onFailure(int statusCode, String msg, DelayApplyResultBean delayApplyResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, DelayApplyResultBean delayApplyResultBean) {
                if(mActivity == null)
                    return;
                // On OK the delay detail in the result is passed on.
                if(delayApplyResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(delayApplyResultBean.result);
                else if(delayApplyResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends the same four keys after the refresh.
                            getAccidentDelayInfo(id, userRectifiId, correctiveInfoId, taskProcessId, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(delayApplyResultBean.message);
            }
        };
        sendAsyncRequest(url, params, DelayApplyResultBean.class, responseCallback);
    }

    /**
     * 获取延期详细信息
     * @param id 事故延期信息id
     * @param taskProcessId 流程id
     * @param responseResult 回调
     */
    public void getDelayInfoDetail(final String id, final String taskProcessId, final ResponseResult responseResult) {
        // Fresh params on each call; id here is the delay record's own id, paired with the process
        // id under task.taskProcess.
        DelayInfoParams delayInfoParams = new DelayInfoParams();
        TaskParams task = new TaskParams();
        TaskProcessParams taskProcessParams = new TaskProcessParams();
        taskProcessParams.id = taskProcessId;
        task.taskProcess = taskProcessParams;

        delayInfoParams.id = id;
        delayInfoParams.task = task;

        // Different endpoint from getAccidentDelayInfo, although both parse into
        // DelayApplyResultBean.
        String url = Urls.ACCIDENT_EVENT_CHECK_DELAY_DETAIL;
        String params = JsonEncodeUtil.encode(delayInfoParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<DelayApplyResultBean>() {
            @Override
            public void onFailure(int statusCode, String msg, DelayApplyResultBean delayApplyResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, DelayApplyResultBean delayApplyResultBean) {
                if(mActivity == null)
                    return;
                if(delayApplyResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(delayApplyResultBean.result);
                else if(delayApplyResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends the same delay id and process id after the refresh.
                            getDelayInfoDetail(id, taskProcessId, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(delayApplyResultBean.message);
            }
        };
        sendAsyncRequest(url, params, DelayApplyResultBean.class, responseCallback);
    }

    /**
     * 延期申请记录查询
     * @param pageNo 页数
     * @param pageSize 数量
     * @param responseResult 回调
     */
    public void checkDelayApplyList(final int pageNo, final int pageSize, final ResponseResult responseResult) {
        // Lazy creation of the delay list params; only paging is ever set on it.
        if(mDelayApplyListParams == null)
            mDelayApplyListParams = new DelayApplyListParams();
        // Paging is copied as given, e.g. pageNo 1 and pageSize 15 go out unchanged, with no
        // bounds check here.
        mDelayApplyListParams.pageNo = pageNo;
        mDelayApplyListParams.pageSize = pageSize;

        String url = Urls.ACCIDENT_EVENT_DELAY_LIST;
        String params = JsonEncodeUtil.encode(mDelayApplyListParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<DelayApplyListResultBean>() {
            @Override
            public void onFailure(int statusCode, String msg, DelayApplyListResultBean delayApplyListResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, DelayApplyListResultBean delayApplyListResultBean) {
                if(mActivity == null)
                    return;
                if(delayApplyListResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(delayApplyListResultBean.result);
                else if(delayApplyListResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // This refresh callback checks mActivity again, so if the activity is
                            // gone by the time the refresh completes, neither the resend nor the
                            // failure report happens.
                            if(mActivity == null)
                                return;
                            checkDelayApplyList(pageNo, pageSize, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            // Same guard on the failure side: a refresh failure after the activity
                            // is gone is not reported.
                            if(mActivity == null)
                                return;
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(delayApplyListResultBean.message);
            }
        };
        sendAsyncRequest(url, params, DelayApplyListResultBean.class, responseCallback);
    }

    /**
     * 延期申请信息提交
     * @param accidentId 主键
     * @param id 延期信息id
     * @param audituserName 审批人名称
     * @param planDate 之前计划完成日期
     * @param code 措施项编码
     * @param status 状态
     * @param correctiveInfoId 措施项id
     * @param audituserId 审批人id
     * @param isBtnSub 是否提交
     * @param isRejected 是否驳回
     * @param delayDate 延期日期
     * @param reason 延期原因
     * @param audituserAdvice 审批人意见
     * @param responseResult 回调
     */
    public void delayApply(final String accidentId, final String id, final String audituserName, final String planDate,
                            final String code, final String status, final String correctiveInfoId,
                            final String audituserId, final String isBtnSub, final String isRejected,
                            final String delayDate, final String reason, final String audituserAdvice,
                            final ResponseResult responseResult) {
        // Lazy creation of the delay application params, reused per call.
        if(mDelayApplyParams == null)
            mDelayApplyParams = new AccidentDelayApplyParams();

        // Most arguments copy to fields of the same name; planDate and delayDate stay strings
        // formatted by the caller.
        mDelayApplyParams.id = id;
        mDelayApplyParams.audituserId = audituserId;
        mDelayApplyParams.audituserName = audituserName;
        mDelayApplyParams.status = status;
        mDelayApplyParams.isBtnSub = isBtnSub;
        mDelayApplyParams.isRejected = isRejected;
        mDelayApplyParams.delayDate = delayDate;
        mDelayApplyParams.reason = reason;
        mDelayApplyParams.audituserAdvice = audituserAdvice;
        mDelayApplyParams.planDate = planDate;
        mDelayApplyParams.code = code;
        mDelayApplyParams.correctiveInfoId = correctiveInfoId;

        // accidentId, the parent accident, is wrapped as accidentEvent.id, while id stays the
        // delay record's own key.
        CommonUserIdParams commonUserIdParams = new CommonUserIdParams();
        commonUserIdParams.id = accidentId;
        mDelayApplyParams.accidentEvent = commonUserIdParams;

        String url = Urls.ACCIDENT_EVENT_DELAY_COMMIT;
        String params = JsonEncodeUtil.encode(mDelayApplyParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String msg, CommonBean delayApplyResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean delayApplyResultBean) {
                if(mActivity == null)
                    return;
                // Success returns the server message only.
                if(delayApplyResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(delayApplyResultBean.message);
                else if(delayApplyResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends with all thirteen values and the callback after the refresh.
                            delayApply(accidentId, id, audituserName, planDate, code, status, correctiveInfoId,
                                    audituserId, isBtnSub, isRejected, delayDate, reason, audituserAdvice,
                                    responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(delayApplyResultBean.message);
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, responseCallback);
    }

    /**
     * 措施修改审核详情修改与审核
     * @param url 请求地址
     * @param id 措施项id
     * @param isBtnSub 保存或提交
     * @param flowId 流程id
     * @param status 状态
     * @param correctiveInfo 措施修改信息
     * @param listFiles 文件list
     * @param responseResult 回调
     */
    public void saveOrCommitAuditChangeInfo(final String url, final String id, final String isBtnSub, final String flowId,
                                             final String status, final CommonCorrectiveInfoBean correctiveInfo,
                                             final List<FilesBean> listFiles, final ResponseResult responseResult) {
        // Lazy creation of the audit-change params, shared by every url this method is called
        // with.
        if(mAuditChangeInfoParams == null)
            mAuditChangeInfoParams = new AccidentAuditChangeInfoParams();

        // flowId becomes flow.id through CommonUserIdParams; correctiveInfo and listFiles are
        // attached as the caller's objects.
        CommonUserIdParams commonUserIdParams = new CommonUserIdParams();
        commonUserIdParams.id = flowId;
        mAuditChangeInfoParams.id = id;
        mAuditChangeInfoParams.isBtnSub = isBtnSub;
        mAuditChangeInfoParams.flow = commonUserIdParams;
        mAuditChangeInfoParams.status = status;
        mAuditChangeInfoParams.correctiveInfo = correctiveInfo;
        mAuditChangeInfoParams.listFiles = listFiles;

        // The url comes from the caller, as in saveOrReportAccidentEvent, and the retry passes it
        // on unchanged.
        String params = JsonEncodeUtil.encode(mAuditChangeInfoParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String msg, CommonBean delayApplyResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean delayApplyResultBean) {
                if(mActivity == null)
                    return;
                // Success returns the server message only.
                if(delayApplyResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(delayApplyResultBean.message);
                else if(delayApplyResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // Resends to the same caller-chosen url with the same payload values.
                            saveOrCommitAuditChangeInfo(url, id, isBtnSub, flowId, status, correctiveInfo,
                                    listFiles, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(delayApplyResultBean.message);
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, responseCallback);
    }

    /**
     * 驳回措施变更
     * @param id 主键
     * @param rejectedRemarks 原因
     * @param responseResult 回调
     */
    public void reject(String id, String rejectedRemarks, final ResponseResult responseResult) {
        // Lazy creation of the reject params, reused per call.
        if(mRejectParams == null)
            mRejectParams = new RejectParams();

        // Only the record id and the rejection remarks are sent.
        mRejectParams.id = id;
        mRejectParams.rejectedRemarks = rejectedRemarks;
        String url = Urls.ACCIDENT_AUDIT_REJECT;
        String params = JsonEncodeUtil.encode(mRejectParams);
        HttpResponseCallback responseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String msg, CommonBean delayApplyResultBean) {
                if(mActivity == null)
                    return;
                responseResult.resFailure(msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean delayApplyResultBean) {
                if(mActivity == null)
                    return;
                // Success returns the server message; other non-overdue codes report it as a
                // failure.
                if(delayApplyResultBean.retCode.equals(Constant.RETCODE_OK))
                    responseResult.resSuccess(delayApplyResultBean.message);
                else if(delayApplyResultBean.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object obj) {
                            // The parameters are never reassigned, so this retry can capture them
                            // without final.
                            reject(id, rejectedRemarks, responseResult);
                        }

                        @Override
                        public void resFailure(String msg) {
                            responseResult.resFailure(msg);
                        }
                    });
                } else
                    responseResult.resFailure(delayApplyResultBean.message);
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, responseCallback);
    }
}
