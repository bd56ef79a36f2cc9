/*
 * EditText that tells a BackListener when the back key is released while the input method is
 * active; onKeyPreIme sees the key before the soft keyboard takes it.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

/**
 * EditText that reports the back key, which the soft keyboard would otherwise consume.
 */
public class BackEditText extends EditText {
    private BackListener mListener;

    public BackEditText(Context context) {
        super(context);
    }

    public BackEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackListener(BackListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the release is reported, so one press calls the listener once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && mListener != null) {
            mListener.back(this);
        }
        // The event is still passed on, so the usual back handling goes ahead and the listener
        // only observes it.
        return super.onKeyPreIme(keyCode, event);
    }

    public interface BackListener {
        void back(TextView v);
    }
}
