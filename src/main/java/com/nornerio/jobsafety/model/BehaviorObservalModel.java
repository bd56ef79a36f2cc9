/*
 * Wraps the behaviour-observation endpoints: each public method fills a request body or URL
 * suffix, sends it asynchronously through the inherited request methods and maps the decoded bean
 * onto a ResponseResult callback. Every response handler follows the same order. It stops silently
 * when mActivity is null and passes the payload on for a success code. On an expired token it
 * refreshes through UserModel and repeats the whole call with the same arguments, and otherwise it
 * reports the server's message. Parameter objects live in fields, are created on first use and are
 * overwritten by each later call of the same method.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.nornerio.jobsafety.bean.ChartStatisticResultBean;
import com.nornerio.jobsafety.bean.CommonBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;
import com.nornerio.jobsafety.bean.DownloadResultBean;
import com.nornerio.jobsafety.bean.ObservalCardDataResultBean;
import com.nornerio.jobsafety.bean.ObservalCardDetailResultBean;
import com.nornerio.jobsafety.bean.ObservalCardListResultBean;
import com.nornerio.jobsafety.bean.ObservalCardRectifyDesBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.params.CommonUserIdParams;
import com.nornerio.jobsafety.params.DownloadStatisticFileParams;
import com.nornerio.jobsafety.params.GraphStaticParams;
import com.nornerio.jobsafety.params.ObservationCardParams;
import com.nornerio.jobsafety.params.ObservationItemParams;
import com.nornerio.jobsafety.params.WriteObservalCardParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.http.model.HttpModel;
import com.norsavex.norsavex_library.intf.ResponseResult;

import java.util.List;

/**
 * Holds one reusable parameter object per kind of request, so two calls of the same method share
 * one object. Each body is encoded while the method runs, as an argument to sendAsyncRequest, from
 * whatever values that call has just written.
 */
public class BehaviorObservalModel extends BaseModel {

    /**
     * 行为观察卡查询参数对象
     */
    private ObservationCardParams mObservationCardParams;

    /**
     * 行为观察卡参数对象
     */
    private WriteObservalCardParams mWriteObservalCardParams;

    /**
     *图表统计参数
     */
    private GraphStaticParams mGraphStaticParams;

    /**
     *下载统计文件参数
     */
    private DownloadStatisticFileParams mDownloadStatisticFileParams;
    /**
     * Only hands the Activity to BaseModel; no parameter object is built until its method is first
     * called.
     */
    public BehaviorObservalModel(Activity activity) {
        super(activity);
    }

