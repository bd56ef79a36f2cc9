/*
 * One onClick serves both buttons. It dismisses before anything else, so the dialog closes even
 * with no listener set, and then tells the buttons apart by view id.
 */
package com.norsavex.norsavex_library.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.norsavex.norsavex_library.R;

/**
 * Asks for the name of a file. Either button closes the dialog: cancel calls cancleListener,
 * confirm passes the entered name to ensureListener.
 */
public class RenameDialog extends Dialog implements View.OnClickListener {

    private EditText mNameEt;
    private BtnListener mListener;

    public RenameDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rename);
        mNameEt = (EditText) findViewById(R.id.rename_et);
        findViewById(R.id.rename_cancle_tv).setOnClickListener(this);
        findViewById(R.id.rename_ensure_tv).setOnClickListener(this);
    }

    public void setBtnListener(BtnListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mListener == null) {
            return;
        }
        // Any tap that is not on the confirm view counts as cancel. The name is trimmed and passed
        // on even when empty.
        if (v.getId() == R.id.rename_ensure_tv) {
            mListener.ensureListener(mNameEt.getText().toString().trim());
        } else {
            mListener.cancleListener();
        }
    }

    public interface BtnListener {
        void cancleListener();

        void ensureListener(String name);
    }
}
