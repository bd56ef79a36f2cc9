/*
 * Supplies the signed header set for requests sent by its subclasses, and keeps the calling
 * Activity so that those subclasses can check it before delivering a result. The overridden header
 * hook formats the current time and hashes it with the sign key into an MD5 authorization value.
 * It then adds the user id and token stored in shared preferences.
 */
package com.nornerio.jobsafety.model;

import android.app.Activity;

import com.nornerio.jobsafety.config.Constant;
import com.nornerio.jobsafety.util.EncodeUtil;
import com.norsavex.norsavex_library.http.model.OkHttpModel;
import com.norsavex.norsavex_library.util.SharedPreferencesUtil;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.UIUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Request;

public class BaseModel extends OkHttpModel{

    public Activity mActivity;
    public BaseModel(Activity activity){
        super();
        mActivity = activity;
    }

    @Override
    protected Request.Builder setRequestHeader(Request.Builder builder) {

        long now = System.currentTimeMillis();

        // Uses a month-first pattern in the device's default time zone and locale. The same date
        // string is hashed into the authorization value and also sent as the date header, so both
        // carry identical text.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");//初始化Formatter的转换格式。
        String date = format.format(new Date(now));

        // With an empty sign key no header is added and the builder comes back unchanged. A
        // missing user_id or token is sent as an empty string.
        if (!StringUtil.isEmpty(Constant.SIGNKEY))
            builder.addHeader("authorization", "qsafety:" +
                            EncodeUtil.Md5Encode("POST"+date+Constant.SIGNKEY+
                            EncodeUtil.Md5Encode("YOUR_APP_SECRET")))
                    .addHeader("Connection", "close")
                    .addHeader("signKey" , Constant.SIGNKEY)
                    .addHeader("date" , date)
                    .addHeader("clientType" ,
                            EncodeUtil.Md5Encode("Android"+Constant.SIGNKEY))
                    .addHeader("uid" , SharedPreferencesUtil.getString(UIUtil.getContext(),
                            "user_id", ""))
                    .addHeader("appToken" , SharedPreferencesUtil.getString(UIUtil.getContext(),
                            "token", ""))
                    .addHeader("clientOS" , "Android")
                    .addHeader("appName" , "0");

        return builder;
    }
}