    /**
     * 获取行为观察卡下拉列表请求
     * @param tResponseResult
     */
    public void getObservationCardData(final ResponseResult tResponseResult) {

        // This overload takes the method, URL and result type but no body argument, and the
        // response is decoded as ObservalCardDataResultBean.
        this.sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.OBSERVATION_CARD_DATA,
                ObservalCardDataResultBean.class,
                new HttpResponseCallback<ObservalCardDataResultBean>() {
                    @Override
                    public void onFailure(int statusCode, String error_msg,
                                          ObservalCardDataResultBean resultBean) {
                        // When mActivity is null the callback returns without touching
                        // tResponseResult, so the caller gets neither success nor failure and must
                        // not wait for one; every handler below repeats this check.
                        if (mActivity == null)
                            return;
                        // For a failure at the request level only error_msg is passed on;
                        // statusCode and the bean are not used.
                        tResponseResult.resFailure(error_msg);
                    }

                    @Override
                    public void onSuccess(int i,
                                          ObservalCardDataResultBean resultBean) {
                        if (mActivity == null)
                            return;
                        // retCode is the receiver of equals, so the bean and its retCode must be
                        // non-null here. A code that matches neither constant falls through to the
                        // final branch, which reports the server's message.
                        if (resultBean.retCode.equals(Constant.RETCODE_OK)) {
                            tResponseResult.resSuccess(resultBean.result);
                        } else if(resultBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                            // A fresh UserModel is built from the same Activity for the refresh.
                            // If the refresh succeeds, the whole request is sent again with the
                            // original callback, so the caller hears once, from the retried call.
                            // If the refresh fails, its own error message is reported instead.
                            UserModel userModel = new UserModel(mActivity);
                            userModel.refreshToken(new ResponseResult() {
                                @Override
                                public void resSuccess(Object o) {
                                    getObservationCardData(tResponseResult);
                                }

                                @Override
                                public void resFailure(String error_msg) {
                                    tResponseResult.resFailure(error_msg);
                                }
                            });
                        } else {
                            tResponseResult.resFailure(resultBean.message);
                        }
                    }
                });
    }

    /**
     * 查询行为观察记录列表
     * @param pageNo
     * @param pageSize
     * @param code
     * @param startTime
     * @param userName
     * @param endTime
     * @param userClz
     * @param userClzCode
     * @param officeId
     * @param addressId
     * @param tResponseResult
     */
    public void checkObservationList(final int pageNo, final int pageSize,final String code,
                                     final String startTime,
                                     final String userName, final String endTime,
                                     final String userClz, final String userClzCode,
                                     final String officeId,final String addressId,
                                     final ResponseResult tResponseResult){
        // The object is created once and reused; the fields assigned below are overwritten on
        // every call.
        if (mObservationCardParams == null){
            mObservationCardParams = new ObservationCardParams();
        }

        mObservationCardParams.pageNo = pageNo;
        mObservationCardParams.pageSize = pageSize;
        mObservationCardParams.code = code;
        mObservationCardParams.userName = userName;
        mObservationCardParams.startTime = startTime;
        mObservationCardParams.endTime = endTime;
        mObservationCardParams.userClz = userClz;
        // The caller's userClzCode is stored in the userClzBe field of the query object.
        mObservationCardParams.userClzBe = userClzCode;
        // Office and address always get new id holders, so a null officeId or addressId still
        // produces a non-null wrapper whose id is null.
        CommonUserIdParams officeParams = new CommonUserIdParams();
        officeParams.id = officeId;
        mObservationCardParams.office = officeParams;
        CommonUserIdParams addressParams = new CommonUserIdParams();
        addressParams.id = addressId;
        mObservationCardParams.address = addressParams;

        // This overload takes the URL plus a JSON body encoded right here from the values just
        // assigned, then the result type.
        this.sendAsyncRequest(
                Urls.OBSERVATION_CARD_LIST, JsonEncodeUtil.encode(mObservationCardParams),
                ObservalCardListResultBean.class,
                new HttpResponseCallback<ObservalCardListResultBean>() {

                    @Override
                    public void onFailure(int statusCode, String error_msg,
                                          ObservalCardListResultBean resultBean) {
                        if (mActivity == null)
                            return;
                        tResponseResult.resFailure(error_msg);
                    }

                    @Override
                    public void onSuccess(int i,
                                          ObservalCardListResultBean resultBean) {
                        if (mActivity == null)
                            return;
                        if (resultBean.retCode.equals(Constant.RETCODE_OK)) {
                            tResponseResult.resSuccess(resultBean.result);
                        } else if(resultBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                            UserModel userModel = new UserModel(mActivity);
                            userModel.refreshToken(new ResponseResult() {
                                @Override
                                public void resSuccess(Object o) {
                                    // The retry passes the original page and filter arguments, so
                                    // the repeated call rebuilds the same body instead of relying
                                    // on what the shared query object holds by then.
                                    checkObservationList(pageNo,pageSize,code,startTime,userName,endTime,
                                            userClz,userClzCode,officeId,addressId,tResponseResult);
                                }

                                @Override
                                public void resFailure(String error_msg) {
                                    tResponseResult.resFailure(error_msg);
                                }
                            });
                        } else {
                            tResponseResult.resFailure(resultBean.message);
                        }
                    }
                });
    }

    /**
     * 提交行为观察卡
     * @param code
     * @param userClass
     * @param userName
     * @param officeId
     * @param userClzCode
     * @param observationTime
     * @param observationTime2
     * @param addressId
     * @param remarks
     * @param remarksPersonnel
     * @param remarksMachine
     * @param remarksMaterial
     * @param remarksMethod
     * @param remarksEnvironment
     * @param safetyBehavior
     * @param listRisktakingBehavior
     * @param mListDetail
     * @param tResponseResult
     */
    public void commitObservalCardInfo(final String code,
                                       final String userClass,final String userName,
                                       final String officeId,
                                       final String userClzCode,
                                       final String observationTime,
                                       final String observationTime2,
                                       final String addressId,
                                       final String remarks,
                                       final String remarksPersonnel,
                                       final String remarksMachine,
                                       final String remarksMaterial,
                                       final String remarksMethod,
                                       final String remarksEnvironment,
                                       final String safetyBehavior,
                                       final List<ObservalCardRectifyDesBean> listRisktakingBehavior,
                                       final List<ObservationItemParams> mListDetail,
                                       final ResponseResult tResponseResult) {

        // The submission object is created once and reused; the fields below are reassigned on
        // each submit.
        if (mWriteObservalCardParams == null){
            mWriteObservalCardParams = new WriteObservalCardParams();
        }

        // Office and address use CommonParams here rather than the CommonUserIdParams of the list
        // query, and each call gets new holders.
        CommonParams officeParams = new CommonParams();
        CommonParams addressParams = new CommonParams();
        officeParams.id = officeId;
        addressParams.id = addressId;

        mWriteObservalCardParams.code = code;
        mWriteObservalCardParams.userClz = userClass;
        mWriteObservalCardParams.userName = userName;
        // userClzCode goes into userClzBe, the same mapping the list query uses.
        mWriteObservalCardParams.userClzBe = userClzCode;
        mWriteObservalCardParams.observationTime = observationTime;
        mWriteObservalCardParams.observationTime2 = observationTime2;
        mWriteObservalCardParams.remarks = remarks;
        mWriteObservalCardParams.remarksPersonnel = remarksPersonnel;
        mWriteObservalCardParams.remarksMachine = remarksMachine;
        mWriteObservalCardParams.remarksMaterial = remarksMaterial;
        mWriteObservalCardParams.remarksMethod = remarksMethod;
        mWriteObservalCardParams.remarksEnvironment = remarksEnvironment;
        mWriteObservalCardParams.safetyBehavior = safetyBehavior;
        // Both lists are assigned as given, not copied; a null list stays null in the submission
        // object.
        mWriteObservalCardParams.listRisktakingBehavior = listRisktakingBehavior;
        mWriteObservalCardParams.listObservationDetails = mListDetail;
        mWriteObservalCardParams.office = officeParams;
        mWriteObservalCardParams.address = addressParams;

        // Success or failure is judged from a plain CommonBean, which has no result payload.
        this.sendAsyncRequest(Urls.COMMIT_OBSERVATION_CARD, JsonEncodeUtil.encode(mWriteObservalCardParams),
                CommonBean.class,
                new HttpResponseCallback<CommonBean>() {
                    @Override
                    public void onFailure(int statusCode, String error_msg,
                                          CommonBean resultBean) {
                        if (mActivity == null)
                            return;
                        tResponseResult.resFailure(error_msg);
                    }

                    @Override
                    public void onSuccess(int i,
                                          CommonBean collectResult) {
                        if (mActivity == null)
                            return;
                        // Unlike the query methods, success hands the caller collectResult.message
                        // rather than a result object.
                        if (collectResult.retCode.equals(Constant.RETCODE_OK)) {
                            tResponseResult.resSuccess(collectResult.message);
                        } else if (collectResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                            UserModel userModel = new UserModel(mActivity);
                            userModel.refreshToken(new ResponseResult() {
                                @Override
                                public void resSuccess(Object o) {
                                    // The retry resubmits every original argument, including the
                                    // same list objects, so any change made to those lists before
                                    // the retry is also sent.
                                    commitObservalCardInfo(code,userClass,userName,officeId,userClzCode,
                                            observationTime,observationTime2,addressId,
                                            remarks,remarksPersonnel,remarksMachine,remarksMaterial,
                                            remarksMethod,remarksEnvironment,safetyBehavior,
                                            listRisktakingBehavior,mListDetail,
                                            tResponseResult);
                                }

                                @Override
                                public void resFailure(String error_msg) {
                                    tResponseResult.resFailure(error_msg);
                                }
                            });
                        } else {
                            tResponseResult.resFailure(collectResult.message);
                        }
                    }
                });
    }

    /**
     * 查询行为观察记录详情
     * @param id
     * @param tResponseResult
     */
    public void getObservalCardDetail(final String id, final ResponseResult tResponseResult){
        // The id is concatenated straight onto the detail URL with no separator added here. For
        // example, id "42" yields OBSERVATION_CARD_DEATIL followed by 42, and a null id appends
        // the text null. No body argument is passed.
        this.sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.OBSERVATION_CARD_DEATIL + id,
                ObservalCardDetailResultBean.class,
                new HttpResponseCallback<ObservalCardDetailResultBean>() {

                    @Override
                    public void onFailure(int statusCode, String error_msg,
                                          ObservalCardDetailResultBean resultBean) {
                        if (mActivity == null)
                            return;
                        tResponseResult.resFailure(error_msg);
                    }

                    @Override
                    public void onSuccess(int i,
                                          ObservalCardDetailResultBean collectResult) {
                        if (mActivity == null)
                            return;
                        if(collectResult.retCode.equals(Constant.RETCODE_OK)){
                            // Only the bean's result is passed on, not the bean itself.
                            tResponseResult.resSuccess(collectResult.result);
                        } else if (collectResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                            UserModel userModel = new UserModel(mActivity);
                            userModel.refreshToken(new ResponseResult() {
                                @Override
                                public void resSuccess(Object o) {
                                    // The refreshed call reuses the same id, so it requests the
                                    // same record.
                                    getObservalCardDetail(id,tResponseResult);
                                }

                                @Override
                                public void resFailure(String error_msg) {
                                    tResponseResult.resFailure(error_msg);
                                }
                            });
                        } else {
                            tResponseResult.resFailure(collectResult.message);
                        }
                    }
                });
    }

    /**
     *获取导出文件的名称
     * @param tResponseResult
     */
    public void downloadReportForm(final ResponseResult tResponseResult) {
        // Takes no filter arguments and passes no body argument. On success the caller receives
        // the result field of the DownloadResultBean.
        this.sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.OBSERVATION_CARD_DOWNLOAD,
                DownloadResultBean.class,
                new HttpResponseCallback<DownloadResultBean>() {
                    @Override
                    public void onFailure(int statusCode, String error_msg,
                                          DownloadResultBean resultBean) {
                        if (mActivity == null)
                            return;
                        tResponseResult.resFailure(error_msg);
                    }

                    @Override
                    public void onSuccess(int i,
                                          DownloadResultBean collectResult) {
                        if (mActivity == null)
                            return;
                        if (collectResult.retCode.equals(Constant.RETCODE_OK)) {
                            tResponseResult.resSuccess(collectResult.result);
                        } else if (collectResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                            UserModel userModel = new UserModel(mActivity);
                            userModel.refreshToken(new ResponseResult() {
                                @Override
                                public void resSuccess(Object o) {
                                    // The repeat needs only the original callback because this
                                    // request has no inputs.
                                    downloadReportForm(tResponseResult);
                                }

                                @Override
                                public void resFailure(String error_msg) {
                                    tResponseResult.resFailure(error_msg);
                                }
                            });
                        } else {
                            tResponseResult.resFailure(collectResult.message);
                        }
                    }
                });
    }

    /**
     *生成行为观察报表图表统计结果
     * @param type
     * @param startCheckTime
     * @param endCheckTime
     * @param officeId
     * @param addressId
     * @param tResponseResult
     */
    public void checkGraphStatistic(final String type, final String startCheckTime, final String endCheckTime,
                                    final String officeId,final String addressId,
                                    final ResponseResult tResponseResult){
        // The chart parameter object is created once and reused; only the fields set below change
        // between calls.
        if (mGraphStaticParams == null){
            mGraphStaticParams = new GraphStaticParams();
        }

        // New holders are made on each call; a null id still gives a wrapper whose id is null.
        CommonParams officeParams = new CommonParams();
        CommonParams addressParams = new CommonParams();
        officeParams.id = officeId;
        addressParams.id = addressId;

        // Only the time range and the two holders go into the body; type is not part of it.
        mGraphStaticParams.observationTime = startCheckTime;
        mGraphStaticParams.observationEndTime = endCheckTime;
        mGraphStaticParams.office = officeParams;
        mGraphStaticParams.address = addressParams;

        // type is concatenated onto the URL, so type "1" yields
        // OBSERVATION_CARD_CHART_STATISTIC_CEHCK followed by 1. A null type appends the text null.
        this.sendAsyncRequest(Urls.OBSERVATION_CARD_CHART_STATISTIC_CEHCK + type,
                JsonEncodeUtil.encode(mGraphStaticParams),
                ChartStatisticResultBean.class,
                new HttpResponseCallback<ChartStatisticResultBean>() {

                    @Override
                    public void onFailure(int statusCode, String error_msg,
                                          ChartStatisticResultBean resultBean) {
                        if (mActivity == null)
                            return;
                        tResponseResult.resFailure(error_msg);
                    }

                    @Override
                    public void onSuccess(int i,
                                          ChartStatisticResultBean resultBean) {
                        if (mActivity == null)
                            return;
                        if (resultBean.retCode.equals(Constant.RETCODE_OK)) {
                            // Only the bean's result reaches the caller on success.
                            tResponseResult.resSuccess(resultBean.result);
                        } else if(resultBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                            UserModel userModel = new UserModel(mActivity);
                            userModel.refreshToken(new ResponseResult() {
                                @Override
                                public void resSuccess(Object o) {
                                    // The retry passes type and all filters again, so both the URL
                                    // suffix and the body are rebuilt from the original values.
                                    checkGraphStatistic(type, startCheckTime, endCheckTime,
                                                        officeId,addressId,
                                                        tResponseResult);
                                }

                                @Override
                                public void resFailure(String error_msg) {
                                    tResponseResult.resFailure(error_msg);
                                }
                            });
                        } else {
                            tResponseResult.resFailure(resultBean.message);
                        }
                    }
                });
    }

    /**
     *获取行为观察统计报表
     * @param type
     * @param startQueryTime
     * @param endQueryTime
     * @param officeId
     * @param addressId
     * @param tResponseResult
     */
    public void downloadStatisticFile(final String type, final String startQueryTime, final String endQueryTime,
                                      final String officeId,final String addressId,
                                      final ResponseResult tResponseResult) {
        // The export parameter object is created once and reused across calls.
        if (mDownloadStatisticFileParams == null){
            mDownloadStatisticFileParams = new DownloadStatisticFileParams();
        }

        // Office is sent as a CommonSimpleBean with an empty name, while address stays a
        // CommonParams carrying only an id. The office holder therefore differs in type from the
        // one used by checkGraphStatistic.
        CommonSimpleBean officeBean = new CommonSimpleBean();
        officeBean.id = officeId;
        officeBean.name = "";
        CommonParams addressParams = new CommonParams();
        addressParams.id = addressId;

        // The start and end of the range go into the same field names the chart request uses,
        // observationTime and observationEndTime.
        mDownloadStatisticFileParams.observationTime = startQueryTime;
        mDownloadStatisticFileParams.observationEndTime = endQueryTime;
        mDownloadStatisticFileParams.office = officeBean;
        mDownloadStatisticFileParams.address = addressParams;

        // As with the chart request, type is concatenated onto the export URL, and the body is
        // encoded from the values just assigned.
        this.sendAsyncRequest(Urls.OBSERVATION_CARD_CHART_STATISTIC_REPORT_EXCEL + type,
                JsonEncodeUtil.encode(mDownloadStatisticFileParams),
                DownloadResultBean.class,
                new HttpResponseCallback<DownloadResultBean>() {

                    @Override
                    public void onFailure(int statusCode, String error_msg, DownloadResultBean resultBean) {
                        if (mActivity == null)
                            return;
                        tResponseResult.resFailure(error_msg);
                    }

                    @Override
                    public void onSuccess(int i,
                                          DownloadResultBean downloadBean) {
                        if (mActivity == null)
                            return;
                        if (downloadBean.retCode.equals(Constant.RETCODE_OK)) {
                            // On success the caller receives the result field of the
                            // DownloadResultBean.
                            tResponseResult.resSuccess(downloadBean.result);
                        } else if(downloadBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                            UserModel userModel = new UserModel(mActivity);
                            userModel.refreshToken(new ResponseResult() {
                                @Override
                                public void resSuccess(Object o) {
                                    // The retry repeats the export with the original type, range,
                                    // office and address.
                                    downloadStatisticFile(type,startQueryTime,endQueryTime,
                                                          officeId,addressId,
                                                          tResponseResult);
                                }

                                @Override
                                public void resFailure(String error_msg) {
                                    tResponseResult.resFailure(error_msg);
                                }
                            });
                        } else {
                            tResponseResult.resFailure(downloadBean.message);
                        }
                    }
                });
    }
}
