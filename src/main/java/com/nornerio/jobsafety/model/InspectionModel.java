/*
 * Wraps the inspection-related server calls: most public methods fill a request object, encode it
 * to JSON with JsonEncodeUtil, send it through the inherited sendAsyncRequest and report the
 * outcome to a ResponseResult listener. Every callback follows the same path. It drops the reply
 * when mActivity is null and passes the result or message on RETCODE_OK. On TOKEN_OVERDUE it
 * refreshes the token through UserModel and calls the same method again with the same arguments.
 * Otherwise it reports the server message or the transport error. Several methods keep one lazily
 * created parameter object per request type in a field and overwrite its fields on each call, so
 * the encoded JSON is a snapshot taken at call time. getInspectionCheckItem also writes each
 * successful reply into a local InspectionItemDao record keyed by NFC id before notifying the
 * listener.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.nornerio.jobsafety.bean.AllLabelInspectionDataResuleBean;
import com.nornerio.jobsafety.bean.CommonBean;
import com.nornerio.jobsafety.bean.DeviceInspectionResultBean;
import com.nornerio.jobsafety.bean.InspectionCompleteStateResult;
import com.nornerio.jobsafety.bean.InspectionDataBean;
import com.nornerio.jobsafety.bean.InspectionItemResultBean;
import com.nornerio.jobsafety.bean.OffLineInspectionDataBean;
import com.nornerio.jobsafety.bean.ShiftListResultBean;
import com.nornerio.jobsafety.bean.ShiftUserResultBean;
import com.nornerio.jobsafety.bean.StartInspectionDataBean;
import com.nornerio.jobsafety.bean.StartInspectionInfoBean;
import com.nornerio.jobsafety.bean.StartInspectionResultBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.params.CommitInspectionItemParams;
import com.nornerio.jobsafety.params.CommonUserIdParams;
import com.nornerio.jobsafety.params.EquipInfoParams;
import com.nornerio.jobsafety.params.GetInspectionCheckItemParams;
import com.nornerio.jobsafety.params.InspectionCompeleteStateParams;
import com.nornerio.jobsafety.params.InspectionDataParams;
import com.nornerio.jobsafety.params.InspectionItemParams;
import com.nornerio.jobsafety.params.ItemDataParams;
import com.nornerio.jobsafety.params.OffLineInspectionDataParams;
import com.nornerio.jobsafety.params.UploadNfcIdParams;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.bean.InspectionItemBean;
import com.nornerio.jobsafety.ui.activitys.slidemenu.inspection.dao.InspectionItemDao;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.http.model.HttpModel;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.UIUtil;

import java.util.List;

/**
 * mActivity and both sendAsyncRequest overloads used below are not declared here, so they come
 * from BaseModel or its ancestors. One overload takes a URL and a JSON body; the other takes an
 * HTTP method and a URL with no body.
 */
public class InspectionModel extends BaseModel {
    public InspectionModel(Activity activity) {
        super(activity);
    }

    /**
     * Created on the first getInspectionCheckItem call and reused afterwards; only nfcTag is
     * reassigned per call, so the request carries the newest NFC id.
     */
    private GetInspectionCheckItemParams mGetInspectionItemParams;

    /**
     * Created only after the first successful check-item fetch, using UIUtil.getContext() rather
     * than mActivity, and reused for every later cache write.
     */
    private InspectionItemDao mInspectionItemDao;
    /**
     * Used only by getInspectionItemData. It is kept separate from mAllInspectionItemParams even
     * though both have the same type, so the updateTime set for the all-label request is never
     * encoded into this request.
     */
    private InspectionItemParams mInspectionItemParams;
    /**
     * Used only by checkSingleDeviceInspectionCompeletState; inspectList, nfcTag and noCheckEmpIds
     * are all overwritten on every call.
     */
    private InspectionCompeleteStateParams mInspectionCompeleteStateParams;
    /**
     * Used only by getLabelAllInspectionItem; inspectList and updateTime are overwritten on each
     * call.
     */
    private InspectionItemParams mAllInspectionItemParams;
    /**
     * Used only by commitInspectionData; all four fields it sets, including the timestamp, are
     * refreshed on each call.
     */
    private CommitInspectionItemParams mCommitInspectionItemParams;
    /**
     * Reused by checkInspectionCompeletState only. ensureCompeletInspection builds its own
     * StartInspectionInfoBean, so noCheckEmpIds set here never appears in the ensure request, and
     * the ensure call's remark and inspector never appear here.
     */
    private StartInspectionInfoBean mCompleteStateParams;

