/*
 * Collects a device name and passes it in a bundle under "device_name" to
 * WriteDeviceInfoToNfcActivity, started for a result. When that screen returns RESULT_OK for the
 * same request code, this screen closes too.
 */
package com.nornerio.jobsafety.ui.activitys.slidemenu.inspection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.config.RequestCode;
import com.nornerio.jobsafety.view.EditView;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;

// 填写设备信息
public class WriteDeviceInfoActivity extends RHBaseActivity implements View.OnClickListener {
    private EditView mDeviceNameEv;
    private EditView mLocationNumEv;
    private TextView mEnsureTv;

    @Override
    protected void init() {
        initListener();
    }

    private void initListener() {
        mEnsureTv.setOnClickListener(this);
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setMiddleTitleText("填写设备信息")
                .setLeftImageRes(R.mipmap.back)
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View v) {
        mDeviceNameEv = (EditView) v.findViewById(R.id.inspection_device_name_editview);
        mLocationNumEv = (EditView) v.findViewById(R.id.inspection_location_num_editview);
        mEnsureTv = (TextView) v.findViewById(R.id.inspection_ensure_tv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_write_device_info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
            case R.id.inspection_ensure_tv:
                // Only the device name field is read and forwarded.
                String deviceName = mDeviceNameEv.getEditTextContent();

                Bundle bundle = new Bundle();
                bundle.putString("device_name", deviceName);

                // The request code is the one onActivityResult checks, which lets this screen
                // close once the next step succeeds.
                startActivityForResult(WriteDeviceInfoToNfcActivity.class, "bundle", bundle, RequestCode.INSPECTION_WRITE_DEVICE_INFO_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the user cancels or backs out of the next step, this screen stays open for edits.
        if (resultCode != RESULT_OK) {
            return;
        }

        if (requestCode == RequestCode.INSPECTION_WRITE_DEVICE_INFO_CODE) {
            // The next step succeeded, so this screen closes as well.
            finish();
        }
    }
}
