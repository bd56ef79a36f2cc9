/*
 * Wraps the special-management HTTP endpoints. Each public method fills a request-parameter
 * object, serializes it with JsonEncodeUtil, sends it through the inherited sendAsyncRequest, and
 * turns the reply into a call on the caller's ResponseResult. The parameter objects are fields.
 * Each is created on first use and then overwritten on every call, so what goes out is the JSON
 * string taken at call time. When retCode equals Constant.RETCODE_OK, a callback passes result or
 * message to resSuccess. On Constant.TOKEN_OVERDUE it asks UserModel for a new token and then
 * repeats the same method with the same arguments; other codes go to resFailure.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.nornerio.jobsafety.bean.ChartStatisticResultBean;
import com.nornerio.jobsafety.bean.CommonBean;
import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.DownloadResultBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.SpecialManagerDetailResultBean;
import com.nornerio.jobsafety.bean.SpecialManagerResultBean;
import com.nornerio.jobsafety.bean.SpecialTypeResultBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.params.CorrectStepsPersonParams;
import com.nornerio.jobsafety.params.CorrectiveInfoParams;
import com.nornerio.jobsafety.params.CorrectiveParams;
import com.nornerio.jobsafety.params.DownloadFileParams;
import com.nornerio.jobsafety.params.DownloadStatisticFileParams;
import com.nornerio.jobsafety.params.GraphStaticParams;
import com.nornerio.jobsafety.params.RejectParams;
import com.nornerio.jobsafety.params.SaveSpecialManagerInfoParams;
import com.nornerio.jobsafety.params.SpecialManagerDetailParams;
import com.nornerio.jobsafety.params.SpecialManagerListParams;
import com.nornerio.jobsafety.params.StepsInfoSaveOrCommitParams;
import com.nornerio.jobsafety.params.TaskParams;
import com.nornerio.jobsafety.params.TaskProcessParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.http.model.HttpModel;
import com.norsavex.norsavex_library.intf.ResponseResult;

import java.util.Date;
import java.util.List;

/**
 * Builds on BaseModel, which supplies mActivity and both sendAsyncRequest overloads used below.
 * The fields that follow are request bodies kept between calls, and each method rewrites its own
 * object before encoding it.
 */
public class SpecialManagerModel extends BaseModel {

    // 专项管理详情
    private SpecialManagerDetailParams mSpecialManagerDetailParams;

    // 专项隐患列表请求参数
    private SpecialManagerListParams mSpecialManagerListParams;

    /**
     * Request body reused by saveOrReportSpecialManagerInfo, whichever URL the caller passes for
     * that call.
     */
    private SaveSpecialManagerInfoParams mTaskInfoParams;

    /**
     * Request body reused by saveOrReportChangeStepsInfo. Unlike mTaskInfoParams, its
     * auditUserAdvice is copied straight from the argument, null included.
     */
    private CorrectStepsPersonParams mCorrectStepsPersonParams;

    // 整改人或复查人填写修改图片参数
    private StepsInfoSaveOrCommitParams mStepsInfoSaveOrCommitParams;

    private SaveSpecialManagerInfoParams mSaveInfoParams;

    private SaveSpecialManagerInfoParams mSaveReviewedInfoParams;

    // 驳回请求参数
    private RejectParams mRejectParams;

    // 下载进行查询的参数
    private DownloadFileParams mDownloadParams;

    // 删除参数
    private CommonParams mDeleteParams;

    // 删除数据
    private CommonParams mDeleteDataParams;

    // 下载参数
    private DownloadFileParams mDownloadFileParams;

    // 统计参数
    private GraphStaticParams mGraphStaticParams;

    // 统计下载参数
    private DownloadStatisticFileParams mDownloadStatisticFileParams;

    /**
     * The activity goes straight to BaseModel. Every callback below checks the inherited mActivity
     * before it reaches the caller's ResponseResult.
     */
    public SpecialManagerModel(Activity activity) {
        super(activity);
    }

