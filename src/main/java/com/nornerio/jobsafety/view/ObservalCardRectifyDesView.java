/*
 * Holds three risk-behavior fields: two free-text inputs and a tappable text that opens a
 * date-time picker and shows the chosen time. The getters return trimmed text, and each setter
 * fills its field and disables it, so loaded values are shown read-only. The picker is created on
 * the first tap and reused after that.
 */
package com.nornerio.jobsafety.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.picker.TimeSelector;
import com.norsavex.norsavex_library.util.DateUtil;

public class ObservalCardRectifyDesView extends LinearLayout implements View.OnClickListener {
    private EditText mRiskBehaviorA;
    private EditText mRiskBehaviorB;
    private TextView mRiskBehaviorC;

    public ObservalCardRectifyDesView(Context context) {
        this(context, null);
    }

    public ObservalCardRectifyDesView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.observal_card_rectify_des_view, ObservalCardRectifyDesView.this);
        mRiskBehaviorA = (EditText) view.findViewById(R.id.observal_risktakingBehavior_a);
        mRiskBehaviorB = (EditText) view.findViewById(R.id.observal_risktakingBehavior_b);
        mRiskBehaviorC = (TextView) view.findViewById(R.id.observal_risktakingBehavior_c);

        mRiskBehaviorC.setOnClickListener(this);
    }

    public String getRiskBehaviorADes() {
        return mRiskBehaviorA.getText().toString().trim();
    }

    public void setRiskBehaviorADes(String desA) {
        mRiskBehaviorA.setText(desA);
        // Nothing in this class enables the field again, so a value set here stays read-only.
        mRiskBehaviorA.setEnabled(false);
    }

    public String getRiskBehaviorBDes() {
        return mRiskBehaviorB.getText().toString().trim();
    }

    public void setRiskBehaviorBDes(String desB) {
        mRiskBehaviorB.setText(desB);
        mRiskBehaviorB.setEnabled(false);
    }

    public String getRiskBehaviorCDes() {
        return mRiskBehaviorC.getText().toString().trim();
    }

    public void setRiskBehaviorCDes(String desC) {
        mRiskBehaviorC.setText(desC);
        mRiskBehaviorC.setEnabled(false);
    }

    private TimeSelector mTimeSelector;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.observal_risktakingBehavior_c) {
            if (mTimeSelector == null) {
                // Built once and kept, so later taps reopen the same picker; the handler writes
                // the picked time string into field C.
                mTimeSelector = new TimeSelector(getContext(), new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        mRiskBehaviorC.setText(time);
                    }
                }, "1970-01-01 00:00", DateUtil.getCurrentYear() + 1 + "-12-31 00:00");
                // Year-to-minute mode matches the pattern, so the handled string has the form
                // yyyy-MM-dd HH:mm.
                mTimeSelector.setMode(TimeSelector.MODE.YMDHM);
                mTimeSelector.setPattern("yyyy-MM-dd HH:mm");
            }
            mTimeSelector.show();
        }
    }
}
