package com.nornerio.jobsafety.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;

/**
 * Shows a remark in full, for remarks cut off in a list row. A tap anywhere on it closes it.
 */
public class RemarksDialog extends Dialog {
    private TextView mRemarksTv;

    public RemarksDialog(Activity activity) {
        super(activity, R.style.DialogStyle);
        setContentView(R.layout.dialog_remarks);
        setCanceledOnTouchOutside(true);
        mRemarksTv = (TextView) findViewById(R.id.dialog_remarks_tv);
        findViewById(R.id.dialog_remarks_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void show(String remarks) {
        mRemarksTv.setText(remarks);
        show();
    }
}