    /**
     * Sends a scanned NFC tag id to the server. On success the listener receives the server's
     * message string, not a result object.
     */
    public void uploadNfcId(final String nfcId, final ResponseResult responseResult) {
        UploadNfcIdParams params = new UploadNfcIdParams();
        // A new params object per call, so concurrent uploads cannot overwrite each other's tag
        // before encoding.
        params.nfcTag = nfcId;
        String json = JsonEncodeUtil.encode(params);
        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {

            @Override
            public void onSuccess(int statusCode, CommonBean response) {
                // If the activity reference is null when the reply arrives, neither resSuccess nor
                // resFailure is called, so the caller is never notified of this request.
                if (mActivity == null)
                    return;
                // A response that is neither RETCODE_OK nor TOKEN_OVERDUE falls to the final
                // branch and is reported as a failure with the server's message.
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.message);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    // refresh the token, then repeat the request
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            // The retry is a fresh call that builds a new body and a new callback.
                            // If that reply is TOKEN_OVERDUE again, this branch refreshes and
                            // calls once more.
                            uploadNfcId(nfcId, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            // When the refresh itself fails, the listener gets the refresh error
                            // text rather than the original server message.
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, CommonBean errorResult) {
                if (mActivity == null)
                    return;
                // Only the raw error string reaches the listener; the parsed errorResult bean is
                // not used.
                responseResult.resFailure(errorResponse);
            }
        };
        // Posts the encoded body; the reply is parsed into CommonBean before reaching the callback
        // above.
        sendAsyncRequest(Urls.UPLOAD_NFCID, json, CommonBean.class, callback);
    }

