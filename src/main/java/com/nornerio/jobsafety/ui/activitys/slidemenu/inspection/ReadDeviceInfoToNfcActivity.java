package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.InspectionItemInfoBean;
import com.nornerio.jobsafety.bean.InspectionItemResultBean;
import com.nornerio.jobsafety.model.InspectionModel;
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
public class ReadDeviceInfoToNfcActivity extends NfcTagActivity {

    private TextView mNfcIdTv, mContentTv, mItemsTv;

    @Override
    protected int setContentLayout() {
        return R.layout.activity_read_device_info_to_nfc;
    }

    @Override
    protected String getTitleText() {
        return "读取设备信息";
    }

    @Override
    protected void findView(View view) {
        mNfcIdTv = (TextView) view.findViewById(R.id.nfc_id_tv);
        mContentTv = (TextView) view.findViewById(R.id.nfc_content_tv);
        mItemsTv = (TextView) view.findViewById(R.id.nfc_items_tv);
    }

    @Override
    protected void onTag(Tag tag) {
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
}
