package com.norsavex.norsavex_library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norsavex.norsavex_library.R;

/**
 * Spinner shown while a request runs; the back key does not close it. An optional line of text
 * under it tells the progress.
 */
public class LoadingProgressDialog extends Dialog {

    private TextView mPromotTv;

    public LoadingProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading_progress);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mPromotTv = (TextView) findViewById(R.id.loading_promot_tv);
    }

    public void showPromotText() {
        mPromotTv.setVisibility(View.VISIBLE);
    }

    public void setPromotText(String text) {
        mPromotTv.setText(text);
    }
}
