/*
 * Shows download progress in a centered dialog, then switches it to a finished state with close
 * and open buttons. Callers first call show(), which resets the dialog to the progress view at
 * zero. During the download they feed it through setProgress and setProgressPromot, and call
 * finishShow() when it completes. The open button forwards to an OpenClickListener set with
 * setOpenClickListener, while the close button just dismisses the dialog.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.view.CircleProgressView;
import com.norsavex.norsavex_library.util.ScreenSizeUtil;

/**
 * @func : 下载对话框
 **/

public class DownloadDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept from the constructor because onCreate needs it to read the screen size.
     */
    private Context mContext;
    private TextView mFinishPromotTv;
    private CircleProgressView mProgressView;
    private LinearLayout mFinishLl;
    private Button mCloseBtn;
    private Button mOpenBtn;
    /**
     * Receives the open-button tap and must be set before that button can be pressed, since
     * onClick calls it with no check.
     */
    private OpenClickListener mListener;
    private View mSplitLine;

    public DownloadDialog(@NonNull Context context) {
        this(context, R.style.NormalDialogStyle);
    }

    public DownloadDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_view);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;
        // Width and height are fixed fractions of the screen: a 1080 by 1920 screen gives 540 by
        // 480 pixels, and integer division drops any remainder.
        params.width = ScreenSizeUtil.getInstance(mContext).getScreenWidth() / 2;
        params.height = ScreenSizeUtil.getInstance(mContext).getScreenHeight() / 4;
        window.setAttributes(params);
        // Neither the back key nor a touch outside closes the dialog, so it stays up until the
        // close button's dismiss() or other code closes it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();
        initListener();
    }

    private void initListener() {
        mOpenBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }

    private void initView() {
        mProgressView = (CircleProgressView) findViewById(R.id.dialog_progress_view);
        mFinishPromotTv = (TextView) findViewById(R.id.dialog_finish_tv);
        mFinishLl = (LinearLayout) findViewById(R.id.dialog_btn_ll);
        mCloseBtn = (Button) findViewById(R.id.dialog_leftbtn);
        mOpenBtn = (Button) findViewById(R.id.dialog_rightbtn);
        mSplitLine = findViewById(R.id.split_view);
    }

    /**
     * Passes the value straight to the progress view, so it relies on onCreate having bound the
     * views, which happens on the first show().
     */
    public void setProgress(int progress) {
        mProgressView.setProgress(progress);
    }

    public void setProgressPromot(String promot) {
        mProgressView.setmTxtHint2(promot);
    }

    @Override
    public void show() {
        // super.show() runs first because on the first call it triggers onCreate, which binds the
        // fields used below; resetting on every show also clears any finished state left from an
        // earlier download.
        super.show();
        mFinishLl.setVisibility(View.GONE);
        mFinishPromotTv.setVisibility(View.GONE);
        mSplitLine.setVisibility(View.GONE);
        mProgressView.setVisibility(View.VISIBLE);
        mProgressView.setProgress(0);
    }

    /**
     * Hides the progress view and reveals the buttons, prompt text and divider; call it after
     * show(), because the views are bound only then.
     */
    public void finishShow() {
        mFinishLl.setVisibility(View.VISIBLE);
        mFinishPromotTv.setVisibility(View.VISIBLE);
        mSplitLine.setVisibility(View.VISIBLE);
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The two buttons are told apart by view id, and any other id does nothing.
        switch (v.getId()) {
            //关闭
            case R.id.dialog_leftbtn:
                dismiss();
                break;
            //打开
            case R.id.dialog_rightbtn:
                mListener.openFile();
                break;
        }
    }

    public void setOpenClickListener(OpenClickListener listener) {
        mListener = listener;
    }

    public interface OpenClickListener {
        void openFile();
    }
}
