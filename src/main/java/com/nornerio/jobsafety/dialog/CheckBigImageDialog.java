/*
 * Shows one image full screen through Fresco's SimpleDraweeView, scaled with FIT_CENTER so the
 * whole picture stays visible at its own aspect ratio.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerio.jobsafety.R;

/**
 * Full-screen view of one picture, given by an http(s) address or a "file://" path. A tap closes
 * it.
 */
public class CheckBigImageDialog extends Dialog {
    private String mUrl;

    public CheckBigImageDialog(Context context, String url) {
        // The system's black full-screen theme without a title bar gives the picture the whole
        // display.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_big_image);
        SimpleDraweeView imageSdv = (SimpleDraweeView) findViewById(R.id.dialog_big_image_sdv);
        imageSdv.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // The constructor only stores the address; Fresco gets it here, when the dialog is first
        // created.
        imageSdv.setImageURI(mUrl);
        imageSdv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
