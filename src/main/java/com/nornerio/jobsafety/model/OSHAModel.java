/*
 * Sends the OSHA data requests: checking a record for an office and month, adding or modifying a
 * record, deleting one, exporting a year to Excel, and fetching or downloading chart statistics
 * over a date range. Each method fills a params bean kept in a field, encodes it to JSON and
 * passes it with a typed callback to the inherited sendAsyncRequest. Callbacks stay silent once
 * mActivity is null and return the result or message on the OK code. On the overdue code they
 * refresh the token through UserModel and repeat the call; other codes report the server message.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.nornerio.jobsafety.bean.ChartStatisticResultBean;
import com.nornerio.jobsafety.bean.CommonBean;
import com.nornerio.jobsafety.bean.DownloadResultBean;
import com.nornerio.jobsafety.bean.OshaDataResultBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.AddOrModifyOshaParams;
import com.nornerio.jobsafety.params.CheckOshaDataParams;
import com.nornerio.jobsafety.params.CommonParams;
import com.nornerio.jobsafety.params.OshaCharStatisticsParams;
import com.nornerio.jobsafety.params.OshaExportExcelParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.intf.ResponseResult;

public class OSHAModel extends BaseModel {
    /**
     * Reused by checkOshaData; officeId and month are overwritten on every call.
     */
    private CheckOshaDataParams mCheckOshaDataParams;
    /**
     * Reused by addOrModifyOshaData and refilled with all four values on every call.
     */
    private AddOrModifyOshaParams mAddOrModifyOshaParams;
    /**
     * Reused by deleteOshaData for the id of the record to delete.
     */
    private CommonParams mDeleteOshaDataParams;
    /**
     * Filled only by oshaChartStatistics. It is held apart from mDownloadCharStatisticsParams, so
     * a chart fetch and a chart download do not overwrite each other's type, office or dates.
     */
    private OshaCharStatisticsParams mOshaCharStatisticsParams;
    /**
     * Reused by exportExcel for office and year.
     */
    private OshaExportExcelParams mOshaExportExcelParams;
    /**
     * Filled only by downloadChartStatistics, which also sets officeName on it.
     */
    private OshaCharStatisticsParams mDownloadCharStatisticsParams;

    private OshaCharStatisticsParams mPersonHurtCharStatisticsParams;

    public OSHAModel(Activity mActivity) {
        super(mActivity);
    }

    /**
     * Checks the record for one office and month, both sent as strings exactly as given. On
     * success the caller receives OshaDataResultBean.result.
     */
    public void checkOshaData(final String officeId,final String month, final ResponseResult responseResult) {
        if (mCheckOshaDataParams == null) {
            mCheckOshaDataParams = new CheckOshaDataParams();
        }
        mCheckOshaDataParams.officeId = officeId;
        mCheckOshaDataParams.month = month;

        this.sendAsyncRequest(Urls.OSHA_DATA_CHECK, JsonEncodeUtil.encode(mCheckOshaDataParams), OshaDataResultBean.class, new HttpResponseCallback<OshaDataResultBean>() {
            @Override
            public void onFailure(int statusCode, String responseBody, OshaDataResultBean responseBean) {
                // Once mActivity is null the callback returns without calling responseResult, so
                // the caller gets no answer at all.
                if(mActivity == null){
                    return;
                }
                // Transport-level failure: the raw response body is passed on unparsed.
                responseResult.resFailure(responseBody);
            }

            @Override
            public void onSuccess(int statusCode, OshaDataResultBean responseBean) {
                if(mActivity == null){
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(responseBean.result);
                } else if(responseBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    // Token expired: refresh it and, only on success, repeat the check with the
                    // same office and month. A refresh failure reports the refresh's error text
                    // instead.
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            checkOshaData(officeId,month,responseResult);
                        }

                        @Override
                        public void resFailure(String errorInfo) {
                            responseResult.resFailure(errorInfo);
                        }
                    });
                }else {
                    // Any code other than OK or overdue reports the server's message.
                    responseResult.resFailure(responseBean.message);
                }
            }
        });
    }

    /**
     * Copies id, recordDate, peopleNum and workingHours into the shared bean as given, with id
     * sent even when null. peopleNum is a double while workingHours stays a string. The caller
     * receives the server message on success.
     */
    public void addOrModifyOshaData(final String id,final String recordDate,final double peopleNum,final String workingHours, final ResponseResult responseResult) {
        if (mAddOrModifyOshaParams == null) {
            mAddOrModifyOshaParams = new AddOrModifyOshaParams();
        }
        mAddOrModifyOshaParams.id = id;
        mAddOrModifyOshaParams.recordDate = recordDate;
        mAddOrModifyOshaParams.peopleNum = peopleNum;
        mAddOrModifyOshaParams.workingHours = workingHours;

        this.sendAsyncRequest(Urls.OSHA_DATA_ADD_OR_MODIFY, JsonEncodeUtil.encode(mAddOrModifyOshaParams), CommonBean.class, new HttpResponseCallback<CommonBean>() {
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
                    // CommonBean carries no result here; the message text is the success payload.
                    responseResult.resSuccess(responseBean.message);
                } else if(responseBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // Retries with the original four values, so the bean is refilled from
                            // this call's arguments.
                            addOrModifyOshaData(id,recordDate,peopleNum,workingHours,responseResult);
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
     * Asks for an Excel export of one office for one year. On success the caller gets
     * DownloadResultBean.result unchanged.
     */
    public void exportExcel(final String officeId,final String officeName,final String year,final ResponseResult responseResult){
        if(mOshaExportExcelParams == null){
            mOshaExportExcelParams = new OshaExportExcelParams();
        }
        mOshaExportExcelParams.officeId = officeId;
        mOshaExportExcelParams.officeName = officeName;
        mOshaExportExcelParams.year = year;
        // The body is encoded before sending, so the next exportExcel call can overwrite the
        // shared bean safely.
        this.sendAsyncRequest(Urls.OSHA_EXPORT_EXCEL, JsonEncodeUtil.encode(mOshaExportExcelParams), DownloadResultBean.class, new HttpResponseCallback<DownloadResultBean>() {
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
                    responseResult.resSuccess(responseBean.result);
                } else if(responseBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // Retries the export with the same office and year after a successful
                            // token refresh.
                            exportExcel(officeId,officeName,year,responseResult);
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
     * Deletes one record by id through the shared mDeleteOshaDataParams. On success the caller
     * receives the server message.
     */
    public void deleteOshaData(final String id,final ResponseResult responseResult) {
        if (mDeleteOshaDataParams == null) {
            mDeleteOshaDataParams = new CommonParams();
        }
        mDeleteOshaDataParams.id = id;

        this.sendAsyncRequest(Urls.OSHA_DATA_DELETE, JsonEncodeUtil.encode(mDeleteOshaDataParams), CommonBean.class, new HttpResponseCallback<CommonBean>() {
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
                    responseResult.resSuccess(responseBean.message);
                } else if(responseBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // Retries the delete with the same id once the token is refreshed.
                            deleteOshaData(id,responseResult);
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
     * The endpoint comes from url, so one method serves whichever download address the caller
     * picks. Dates are renamed on the way: startDate S and endDate E are sent as happenDate S and
     * happenEndDate E.
     */
    public void downloadChartStatistics(final String url, final String type, final String officeId, final String officeName, final String startDate, final String endDate,final ResponseResult responseResult){
        if(mDownloadCharStatisticsParams == null){
            mDownloadCharStatisticsParams = new OshaCharStatisticsParams();
        }
        mDownloadCharStatisticsParams.type = type;
        mDownloadCharStatisticsParams.officeId = officeId;
        mDownloadCharStatisticsParams.officeName = officeName;
        mDownloadCharStatisticsParams.happenDate = startDate;
        mDownloadCharStatisticsParams.happenEndDate = endDate;
        
        // Encoding happens here, from the values just set, before the asynchronous send.
        this.sendAsyncRequest(url, JsonEncodeUtil.encode(mDownloadCharStatisticsParams), DownloadResultBean.class, new HttpResponseCallback<DownloadResultBean>() {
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
                            // The retry keeps the same url as well as the filter values.
                            downloadChartStatistics(url,type,officeId,officeName,startDate,endDate,responseResult);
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
     * Fetches chart data from a fixed endpoint, mapping startDate and endDate to happenDate and
     * happenEndDate as in the download. Unlike the download it never sets officeName on its bean.
     */
    public void oshaChartStatistics(final String type, final String officeId, final String startDate, final String endDate, final ResponseResult responseResult) {
        if (mOshaCharStatisticsParams == null) {
            mOshaCharStatisticsParams = new OshaCharStatisticsParams();
        }
        mOshaCharStatisticsParams.type = type;
        mOshaCharStatisticsParams.officeId = officeId;
        mOshaCharStatisticsParams.happenDate = startDate;
        mOshaCharStatisticsParams.happenEndDate = endDate;

        // On success the caller receives ChartStatisticResultBean.result.
        this.sendAsyncRequest(Urls.OSHA_MORE_CHART_STATISTICS, JsonEncodeUtil.encode(mOshaCharStatisticsParams), ChartStatisticResultBean.class, new HttpResponseCallback<ChartStatisticResultBean>() {
            @Override
            public void onFailure(int statusCode, String responseBody, ChartStatisticResultBean responseBean) {
                if(mActivity == null){
                    return;
                }
                responseResult.resFailure(responseBody);
            }

            @Override
            public void onSuccess(int statusCode, ChartStatisticResultBean responseBean) {
                if(mActivity == null){
                    return;
                }
                if (responseBean.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(responseBean.result);
                } else if(responseBean.retCode.equals(Constant.TOKEN_OVERDUE)){
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object data) {
                            // Retries with the same type, office and date range once the token is
                            // refreshed.
                            oshaChartStatistics(type, officeId, startDate, endDate,responseResult);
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
