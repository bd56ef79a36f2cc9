/*
 * Hosts a barcode scanner screen built on the zxing-android-embedded CaptureManager and
 * DecoratedBarcodeView. findView stores the scanner view from activity_code_capture. onCreate
 * builds the manager with that view, configures it from the launching intent and saved state, and
 * starts decoding. The activity's lifecycle callbacks are then forwarded to the manager.
 */
package com.nornerio.jobsafety.ui.activitys;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.norsavex.norsavex_library.base.RHBaseActivity;

public class CaptureActivity extends RHBaseActivity {

    private DecoratedBarcodeView mBarcodeScannerView;
    private CaptureManager mCapture;

    @Override
    protected void init() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mBarcodeScannerView has to be set by findView before this line runs, or the manager
        // receives a null view.
        mCapture = new CaptureManager(this, mBarcodeScannerView);
        mCapture.initializeFromIntent(getIntent(), savedInstanceState);
        mCapture.decode();
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_code_capture;
    }

    @Override
    protected void findView(View rootview) {
        mBarcodeScannerView = (DecoratedBarcodeView) rootview.findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume, pause, destroy and state saving are each forwarded so the manager follows the
        // activity's lifecycle.
        mCapture.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCapture.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCapture.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mCapture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; the default handling runs only if it returns
        // false.
        return mBarcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