    /**
     * 获取专项类型列表
     *
     * @param responseResult
     */
    public void getSpecialTypeList(final ResponseResult responseResult) {
        // Uses the sendAsyncRequest form that takes an HTTP method and no body: the type list
        // comes from a bare POST to Urls.SPECIAL_TYPE_LIST, and the reply is parsed as
        // SpecialTypeResultBean.
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.SPECIAL_TYPE_LIST, SpecialTypeResultBean.class, new HttpResponseCallback<SpecialTypeResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, SpecialTypeResultBean error_data) {
                // A null mActivity ends the callback without calling resFailure or resSuccess, so
                // the caller gets no answer for this request.
                if (mActivity == null) {
                    return;
                }

                // Transport-level failures pass on only error_msg; statusCode and error_data are
                // ignored.
                responseResult.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, SpecialTypeResultBean httpResult) {
                if (mActivity == null) {
                    return;
                }

                // RETCODE_OK hands the parsed result payload to resSuccess. The query methods
                // forward result, while save, delete and reject forward the message text.
                if (httpResult.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(httpResult.result);
                } else if (httpResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // An expired token is renewed through a new UserModel built on the same
                    // activity. The original request is not resent until refreshToken reports
                    // success.
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object result) {
                            // Re-entering the public method rebuilds and resends the request from
                            // scratch. A second overdue reply therefore starts another
                            // refresh-and-retry round rather than ending in failure.
                            getSpecialTypeList(responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            // A failed refresh is reported with the refresh's own error text, not
                            // with any message from the original reply.
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else {
                    // Any other retCode counts as a business error, and the server's message
                    // becomes the failure text.
                    responseResult.resFailure(httpResult.message);
                }
            }
        });
    }

    /**
     * 专项管理详细
     *
     * @param id               隐患ID
     * @param flowStatusCode    审核状态
     * @param nodeId           节点ID
     * @param responseResult
     */
    public void getSpecialManagerDetail(final String id, final String flowStatusCode, final String nodeId, final ResponseResult responseResult) {
        // Created once per model and reused afterwards. Each of its three fields is reassigned on
        // every call, so nothing from an earlier detail lookup survives.
        if (mSpecialManagerDetailParams == null) {
            mSpecialManagerDetailParams = new SpecialManagerDetailParams();
        }

        // The nested task and corrective objects are new on each call, so an earlier request's
        // nesting is never carried into this one.
        TaskParams taskParams = new TaskParams();
        TaskProcessParams taskProcessParams = new TaskProcessParams();
        // flowStatusCode travels inside task.taskProcess, and nodeId becomes the id of
        // correctiveInfo.userRectifihead. For example, flowStatusCode "2" and nodeId "n1" give
        // task.taskProcess.flowStatusCode = "2" and correctiveInfo.userRectifihead.id = "n1".
        taskProcessParams.flowStatusCode = flowStatusCode;
        taskParams.taskProcess = taskProcessParams;

        CorrectiveParams correctiveParams = new CorrectiveParams();
        CommonParams userRectifiheadParams = new CommonParams();
        userRectifiheadParams.id = nodeId;
        correctiveParams.userRectifihead = userRectifiheadParams;

        mSpecialManagerDetailParams.id = id;
        mSpecialManagerDetailParams.task = taskParams;
        mSpecialManagerDetailParams.correctiveInfo = correctiveParams;

        String url = Urls.SPECIAL_MANAGER_DETAIL;
        // The body is encoded before the request is queued. The string sent therefore holds this
        // call's values even if a later call rewrites the shared params object before the reply
        // arrives.
        String params = JsonEncodeUtil.encode(mSpecialManagerDetailParams);
        HttpResponseCallback<SpecialManagerDetailResultBean> httpResponseCallback = new HttpResponseCallback<SpecialManagerDetailResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, SpecialManagerDetailResultBean error_data) {
                if (mActivity == null) {
                    return;
                }

                responseResult.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, SpecialManagerDetailResultBean httpResult) {
                if (mActivity == null) {
                    return;
                }

                // The detail payload goes to resSuccess as a plain Object, the same way for every
                // success in this class.
                if (httpResult.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(httpResult.result);
                } else if (httpResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object result) {
                            // The retry passes the same id, flowStatusCode and nodeId, so the
                            // nested objects are rebuilt and the body is encoded again.
                            getSpecialManagerDetail(id, flowStatusCode, nodeId, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else {
                    responseResult.resFailure(httpResult.message);
                }
            }
        };
        // This sendAsyncRequest overload takes the URL, a JSON string body and the reply class,
        // with no HTTP method argument.
        sendAsyncRequest(url, params, SpecialManagerDetailResultBean.class, httpResponseCallback);
    }

    /**
     * 检索专项列表
     *
     * @param currentPage
     * @param pageSize
     * @param category
     * @param name
     * @param officeId
     * @param addressId
     * @param strackingtypeId
     * @param status
     * @param happenDate
     * @param endDate
     * @param severity
     * @param responseResult
     */
    public void checkSpecialManagerList(final int currentPage, final int pageSize, final String category,
                                        final String name, final String officeId, final String addressId,
                                        final String strackingtypeId, final int status, final String happenDate,
                                        final String endDate, final String severity, final ResponseResult responseResult) {
        // Shared list-query body. It is reused for paging, so each call overwrites every filter,
        // and a filter left null here replaces any value sent before.
        if (mSpecialManagerListParams == null) {
            mSpecialManagerListParams = new SpecialManagerListParams();
        }

        // The office, address and tracking-type filters are each wrapped as an object that holds
        // only an id. A null id still yields a wrapper object, not a null field.
        CommonParams officeParams = new CommonParams();
        CommonParams addressParams = new CommonParams();
        CommonParams strackingtypeParams = new CommonParams();

        officeParams.id = officeId;
        addressParams.id = addressId;
        strackingtypeParams.id = strackingtypeId;

        // Argument names differ from the body fields: currentPage goes to pageNo, category to code
        // and endDate to happenEndDate. A call with (2, 10, "A", ...) sets pageNo 2, pageSize 10
        // and code "A".
        mSpecialManagerListParams.pageNo = currentPage;
        mSpecialManagerListParams.pageSize = pageSize;
        mSpecialManagerListParams.name = name;
        mSpecialManagerListParams.code = category;
        mSpecialManagerListParams.office = officeParams;
        mSpecialManagerListParams.address = addressParams;
        mSpecialManagerListParams.strackingtype = strackingtypeParams;
        // status is a primitive int, so it cannot be left null the way the string filters can.
        mSpecialManagerListParams.status = status;
        mSpecialManagerListParams.happenDate = happenDate;
        mSpecialManagerListParams.happenEndDate = endDate;
        mSpecialManagerListParams.severity = severity;

        String url = Urls.SPECIAL_MANAGER_LIST;
        String params = JsonEncodeUtil.encode(mSpecialManagerListParams);
        HttpResponseCallback<SpecialManagerResultBean> httpResponseCallback = new HttpResponseCallback<SpecialManagerResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, SpecialManagerResultBean error_data) {
                if (mActivity == null) {
                    return;
                }

                responseResult.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, SpecialManagerResultBean httpResult) {
                if (mActivity == null) {
                    return;
                }

                // Success hands over the page payload from result untouched.
                if (httpResult.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(httpResult.result);
                } else if (httpResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object result) {
                            // All eleven query arguments are replayed, so the retried query asks
                            // for the same page with the same filters.
                            checkSpecialManagerList(currentPage, pageSize, category, name, officeId,
                                    addressId, strackingtypeId, status, happenDate, endDate, severity, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else {
                    responseResult.resFailure(httpResult.message);
                }
            }
        };
        sendAsyncRequest(url, params, SpecialManagerResultBean.class, httpResponseCallback);
    }

    /**
     * 专项管理信息保存及提交
     *
     * @param responseResult
     */
    public void saveOrReportSpecialManagerInfo(final String url, final String id, final String category, final String name,
                                               final Date happenDate, final String happenAddress, final String severity, final String descr,
                                               final String measuresTaken, final String correctiveAdvice, final String isBtnSub, final String officeId,
                                               final String addressId, final String strackingtypeId, final String auditUserId,
                                               final List<FilesBean> filesListt, final String auditUserAdvice, final String problemtype,
                                               final List<CorrectiveInfoBean> correctiveInfoList, final ResponseResult responseResult) {
        // The endpoint comes from the url argument, so one params object and one callback serve
        // whichever save or report URL the caller picks.
        if (mTaskInfoParams == null) {
            mTaskInfoParams = new SaveSpecialManagerInfoParams();
        }

        // Four id-only wrappers are rebuilt on each call, for office, address, tracking type and
        // audit user.
        CommonParams officeParams = new CommonParams();
        CommonParams addressParams = new CommonParams();
        CommonParams strackingtypeParams = new CommonParams();
        CommonParams auditUserParams = new CommonParams();

        officeParams.id = officeId;
        addressParams.id = addressId;
        strackingtypeParams.id = strackingtypeId;
        auditUserParams.id = auditUserId;

        mTaskInfoParams.id = id;
        // category is stored as code, the same mapping used by the list and download requests.
        mTaskInfoParams.code = category;
        mTaskInfoParams.name = name;
        mTaskInfoParams.happenDate = happenDate;
        mTaskInfoParams.happenAddress = happenAddress;
        mTaskInfoParams.severity = severity;
        mTaskInfoParams.descr = descr;
        mTaskInfoParams.measuresTaken = measuresTaken;
        mTaskInfoParams.correctiveAdvice = correctiveAdvice;
        mTaskInfoParams.isBtnSub = isBtnSub;
        mTaskInfoParams.office = officeParams;
        mTaskInfoParams.address = addressParams;
        mTaskInfoParams.strackingtype = strackingtypeParams;
        mTaskInfoParams.auditUser = auditUserParams;
        // The caller's file and corrective-info lists are stored by reference and read only when
        // the body is encoded. They are read again on a token retry, so changes made to them
        // before that retry are sent.
        mTaskInfoParams.listFiles = filesListt;
        mTaskInfoParams.problemtype = problemtype;
        mTaskInfoParams.listCorrectiveInfo = correctiveInfoList;

        // A null auditUserAdvice clears the field, so a value set by an earlier call on this
        // model is not sent again.
        if (auditUserAdvice != null) {
            mTaskInfoParams.auditUserAdvice = auditUserAdvice;
        } else {
            mTaskInfoParams.auditUserAdvice = null;
        }

        // happenDate is passed to JsonEncodeUtil as a Date object, and its text form is whatever
        // that encoder produces.
        String jsonStr = JsonEncodeUtil.encode(mTaskInfoParams);
        HttpResponseCallback<CommonBean> httpResponseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, CommonBean error_data) {
                if (mActivity == null) {
                    return;
                }

                responseResult.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean httpResult) {
                if (mActivity == null) {
                    return;
                }

                // Success returns the server's message text instead of a result payload, as with
                // every save, delete and reject here.
                if (httpResult.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(httpResult.message);
                } else if (httpResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object result) {
                            // The retry reuses url, so a request that met an expired token goes
                            // back to the same endpoint after the refresh, with auditUserAdvice
                            // rechecked for null.
                            saveOrReportSpecialManagerInfo(url, id, category, name, happenDate, happenAddress,
                                    severity, descr, measuresTaken, correctiveAdvice, isBtnSub, officeId,
                                    addressId, strackingtypeId, auditUserId, filesListt, auditUserAdvice,
                                    problemtype, correctiveInfoList, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else {
                    responseResult.resFailure(httpResult.message);
                }
            }
        };
        sendAsyncRequest(url, jsonStr, CommonBean.class, httpResponseCallback);
    }

    /**
     * 整改人保存或提交修改信息与图片
     *
     * @param id
     * @param category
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
     * @param strackingtypeId
     * @param auditUserId
     * @param filesListt
     * @param correctiveInfoList
     * @param auditUserAdvice
     * @param type
     * @param responseResult
     */
    public void saveOrReportChangeStepsInfo(final String id, final String category, final String name,
                                            final Date happenDate, final String happenAddress, final String severity, final String descr,
                                            final String measuresTaken, final String correctiveAdvice, final String isBtnSub,
                                            final String officeId, final String addressId, final String strackingtypeId, final String auditUserId,
                                            final List<FilesBean> filesListt, final List<CorrectiveInfoBean> correctiveInfoList, final String auditUserAdvice,
                                            final String type, final ResponseResult responseResult) {
        // Created on first use and reused. Each of its eighteen fields is reassigned on every
        // call, so no earlier record's data leaks into a new request.
        if (mCorrectStepsPersonParams == null) {
            mCorrectStepsPersonParams = new CorrectStepsPersonParams();
        }

        CommonParams officeParams = new CommonParams();
        CommonParams addressParams = new CommonParams();
        CommonParams strackingtypeParams = new CommonParams();
        CommonParams auditUserParams = new CommonParams();

        officeParams.id = officeId;
        addressParams.id = addressId;
        strackingtypeParams.id = strackingtypeId;
        auditUserParams.id = auditUserId;

        // Fills the same record fields as saveOrReportSpecialManagerInfo, but always posts to the
        // fixed Urls.SPECIAL_MANAGER_CORRECT_STEPS endpoint.
        mCorrectStepsPersonParams.id = id;
        mCorrectStepsPersonParams.code = category;
        mCorrectStepsPersonParams.name = name;
        mCorrectStepsPersonParams.happenDate = happenDate;
        mCorrectStepsPersonParams.happenAddress = happenAddress;
        mCorrectStepsPersonParams.severity = severity;
        mCorrectStepsPersonParams.descr = descr;
        mCorrectStepsPersonParams.measuresTaken = measuresTaken;
        mCorrectStepsPersonParams.correctiveAdvice = correctiveAdvice;
        mCorrectStepsPersonParams.isBtnSub = isBtnSub;
        mCorrectStepsPersonParams.office = officeParams;
        mCorrectStepsPersonParams.address = addressParams;
        mCorrectStepsPersonParams.strackingtype = strackingtypeParams;
        mCorrectStepsPersonParams.auditUser = auditUserParams;
        mCorrectStepsPersonParams.listFiles = filesListt;
        mCorrectStepsPersonParams.listCorrectiveInfo = correctiveInfoList;
        // auditUserAdvice is copied as given, null included, so each call fully replaces the
        // previous value.
        mCorrectStepsPersonParams.auditUserAdvice = auditUserAdvice;
        // The type argument is sent under problemtype.
        mCorrectStepsPersonParams.problemtype = type;

        String url = Urls.SPECIAL_MANAGER_CORRECT_STEPS;
        String params = JsonEncodeUtil.encode(mCorrectStepsPersonParams);
        HttpResponseCallback<CommonBean> httpResponseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, CommonBean error_data) {
                if (mActivity == null) {
                    return;
                }

                responseResult.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean httpResult) {
                if (mActivity == null) {
                    return;
                }

                // An OK reply passes message to the caller. An overdue token leads to the
                // refresh-and-replay path below.
                if (httpResult.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(httpResult.message);
                } else if (httpResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object result) {
                            // All eighteen data arguments and the same ResponseResult are replayed
                            // after the refresh, including the caller's list references.
                            saveOrReportChangeStepsInfo(id, category, name, happenDate, happenAddress, severity, descr,
                                    measuresTaken, correctiveAdvice, isBtnSub, officeId, addressId, strackingtypeId, auditUserId,
                                    filesListt, correctiveInfoList, auditUserAdvice, type, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else {
                    responseResult.resFailure(httpResult.message);
                }
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, httpResponseCallback);
    }

    /**
     * 整改人或复核人保存或提交修正信息与图片
     *
     * @param id
     * @param correctiveInfoId
     * @param plancompleteDate
     * @param feedbackDescr
     * @param isBtnSub
     * @param listFiles
     * @param taskProcessId
     * @param auditUserId
     * @param responseResult
     */
    public void saveOrCommitChangeStepsInfo(final String id, final String correctiveInfoId, final Date plancompleteDate, final String feedbackDescr, final String isBtnSub,
                                            final List<FilesBean> listFiles, final String taskProcessId, final String auditUserId,
                                            final ResponseResult responseResult) {
        // Created on first use and reused. id, isBtnSub, listFiles and the three nested objects
        // are all reassigned on each call.
        if (mStepsInfoSaveOrCommitParams == null) {
            mStepsInfoSaveOrCommitParams = new StepsInfoSaveOrCommitParams();
        }

        // The correction details go in a fresh nested correctiveInfo object: its own id, the
        // planned completion date and the feedback text, kept apart from the record id in id.
        CorrectiveInfoParams correctiveInfoParams = new CorrectiveInfoParams();
        correctiveInfoParams.id = correctiveInfoId;
        correctiveInfoParams.plancompleteDate = plancompleteDate;
        correctiveInfoParams.feedbackDescr = feedbackDescr;

        mStepsInfoSaveOrCommitParams.id = id;
        mStepsInfoSaveOrCommitParams.isBtnSub = isBtnSub;
        mStepsInfoSaveOrCommitParams.correctiveInfo = correctiveInfoParams;
        mStepsInfoSaveOrCommitParams.listFiles = listFiles;

        // taskProcessId is nested as task.taskProcess.id. The detail request uses the same nesting
        // to carry flowStatusCode instead.
        TaskParams taskParams = new TaskParams();
        TaskProcessParams taskProcessParams = new TaskProcessParams();
        taskProcessParams.id = taskProcessId;
        taskParams.taskProcess = taskProcessParams;

        mStepsInfoSaveOrCommitParams.task = taskParams;

        // The audit user is sent as an id-only wrapper, and a null auditUserId still yields the
        // wrapper.
        CommonParams auditUserParams = new CommonParams();
        auditUserParams.id = auditUserId;

        mStepsInfoSaveOrCommitParams.auditUser = auditUserParams;

        String url = Urls.STEPS_INFO_SAVE_OR_COMMIT;
        String params = JsonEncodeUtil.encode(mStepsInfoSaveOrCommitParams);
        HttpResponseCallback<CommonBean> httpResponseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, CommonBean error_data) {
                if (mActivity == null) {
                    return;
                }

                responseResult.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean httpResult) {
                if (mActivity == null) {
                    return;
                }

                // Success forwards the server message, and a failed refresh forwards the refresh
                // error.
                if (httpResult.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(httpResult.message);
                } else if (httpResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object result) {
                            // The retry sends the same Date object and file list again, so any
                            // change the caller makes to the list before then is encoded into the
                            // second body.
                            saveOrCommitChangeStepsInfo(id, correctiveInfoId, plancompleteDate, feedbackDescr, isBtnSub,
                                    listFiles, taskProcessId, auditUserId, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else {
                    responseResult.resFailure(httpResult.message);
                }
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, httpResponseCallback);
    }

    /**
     * 删除专项管理数据
     *
     * @param id
     * @param responseResult
     */
    public void deleteSpecialManagerData(final String id, final ResponseResult responseResult) {
        // Uses its own params object, separate from the one deleteData uses, though both carry
        // only an id.
        if (mDeleteDataParams == null) {
            mDeleteDataParams = new CommonParams();
        }

        mDeleteDataParams.id = id;

        // Targets Urls.SPECIAL_MANAGER_DELETE, while deleteData posts the same body shape to
        // Urls.SPECIAL_MANAGER_DATA_DELETE.
        String url = Urls.SPECIAL_MANAGER_DELETE;
        String params = JsonEncodeUtil.encode(mDeleteDataParams);
        HttpResponseCallback<CommonBean> httpResponseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, CommonBean error_data) {
                if (mActivity == null) {
                    return;
                }

                responseResult.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean httpResult) {
                if (mActivity == null) {
                    return;
                }

                if (httpResult.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(httpResult.message);
                } else if (httpResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object result) {
                            // Example: deleteSpecialManagerData("42", cb) gets TOKEN_OVERDUE,
                            // refreshToken succeeds, and the method runs again with "42". An OK
                            // reply then leads to cb.resSuccess(message).
                            deleteSpecialManagerData(id, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else {
                    responseResult.resFailure(httpResult.message);
                }
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, httpResponseCallback);
    }

    /**
     * 驳回
     *
     * @param id
     * @param rejectedRemarks
     * @param correctiveInfo
     * @param responseResult
     */
    public void reject(final String id, final String rejectedRemarks, final CommonCorrectiveInfoBean correctiveInfo, final ResponseResult responseResult) {
        // Created on first use and reused. All three fields are overwritten on every call.
        if (mRejectParams == null) {
            mRejectParams = new RejectParams();
        }

        mRejectParams.id = id;
        mRejectParams.rejectedRemarks = rejectedRemarks;
        // The caller's CommonCorrectiveInfoBean is attached as it is, not copied. The body encoded
        // on a token retry therefore shows any change made to that bean in the meantime.
        mRejectParams.correctiveInfo = correctiveInfo;

        String url = Urls.SPECIAL_MANAGER_REJECT;
        String params = JsonEncodeUtil.encode(mRejectParams);
        HttpResponseCallback<CommonBean> httpResponseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, CommonBean error_data) {
                if (mActivity == null) {
                    return;
                }

                responseResult.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean httpResult) {
                if (mActivity == null) {
                    return;
                }

                if (httpResult.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(httpResult.message);
                } else if (httpResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object result) {
                            // The retry passes the same bean reference, so the second body is
                            // taken from that bean's state at retry time.
                            reject(id, rejectedRemarks, correctiveInfo, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else {
                    responseResult.resFailure(httpResult.message);
                }
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, httpResponseCallback);
    }

    /**
     * 删除数据
     *
     * @param id
     * @param responseResult
     */
    public void deleteData(final String id, final ResponseResult responseResult) {
        // Kept separate from mDeleteDataParams, so the two delete paths never overwrite each
        // other's id.
        if (mDeleteParams == null) {
            mDeleteParams = new CommonParams();
        }

        mDeleteParams.id = id;

        // Posts an id-only body to Urls.SPECIAL_MANAGER_DATA_DELETE and reports the server message
        // on success.
        String url = Urls.SPECIAL_MANAGER_DATA_DELETE;
        String params = JsonEncodeUtil.encode(mDeleteParams);
        HttpResponseCallback<CommonBean> httpResponseCallback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, CommonBean error_data) {
                if (mActivity == null) {
                    return;
                }

                responseResult.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, CommonBean httpResult) {
                if (mActivity == null) {
                    return;
                }

                if (httpResult.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(httpResult.message);
                } else if (httpResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object result) {
                            deleteData(id, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else {
                    responseResult.resFailure(httpResult.message);
                }
            }
        };
        sendAsyncRequest(url, params, CommonBean.class, httpResponseCallback);
    }

    /**
     * 下载专项管理
     *
     * @param id
     * @param type
     * @param category
     * @param name
     * @param officeId
     * @param addressId
     * @param strackingtypeId
     * @param happenDate
     * @param status
     * @param endDate
     * @param severity
     * @param responseResult
     */
    public void downloadFile(final String id, final String type, final String category, final String name,
                             final String officeId, final String addressId, final String strackingtypeId,
                             final String happenDate, final int status, final String endDate,
                             final String severity, final ResponseResult responseResult) {
        // Created on first use and reused. All eleven fields, nested wrappers included, are
        // reassigned on every call.
        if (mDownloadParams == null) {
            mDownloadParams = new DownloadFileParams();
        }

        // The filters mirror checkSpecialManagerList, except that endDate keeps its own name and
        // no page number or size is set. The body also carries an id and a type.
        CommonParams officeParams = new CommonParams();
        CommonParams addressParams = new CommonParams();
        CommonParams strackingtypeParams = new CommonParams();
        officeParams.id = officeId;
        addressParams.id = addressId;
        strackingtypeParams.id = strackingtypeId;

        mDownloadParams.id = id;
        mDownloadParams.type = type;
        mDownloadParams.office = officeParams;
        mDownloadParams.address = addressParams;
        mDownloadParams.strackingtype = strackingtypeParams;
        mDownloadParams.happenDate = happenDate;
        // status arrives as an int and is copied straight into the body, as in the list query.
        mDownloadParams.status = status;
        mDownloadParams.endDate = endDate;
        mDownloadParams.code = category;
        mDownloadParams.name = name;
        mDownloadParams.severity = severity;

        String url = Urls.SPECIAL_MANAGER_FILE_DOWNLOAD;
        String jsonStr = JsonEncodeUtil.encode(mDownloadParams);
        HttpResponseCallback<DownloadResultBean> httpResponseCallback = new HttpResponseCallback<DownloadResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, DownloadResultBean error_data) {
                if (mActivity == null) {
                    return;
                }

                responseResult.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, DownloadResultBean httpResult) {
                if (mActivity == null) {
                    return;
                }

                // On success the caller gets the DownloadResultBean result object. Nothing is
                // fetched or written to storage in this method.
                if (httpResult.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(httpResult.result);
                } else if (httpResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object result) {
                            // The retry replays id, type and all the filters, so the download
                            // request after the refresh matches the first one.
                            downloadFile(id, type, category, name, officeId, addressId, strackingtypeId,
                                    happenDate, status, endDate, severity, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else {
                    responseResult.resFailure(httpResult.message);
                }
            }
        };
        sendAsyncRequest(url, jsonStr, DownloadResultBean.class, httpResponseCallback);
    }

    /**
     * 专项管理统计
     *
     * @param chartTypeSel 图形类型
     * @param yearTypeSel  年
     * @param happenDate   开始日期
     * @param endDate      结束日期
     * @param officeId     办公室ID
     * @param addressId    地址ID
     */
    public void checkGraphStatistic(final String chartTypeSel, final String yearTypeSel, final String happenDate,
                                    final String endDate, final String officeId, final String addressId,
                                    final ResponseResult responseResult) {
        // Created on first use and reused. Its six fields are reassigned on every call.
        if (mGraphStaticParams == null) {
            mGraphStaticParams = new GraphStaticParams();
        }

        // Office and address become id-only wrappers. The retry below rebuilds them from officeId
        // and addressId rather than reusing these objects.
        final CommonParams officeParams = new CommonParams();
        final CommonParams addressParams = new CommonParams();

        officeParams.id = officeId;
        addressParams.id = addressId;

        // Chart type, year and both dates are copied as strings without parsing or checks, so an
        // end date earlier than the start date is sent as it is.
        mGraphStaticParams.chartTypeSel = chartTypeSel;
        mGraphStaticParams.yearTypeSel = yearTypeSel;
        mGraphStaticParams.happenDate = happenDate;
        mGraphStaticParams.endDate = endDate;
        mGraphStaticParams.office = officeParams;
        mGraphStaticParams.address = addressParams;

        String url = Urls.SPECIAL_STATISTIC;
        String params = JsonEncodeUtil.encode(mGraphStaticParams);
        HttpResponseCallback<ChartStatisticResultBean> httpResponseCallback = new HttpResponseCallback<ChartStatisticResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, ChartStatisticResultBean error_data) {
                if (mActivity == null) {
                    return;
                }

                responseResult.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, ChartStatisticResultBean httpResult) {
                if (mActivity == null) {
                    return;
                }

                // The chart data in result is handed over untouched. Its layout is whatever
                // ChartStatisticResultBean parses.
                if (httpResult.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(httpResult.result);
                } else if (httpResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object result) {
                            // The retry passes the same six filter values, so the chart request
                            // after the refresh asks for the same data.
                            checkGraphStatistic(chartTypeSel, yearTypeSel, happenDate, endDate, officeId,
                                    addressId, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else {
                    responseResult.resFailure(httpResult.message);
                }
            }
        };
        sendAsyncRequest(url, params, ChartStatisticResultBean.class, httpResponseCallback);
    }

    /**
     * 专项管理统计下载
     *
     * @param chartTypeSel
     * @param yearTypeSel
     * @param happenDate
     * @param endDate
     * @param officeId
     * @param addressId
     * @param responseResult
     */
    public void downloadStatisticFile(final String chartTypeSel, final String yearTypeSel, final String happenDate,
                                      final String endDate, final String officeId, final String addressId, final ResponseResult responseResult) {
        // Created on first use and reused, separately from mGraphStaticParams, even though both
        // take the same six filters.
        if (mDownloadStatisticFileParams == null) {
            mDownloadStatisticFileParams = new DownloadStatisticFileParams();
        }

        // Office is sent as a CommonSimpleBean carrying a name as well as the id. Address stays an
        // id-only CommonParams, as in the chart query.
        CommonSimpleBean officeBean = new CommonSimpleBean();
        officeBean.id = officeId;
        officeBean.name = "";

        CommonParams addressParams = new CommonParams();
        addressParams.id = addressId;

        // The start and end dates are copied as strings, with no check between them.
        mDownloadStatisticFileParams.chartTypeSel = chartTypeSel;
        mDownloadStatisticFileParams.yearTypeSel = yearTypeSel;
        mDownloadStatisticFileParams.happenDate = happenDate;
        mDownloadStatisticFileParams.endDate = endDate;
        mDownloadStatisticFileParams.chartTypeSel = chartTypeSel;
        mDownloadStatisticFileParams.chartTypeSel = chartTypeSel;
        mDownloadStatisticFileParams.office = officeBean;
        mDownloadStatisticFileParams.address = addressParams;

        // Sends to Urls.SPECIAL_MANAGER_STATISTIC_DOWNLOAD and, on success, passes on the
        // DownloadResultBean result, as downloadFile does.
        String url = Urls.SPECIAL_MANAGER_STATISTIC_DOWNLOAD;
        String jsonStr = JsonEncodeUtil.encode(mDownloadStatisticFileParams);
        HttpResponseCallback<DownloadResultBean> httpResponseCallback = new HttpResponseCallback<DownloadResultBean>() {
            @Override
            public void onFailure(int statusCode, String error_msg, DownloadResultBean error_data) {
                if (mActivity == null) {
                    return;
                }

                responseResult.resFailure(error_msg);
            }

            @Override
            public void onSuccess(int statusCode, DownloadResultBean httpResult) {
                if (mActivity == null) {
                    return;
                }

                // OK hands over the result, and an overdue token leads to a refresh and a replay
                // with the same filters.
                if (httpResult.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(httpResult.result);
                } else if (httpResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    UserModel userModel = new UserModel(mActivity);
                    userModel.refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object result) {
                            // The retry rebuilds the office and address wrappers from the original
                            // ids and encodes the body again.
                            downloadStatisticFile(chartTypeSel, yearTypeSel, happenDate, endDate, officeId,
                                    addressId, responseResult);
                        }

                        @Override
                        public void resFailure(String errorMsg) {
                            responseResult.resFailure(errorMsg);
                        }
                    });
                } else {
                    responseResult.resFailure(httpResult.message);
                }
            }
        };
        sendAsyncRequest(url, jsonStr, DownloadResultBean.class, httpResponseCallback);
    }
}
