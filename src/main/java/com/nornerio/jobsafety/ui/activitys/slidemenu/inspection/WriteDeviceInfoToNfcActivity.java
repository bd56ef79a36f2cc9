/*
 * Writes a device name onto an NFC tag, then binds that tag's id to the device on the server. init
 * reads the name from the intent before calling super.init, which sets up NFC dispatch. Each tag
 * then reaches onTag. onTag writes to an NDEF tag, or formats a blank formatable tag with the
 * message, and sends the bind request only if no write step has failed.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.model.InspectionModel;
import com.nornerio.jobsafety.params.WriteNfcParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.util.Locale;

/**
 * Writes the device name given by WriteDeviceInfoActivity ("device_name" in the "bundle" extra)
 * onto the next NFC tag held to the phone, as an NDEF text record (when the tag takes NDEF), then
 * binds the tag's id (upper-case hex, the nfc_id of an inspection) to that device on the server
 * (commitDeviceInfo). A successful bind returns RESULT_OK, so WriteDeviceInfoActivity (request
 * code 1) closes as well.
 */
public class WriteDeviceInfoToNfcActivity extends NfcTagActivity {

    private TextView mDeviceNameTv;
    private String mDeviceName;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_write_device_info_to_nfc;
    }

    @Override
    protected String getTitleText() {
        return "写入设备信息";
    }

    @Override
    protected void findView(View view) {
        mDeviceNameTv = (TextView) view.findViewById(R.id.nfc_device_name_tv);
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        // A missing bundle or key leaves mDeviceName null, and onTag then refuses every tag.
        mDeviceName = bundle == null ? null : bundle.getString("device_name");
        mDeviceNameTv.setText(mDeviceName);

        // Called last, so the name is already on screen when the NFC prompt is set up.
        super.init();
    }

    @Override
    protected void onTag(Tag tag) {
        // A null or blank name leaves the tag untouched and sends nothing to the server.
        if (mDeviceName == null || mDeviceName.trim().length() == 0) {
            ToastUtil.showToast("设备名称不能为空");
            return;
        }
        NdefMessage message = new NdefMessage(new NdefRecord[]{
                NdefRecord.createTextRecord(Locale.CHINA.getLanguage(), mDeviceName)});
        try {
            Ndef ndef = Ndef.get(tag);
            // The formatable form is looked up only for tags that have no NDEF support.
            NdefFormatable formatable = ndef == null ? NdefFormatable.get(tag) : null;
            if (ndef != null) {
                ndef.connect();
                try {
                    if (!ndef.isWritable()) {
                        ToastUtil.showToast("该标签不可写入");
                        return;
                    }
                    // The whole encoded message must fit. For example, a 30-byte message on a tag
                    // with a 20-byte maximum is refused before any write.
                    if (ndef.getMaxSize() < message.toByteArray().length) {
                        ToastUtil.showToast("标签容量不足");
                        return;
                    }
                    ndef.writeNdefMessage(message);
                } finally {
                    // In finally, so the connection is also closed after the read-only and size
                    // returns.
                    ndef.close();
                }
            } else if (formatable != null) {
                formatable.connect();
                try {
                    formatable.format(message);
                } finally {
                    formatable.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast("写入失败");
            return;
        }
        WriteNfcParams params = new WriteNfcParams();
        params.equip = mDeviceName;
        // The tag id in upper-case hex, the same form the inspection screens use.
        params.nfcTag = toHex(tag.getId());
        new InspectionModel(mActivity).commitDeviceInfo(JsonEncodeUtil.encode(params), new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                ToastUtil.showToast("写入成功");
                // The screen closes only after the server accepts the bind. On failure it stays
                // open for another tag.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void resFailure(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }
}
