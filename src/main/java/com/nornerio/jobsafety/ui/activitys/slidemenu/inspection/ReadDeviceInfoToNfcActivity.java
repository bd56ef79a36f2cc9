package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.InspectionItemInfoBean;
import com.nornerio.jobsafety.bean.InspectionItemResultBean;
import com.nornerio.jobsafety.model.InspectionModel;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.intf.ResponseResult;
import com.norsavex.norsavex_library.util.ToastUtil;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

/**
 * 读取信息从NFC: while this screen is in front, a tag held to the phone is shown here with its id
 * (upper-case hex, the same form MainActivity uses as the inspection nfc_id) and the text that
 * WriteDeviceInfoToNfcActivity wrote onto it, and with the check items that the server keeps for
 * the device bound to that tag (getInspectionCheckItem, which also caches them locally).
 */
public class ReadDeviceInfoToNfcActivity extends RHBaseActivity implements View.OnClickListener {

    private TextView mPromptTv, mNfcIdTv, mContentTv, mItemsTv;
    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_read_device_info_to_nfc;
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("读取设备信息")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mPromptTv = (TextView) view.findViewById(R.id.nfc_prompt_tv);
        mNfcIdTv = (TextView) view.findViewById(R.id.nfc_id_tv);
        mContentTv = (TextView) view.findViewById(R.id.nfc_content_tv);
        mItemsTv = (TextView) view.findViewById(R.id.nfc_items_tv);
    }

    @Override
    protected void init() {
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            mPromptTv.setText("设备不支持NFC");
            return;
        }
        mPromptTv.setText(mNfcAdapter.isEnabled() ? "请将NFC标签靠近手机背面" : "请在系统设置中打开NFC");
        // SINGLE_TOP brings the tag back to this instance through onNewIntent. The system adds
        // the tag extras, so the intent must stay mutable from Android 12 on.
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
        String nfcId = toHex(tag.getId());
        mNfcIdTv.setText(nfcId);
        mItemsTv.setText(null);

        StringBuilder content = new StringBuilder();
        Ndef ndef = Ndef.get(tag);
        NdefMessage message = ndef == null ? null : ndef.getCachedNdefMessage();
        if (message != null) {
            for (NdefRecord record : message.getRecords()) {
                String text = readText(record);
                if (text != null) {
                    if (content.length() > 0) content.append('\n');
                    content.append(text);
                }
            }
        }
        mContentTv.setText(content.length() > 0 ? content.toString() : "标签中没有设备信息");

        new InspectionModel(mActivity).getInspectionCheckItem(nfcId, new ResponseResult() {
            @Override
            public void resSuccess(Object result) {
                StringBuilder items = new StringBuilder();
                List<InspectionItemInfoBean> list = ((InspectionItemResultBean) result).result;
                for (int i = 0; list != null && i < list.size(); i++) {
                    InspectionItemInfoBean item = list.get(i);
                    if (items.length() > 0) items.append('\n');
                    items.append(item.name);
                    if (item.unit != null) items.append("（").append(item.unit).append("）");
                    if (item.range != null) items.append(" ").append(item.range);
                }
                mItemsTv.setText(items.toString());
            }

            @Override
            public void resFailure(String msg) {
                ToastUtil.showToast(msg);
            }
        });
    }

    /**
     * Text of a well-known TEXT record: a status byte (bit 7 = UTF-16, low 6 bits = language code
     * length), the language code, then the text. Other records give null.
     */
    private String readText(NdefRecord record) {
        if (record.getTnf() != NdefRecord.TNF_WELL_KNOWN || !Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
            return null;
        }
        byte[] payload = record.getPayload();
        if (payload.length < 1) {
            return "";
        }
        Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
        int langLength = payload[0] & 0x3F;
        int start = Math.min(1 + langLength, payload.length);
        return new String(payload, start, payload.length - start, charset);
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
