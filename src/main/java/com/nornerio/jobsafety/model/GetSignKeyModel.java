package com.nornerio.jobsafety.model;

import com.nornerio.jobsafety.bean.SignKeyResultBean;
import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.config.Urls;
import com.norsavex.norsavex_library.http.callback.HttpResponseCallback;
import com.norsavex.norsavex_library.http.model.HttpModel;
import com.norsavex.norsavex_library.http.model.OkHttpModel;
import com.norsavex.norsavex_library.intf.ResponseResult;

/**
 * 获取签名key。The request goes out unsigned; on "000000" the caller receives the
 * SignKeyInfoBean and stores its signKey in Constant.SIGNKEY.
 */
public class GetSignKeyModel extends OkHttpModel {

    public void getSignKey(final ResponseResult responseResult) {
        sendAsyncRequest(HttpModel.HttpMethod.POST, Urls.GET_SINGKEY_URL, SignKeyResultBean.class,
                new HttpResponseCallback<SignKeyResultBean>() {
                    @Override
                    public void onFailure(int statusCode, String errorMsg, SignKeyResultBean failureBean) {
                        responseResult.resFailure(errorMsg);
                    }

                    @Override
                    public void onSuccess(int statusCode, SignKeyResultBean signKeyResultBean) {
                        if (Constant.RETCODE_OK.equals(signKeyResultBean.retCode)) {
                            responseResult.resSuccess(signKeyResultBean.result);
                        } else {
                            responseResult.resFailure(signKeyResultBean.message);
                        }
                    }
                });
    }
}
