/*
 * Centered dialog with one text field and two buttons whose taps go to an OnBtnClickListener:
 * confirm passes the field's current text and cancel passes nothing. Neither button dismisses the
 * dialog, so the listener decides when it closes. setTitleDes sets the field hint and the button
 * labels.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.view.ClearEditText;
import com.norsavex.norsavex_library.util.ScreenSizeUtil;

/**
 * @func : 检查说明Dialog
 **/

public class InspectionExplainDialog extends Dialog implements View.OnClickListener {
    private ClearEditText mExplainCet;
    private TextView mCancleTv;
    private TextView mEnsureTv;
    /**
     * Must be set before either button is pressed, as onClick calls it directly.
     */
    private OnBtnClickListener mListener;
    private Context mContext;

    public InspectionExplainDialog(@NonNull Context context) {
        this(context, R.style.NormalDialogStyle);
    }

    public InspectionExplainDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_inspection_explain_view);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Two thirds of the screen width, for example 720 on a 1080-pixel screen.
        params.width =  ScreenSizeUtil.getInstance(mContext).getScreenWidth()*2/3;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Back and outside touches are ignored, so the dialog stays up until the listener or other
        // code dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        initView();
        initListener();
    }

    private void initView() {
        mExplainCet = (ClearEditText) findViewById(R.id.dialog_explain_cet);
        mCancleTv = (TextView) findViewById(R.id.dialog_cancle_tv);
        mEnsureTv = (TextView) findViewById(R.id.dialog_ensure_tv);
    }

    private void initListener() {
        mCancleTv.setOnClickListener(this);
        mEnsureTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ensure_tv:
                // The text is passed as typed and may be empty; the field is not cleared, so it
                // keeps its text if the dialog is shown again.
                String explain = mExplainCet.getText().toString();
                mListener.onRightClick(explain);
                break;
            case R.id.dialog_cancle_tv:
                mListener.onLeftClick();
                break;
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        mListener = listener;
    }

    /**
     * Uses views bound in onCreate, so call it once the dialog has been created, for example after
     * show().
     */
    public void setTitleDes(String hint, String cancleStr, String ensureStr) {
        mExplainCet.setHint(hint);
        mCancleTv.setText(cancleStr);
        mEnsureTv.setText(ensureStr);
    }

    public interface OnBtnClickListener {
        void onLeftClick();

        void onRightClick(String s);
    }
}
