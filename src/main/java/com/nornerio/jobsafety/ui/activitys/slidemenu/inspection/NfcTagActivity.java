package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.ui.activitys.TitleBackActivity;

/**
 * A screen that takes the NFC tags held to the phone while it is in front: each reaches onTag.
 * init tells in the layout's nfc_prompt_tv whether the phone can read tags now.
 */
public abstract class NfcTagActivity extends TitleBackActivity {

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;

    /**
     * Called with each tag held to the phone.
     */
    protected abstract void onTag(Tag tag);

    @Override
    protected void init() {
        TextView promptTv = (TextView) findViewById(R.id.nfc_prompt_tv);
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
            promptTv.setText("设备不支持NFC");
            return;
        }
        promptTv.setText(mNfcAdapter.isEnabled() ? "请将NFC标签靠近手机背面" : "请在系统设置中打开NFC");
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
        if (tag != null) {
            onTag(tag);
        }
    }

    /**
     * Upper-case hex, two characters a byte: the form of a tag id used as an inspection nfc_id.
     */
    protected static String toHex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02X", b & 0xff));
        }
        return out.toString();
    }
}
