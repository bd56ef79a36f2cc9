/*
 * Builds a full-width bottom sheet of three labelled text rows and routes all their taps through
 * one onClick. onCreate applies the three resource ids from the constructor as the row labels.
 * Each tap becomes a number passed to the single PhotoCallBack, which has to be set before any row
 * is tapped.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.norsavex.norsavex_library.intf.PhotoCallBack;

/**
 * Bottom sheet with two choices and cancel, labelled by the string resources given. The callback
 * receives 1 for the first choice (album or file), 2 for the second (camera) and 3 for cancel;
 * closing the sheet is left to the callback.
 */
public class PhotoPickDialog extends Dialog implements View.OnClickListener {
    /**
     * String resource ids, kept until onCreate applies them with setText.
     */
    private int mFirstRes, mSecondRes, mCancelRes;
    private PhotoCallBack mCallBack;

    public PhotoPickDialog(Context context, int firstRes, int secondRes, int cancelRes) {
        super(context, R.style.BottomDialogStyle);
        mFirstRes = firstRes;
        mSecondRes = secondRes;
        mCancelRes = cancelRes;
    }

    public void setCallBack(PhotoCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_photo_pick);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.getDecorView().setPadding(0, 0, 0, 0);
        initItem(R.id.photo_pick_first_tv, mFirstRes);
        initItem(R.id.photo_pick_second_tv, mSecondRes);
        initItem(R.id.photo_pick_cancel_tv, mCancelRes);
    }

    /**
     * Sets one row's label and makes the dialog its click listener, so all three rows share
     * onClick.
     */
    private void initItem(int id, int textRes) {
        TextView tv = (TextView) findViewById(id);
        tv.setText(textRes);
        tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_pick_first_tv:
                mCallBack.photoValue(1);
                break;
            case R.id.photo_pick_second_tv:
                mCallBack.photoValue(2);
                break;
            // The default branch covers the cancel row, the only other view given this listener,
            // so a tap there yields 3.
            default:
                mCallBack.photoValue(3);
                break;
        }
    }
}
