package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.model.InspectionModel;
import com.nornerio.jobsafety.params.WriteNfcParams;
import com.nornerio.jobsafety.util.JsonEncodeUtil;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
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
public class WriteDeviceInfoToNfcActivity extends RHBaseActivity implements View.OnClickListener {

    private TextView mDeviceNameTv, mPromptTv;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private String mDeviceName;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_write_device_info_to_nfc;
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("写入设备信息")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mDeviceNameTv = (TextView) view.findViewById(R.id.nfc_device_name_tv);
        mPromptTv = (TextView) view.findViewById(R.id.nfc_prompt_tv);
    }

    @Override
    protected void init() {
        Bundle bundle = getIntent().getBundleExtra("bundle");
        mDeviceName = bundle == null ? null : bundle.getString("device_name");
        mDeviceNameTv.setText(mDeviceName);

        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            mPromptTv.setText("设备不支持NFC");
            return;
        }
        mPromptTv.setText(mNfcAdapter.isEnabled() ? "请将NFC标签靠近手机背面" : "请在系统设置中打开NFC");
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mPendingIntent = PendingIntent.getActivity(this, 0, intent,
                Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNfcAdapter != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mNfcAdapter != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        if (tag == null) {
            return;
        }
        if (mDeviceName == null || mDeviceName.trim().length() == 0) {
            ToastUtil.showToast("设备名称不能为空");
            return;
        }
        NdefMessage message = new NdefMessage(new NdefRecord[]{
                NdefRecord.createTextRecord(Locale.CHINA.getLanguage(), mDeviceName)});
        try {
            Ndef ndef = Ndef.get(tag);
            if (ndef != null) {
                ndef.connect();
                try {
                    if (!ndef.isWritable()) {
                        ToastUtil.showToast("该标签不可写入");
                        return;
                    }
                    if (ndef.getMaxSize() < message.toByteArray().length) {
                        ToastUtil.showToast("标签容量不足");
                        return;
                    }
                    ndef.writeNdefMessage(message);
                } finally {
                    ndef.close();
                }
            } else if (NdefFormatable.get(tag) != null) {
                NdefFormatable formatable = NdefFormatable.get(tag);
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
        params.nfcTag = toHex(tag.getId());
        new InspectionModel(mActivity).commitDeviceInfo(JsonEncodeUtil.encode(params), new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                ToastUtil.showToast("写入成功");
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void resFailure(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    private String toHex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02X", b & 0xff));
        }
        return out.toString();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }
}