    /**
     * Fetches the check items attached to an NFC tag and caches the whole reply locally, so the
     * items can be found again by NFC id. On success the listener receives the full
     * InspectionItemResultBean, unlike most methods here, which pass only its result field.
     */
    public void getInspectionCheckItem(final String nfcId, final ResponseResult responseResult) {
        if (mGetInspectionItemParams == null)
            mGetInspectionItemParams = new GetInspectionCheckItemParams();

        // The shared params object is filled and encoded immediately, so a second call changing
        // nfcTag later does not alter the JSON already built for this request.
        mGetInspectionItemParams.nfcTag = nfcId;
        final String json = JsonEncodeUtil.encode(mGetInspectionItemParams);
        HttpResponseCallback<InspectionItemResultBean> callback = new HttpResponseCallback<InspectionItemResultBean>() {
            @Override
            public void onSuccess(int statusCode, final InspectionItemResultBean endResult) {
                if (mActivity == null)
                    return;
                // Only an OK reply touches the cache; expired-token and error replies leave any
                // earlier cached record unchanged.
                if (endResult.retCode.equals(Constant.RETCODE_OK)) {
                    // cache the check items locally under the NFC id
                    if (mInspectionItemDao == null)
                        mInspectionItemDao = new InspectionItemDao(UIUtil.getContext());
                    // For example, the first successful fetch for tag "A1" finds no rows and adds
                    // a record. A second fetch for "A1" finds that record and updates it in place
                    // instead of adding a duplicate.
                    List<InspectionItemBean> dataList = mInspectionItemDao.queryNfcId(nfcId);
                    if (null != dataList && dataList.size() > 0) {
                        // When the query returns several rows for the same tag, only the first one
                        // is refreshed; the others keep their older content.
                        InspectionItemBean bean = dataList.get(0);
                        // The whole bean is serialized with fastjson, including retCode and
                        // message, not just the item list.
                        bean.inspectionItem = JSON.toJSONString(endResult);
                        mInspectionItemDao.update(bean);
                    } else {
                        // New record: both the NFC id key and the serialized reply are set before
                        // insertion.
                        InspectionItemBean bean = new InspectionItemBean();
                        bean.nfcId = nfcId;
                        bean.inspectionItem = JSON.toJSONString(endResult);
                        mInspectionItemDao.add(bean);
                    }

                    // The cache write finishes before the listener is told, so code reacting to
                    // success can already read the updated record.
                    responseResult.resSuccess(endResult);
                } else if (endResult.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            // The retry re-encodes the request and, if it succeeds, writes the
                            // cache again for the same nfcId.
                            getInspectionCheckItem(nfcId, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    // Any other retCode reports the server message, and nothing is cached.
                    responseResult.resFailure(endResult.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, InspectionItemResultBean errorResult) {
                if (mActivity == null)
                    return;
                responseResult.resFailure(errorResponse);
            }
        };
        sendAsyncRequest(Urls.GET_INSPECTION_CHECK_ITEM, json, InspectionItemResultBean.class, callback);
    }

    /**
     * Submits the per-item inspection logs for one inspection together with an attachment string
     * and a description. A new params object is built each time, so every call encodes exactly its
     * own arguments.
     */
    public void commitInspectionItemData(final List<InspectionDataBean> dataBeanList, final String inspectId, final String attach, final String des, final ResponseResult responseResult) {
        InspectionDataParams params = new InspectionDataParams();
        // The caller's list is assigned by reference, so changes to it before encoding happens
        // would appear in the body; encoding runs on the next lines.
        params.qsafetyTbInspectLogs = dataBeanList;
        params.inspectId = inspectId;
        params.attach = attach;
        params.des = des;
        String json = JsonEncodeUtil.encode(params);
        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onSuccess(int statusCode, CommonBean response) {
                if (mActivity == null)
                    return;
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.message);

                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            // All four inputs plus the listener are captured as finals so the
                            // retry resends the same logs, attachment and description.
                            commitInspectionItemData(dataBeanList, inspectId, attach, des, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, CommonBean errorResult) {
                if (mActivity == null)
                    return;
                responseResult.resFailure(errorResponse);
            }
        };
        sendAsyncRequest(Urls.COMMIT_INSPECTION_DATA, json, CommonBean.class, callback);
    }

    /**
     * Uploads inspection logs collected while offline as one batch under logList. Success yields
     * only the server's message.
     */
    public void offLineCommitInspectionData(final List<OffLineInspectionDataBean> logList, final ResponseResult responseResult) {
        OffLineInspectionDataParams params = new OffLineInspectionDataParams();
        // The batch is sent as given; an empty list is still encoded and posted, since nothing
        // here checks the size.
        params.logList = logList;

        String json = JsonEncodeUtil.encode(params);
        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onSuccess(int statusCode, CommonBean response) {
                if (mActivity == null)
                    return;
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.message);

                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            // After a token refresh the whole batch is sent again unchanged.
                            offLineCommitInspectionData(logList, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, CommonBean errorResult) {
                if (mActivity == null)
                    return;
                responseResult.resFailure(errorResponse);
            }
        };
        sendAsyncRequest(Urls.OFFLINE_COMMIT_INSPECTION_DATA, json, CommonBean.class, callback);
    }

    /**
     * Requests the data for starting an inspection without any body of its own. On OK the listener
     * receives response.result.
     */
    public void getStartInspectionData(final ResponseResult responseResult) {
        HttpResponseCallback<StartInspectionResultBean> callback = new HttpResponseCallback<StartInspectionResultBean>() {
            @Override
            public void onSuccess(int statusCode, StartInspectionResultBean response) {
                if (mActivity == null)
                    return;
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    // Only the result payload is passed on; retCode and message are dropped at
                    // this point.
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            getStartInspectionData(responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, StartInspectionResultBean errorResult) {
                if (mActivity == null)
                    return;
                responseResult.resFailure(errorResponse);
            }
        };
        // Uses the overload that takes an explicit POST method and no JSON body, unlike the
        // body-carrying calls above.
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.START_INSPECTION, StartInspectionResultBean.class, callback);
    }

    /**
     * Loads the shift list the same body-less way as getStartInspectionData; the listener receives
     * response.result on OK.
     */
    public void getShiftList(final ResponseResult responseResult) {
        HttpResponseCallback<ShiftListResultBean> callback = new HttpResponseCallback<ShiftListResultBean>() {
            @Override
            public void onSuccess(int statusCode, ShiftListResultBean response) {
                if (mActivity == null)
                    return;
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            getShiftList(responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, ShiftListResultBean errorResult) {
                if (mActivity == null)
                    return;
                responseResult.resFailure(errorResponse);
            }
        };
        // Same no-body POST overload; the token-refresh retry re-enters this method with only the
        // listener.
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.GET_SHIFT_LIST, ShiftListResultBean.class, callback);
    }

    /**
     * Loads the users of one shift, identified by the id the caller passes, and hands
     * response.result to the listener.
     */
    public void getShiftUserList(final String id, final ResponseResult responseResult) {
        CommonUserIdParams params = new CommonUserIdParams();
        // The id is copied into a fresh CommonUserIdParams on each call, including each retry.
        params.id = id;
        String json = JsonEncodeUtil.encode(params);
        HttpResponseCallback<ShiftUserResultBean> callback = new HttpResponseCallback<ShiftUserResultBean>() {
            @Override
            public void onSuccess(int statusCode, ShiftUserResultBean response) {
                if (mActivity == null)
                    return;
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            getShiftUserList(id, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, ShiftUserResultBean errorResult) {
                if (mActivity == null)
                    return;
                responseResult.resFailure(errorResponse);
            }
        };
        sendAsyncRequest(Urls.GET_SHIFT_USER_LIST, json, ShiftUserResultBean.class, callback);
    }

    /**
     * Requests inspection item data for the devices or items listed in dataParamsList, reusing
     * mInspectionItemParams across calls.
     */
    public void getInspectionItemData(final List<ItemDataParams> dataParamsList, final ResponseResult responseResult) {
        if (mInspectionItemParams == null)
            mInspectionItemParams = new InspectionItemParams();

        // Only inspectList is set on this shared object, so no other field is changed by this
        // method between calls.
        mInspectionItemParams.inspectList = dataParamsList;
        String json = JsonEncodeUtil.encode(mInspectionItemParams);
        HttpResponseCallback<DeviceInspectionResultBean> callback = new HttpResponseCallback<DeviceInspectionResultBean>() {
            @Override
            public void onSuccess(int statusCode, DeviceInspectionResultBean response) {
                if (mActivity == null)
                    return;
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    // The listener receives the DeviceInspectionResultBean's result payload, not
                    // the bean itself.
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            getInspectionItemData(dataParamsList, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, DeviceInspectionResultBean errorResult) {
                if (mActivity == null)
                    return;
                responseResult.resFailure(errorResponse);
            }
        };
        sendAsyncRequest(Urls.GET_INSPECTION_ITEM_DATA, json, DeviceInspectionResultBean.class, callback);
    }


    /**
     * Commits one inspection with inspector, remark and device list; the server receives a
     * timestamp taken on the device rather than one supplied by the caller.
     */
    public void commitInspectionData(final String insepector, final String remark, final List<EquipInfoParams> equipList, final ResponseResult responseResult) {
        if (mCommitInspectionItemParams == null)
            mCommitInspectionItemParams = new CommitInspectionItemParams();
        mCommitInspectionItemParams.insepector = insepector;
        mCommitInspectionItemParams.remark = remark;
        mCommitInspectionItemParams.equipList = equipList;
        // The time is read at call time in milliseconds. A retry after token refresh re-enters
        // this method, so a request first sent at time T and retried after a refresh taking 2000
        // ms carries roughly T + 2000.
        mCommitInspectionItemParams.inspectTime = System.currentTimeMillis();

        String json = JsonEncodeUtil.encode(mCommitInspectionItemParams);
        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onSuccess(int statusCode, CommonBean response) {
                if (mActivity == null)
                    return;
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.message);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            // The same inspector, remark and equipment list are resent, but with a
                            // new inspectTime as noted above.
                            commitInspectionData(insepector, remark, equipList, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, CommonBean errorResult) {
                if (mActivity == null)
                    return;
                responseResult.resFailure(errorResponse);
            }
        };
        sendAsyncRequest(Urls.COMMIT_INSPECTION_ITEM_DATA, json, CommonBean.class, callback);
    }

    /**
     * Fetches inspection items for all labels in dataParamsList, passing updateTime along so the
     * server can use it with the request. On OK the listener receives response.result.
     */
    public void getLabelAllInspectionItem(final long updateTime, final List<ItemDataParams> dataParamsList, final ResponseResult responseResult) {
        if (mAllInspectionItemParams == null)
            mAllInspectionItemParams = new InspectionItemParams();

        mAllInspectionItemParams.inspectList = dataParamsList;
        // updateTime is set on every call, so a value from an earlier call never carries over on
        // this shared object.
        mAllInspectionItemParams.updateTime = updateTime;
        final String json = JsonEncodeUtil.encode(mAllInspectionItemParams);
        HttpResponseCallback<AllLabelInspectionDataResuleBean> callback = new HttpResponseCallback<AllLabelInspectionDataResuleBean>() {
            @Override
            public void onSuccess(int statusCode, AllLabelInspectionDataResuleBean response) {
                if (mActivity == null)
                    return;
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            // The retry passes the original updateTime, not a newer one.
                            getLabelAllInspectionItem(updateTime, dataParamsList, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, AllLabelInspectionDataResuleBean errorResult) {
                if (mActivity == null)
                    return;
                responseResult.resFailure(errorResponse);
            }
        };
        sendAsyncRequest(Urls.CHECK_ALL_INSPECTION_ITEM_DATA, json, AllLabelInspectionDataResuleBean.class, callback);
    }

    /**
     * Asks the server whether the inspection covering dataParamsList is complete, excluding the
     * employee ids given in noCheckEmpIds, and reports response.result on OK.
     */
    public void checkInspectionCompeletState(final List<StartInspectionDataBean> dataParamsList, final String noCheckEmpIds, final ResponseResult responseResult) {
        if (mCompleteStateParams == null)
            mCompleteStateParams = new StartInspectionInfoBean();

        mCompleteStateParams.inspectList = dataParamsList;
        // noCheckEmpIds is passed through as one string; this method does not split or check it,
        // and a null value is encoded as given.
        mCompleteStateParams.noCheckEmpIds = noCheckEmpIds;
        final String json = JsonEncodeUtil.encode(mCompleteStateParams);
        HttpResponseCallback<InspectionCompleteStateResult> callback = new HttpResponseCallback<InspectionCompleteStateResult>() {
            @Override
            public void onSuccess(int statusCode, InspectionCompleteStateResult response) {
                if (mActivity == null)
                    return;
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    // The result of InspectionCompleteStateResult goes to the listener; a caller
                    // that checks first and then confirms uses ensureCompeletInspection next.
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            checkInspectionCompeletState(dataParamsList, noCheckEmpIds, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, InspectionCompleteStateResult errorResult) {
                if (mActivity == null)
                    return;
                responseResult.resFailure(errorResponse);
            }
        };
        sendAsyncRequest(Urls.CHECK_INSPECTION_COMPLETE_STATE, json, InspectionCompleteStateResult.class, callback);
    }

    /**
     * Confirms that the inspection over dataParamsList is complete, with a remark and inspector
     * name, and reports only the server's message on success.
     */
    public void ensureCompeletInspection(final List<StartInspectionDataBean> dataParamsList, final String inspectRemark, final String insepector, final ResponseResult responseResult) {
        // A fresh StartInspectionInfoBean, not the shared mCompleteStateParams, so this body
        // carries only the list, remark and inspector set below.
        StartInspectionInfoBean params = new StartInspectionInfoBean();
        params.inspectList = dataParamsList;
        params.inspectRemark = inspectRemark;
        params.insepector = insepector;
        String json = JsonEncodeUtil.encode(params);
        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onSuccess(int statusCode, CommonBean response) {
                if (mActivity == null)
                    return;
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.message);

                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            // The retry resends the same list, remark and inspector after the
                            // token is refreshed.
                            ensureCompeletInspection(dataParamsList, inspectRemark, insepector, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, CommonBean errorResult) {
                if (mActivity == null)
                    return;
                responseResult.resFailure(errorResponse);
            }
        };
        sendAsyncRequest(Urls.ENSURE_INSPECTION_COMPLETE, json, CommonBean.class, callback);
    }

    /**
     * Same completeness check as checkInspectionCompeletState, narrowed to the device whose NFC
     * tag is nfcId, using its own reusable params object.
     */
    public void checkSingleDeviceInspectionCompeletState(final List<StartInspectionDataBean> dataParamsList, final String nfcId, final String noCheckEmpIds, final ResponseResult responseResult) {
        if (mInspectionCompeleteStateParams == null)
            mInspectionCompeleteStateParams = new InspectionCompeleteStateParams();

        mInspectionCompeleteStateParams.inspectList = dataParamsList;
        // The NFC id goes into nfcTag, the same field name uploadNfcId and getInspectionCheckItem
        // use for the tag.
        mInspectionCompeleteStateParams.nfcTag = nfcId;
        mInspectionCompeleteStateParams.noCheckEmpIds = noCheckEmpIds;
        final String json = JsonEncodeUtil.encode(mInspectionCompeleteStateParams);
        HttpResponseCallback<InspectionCompleteStateResult> callback = new HttpResponseCallback<InspectionCompleteStateResult>() {
            @Override
            public void onSuccess(int statusCode, InspectionCompleteStateResult response) {
                if (mActivity == null)
                    return;
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.result);
                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            // All three inputs are re-sent on retry, so the check after a refresh
                            // targets the same device and exclusions.
                            checkSingleDeviceInspectionCompeletState(dataParamsList, nfcId, noCheckEmpIds, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, InspectionCompleteStateResult errorResult) {
                if (mActivity == null)
                    return;
                responseResult.resFailure(errorResponse);
            }
        };
        sendAsyncRequest(Urls.CHECK_SINGLE_DEVICE_INSPECTION_SITUATION, json, InspectionCompleteStateResult.class, callback);
    }

    /**
     * Sends device information the caller has already encoded; parmas is used as the request body
     * exactly as given, with no encoding step here.
     */
    public void commitDeviceInfo(final String parmas, final ResponseResult responseResult) {
        HttpResponseCallback<CommonBean> callback = new HttpResponseCallback<CommonBean>() {
            @Override
            public void onSuccess(int statusCode, CommonBean response) {
                if (mActivity == null)
                    return;
                if (response.retCode.equals(Constant.RETCODE_OK)) {
                    responseResult.resSuccess(response.message);

                } else if (response.retCode.equals(Constant.TOKEN_OVERDUE)) {
                    new UserModel(mActivity).refreshToken(new ResponseResult() {
                        @Override
                        public void resSuccess(Object tag) {
                            commitDeviceInfo(parmas, responseResult);
                        }

                        @Override
                        public void resFailure(String error) {
                            responseResult.resFailure(error);
                        }
                    });
                } else {
                    responseResult.resFailure(response.message);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorResponse, CommonBean errorResult) {
                if (mActivity == null)
                    return;
                responseResult.resFailure(errorResponse);
            }
        };
        // Because the body is a caller-supplied string, a retry after token refresh resends that
        // identical string.
        sendAsyncRequest(Urls.COMMIT_DEVICE_INFO, parmas, CommonBean.class, callback);
    }
}
