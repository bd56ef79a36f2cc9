/*
 * Bottom-sheet form for entering working hours and a head count; it shows their product as the
 * total and hands both raw strings to a subclass on confirm. The dialog itself is the TextWatcher
 * on both inputs and recomputes the total after each edit. Each show() passes the bound views to
 * the subclass through getView. The confirm button checks that both fields are non-empty, then
 * calls setData and dismisses; subclasses supply getView and setData.
 */
package com.nornerio.jobsafety.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.view.ClearEditText;
import com.nornerio.jobsafety.view.LabelView;
import com.norsavex.norsavex_library.util.StringUtil;
import com.norsavex.norsavex_library.util.ToastUtil;

/**
 * @func : 工时统计对话框
 **/

public abstract class HourStatisticsDialog extends Dialog implements TextWatcher {
    private LabelView mLabelView;
    private ClearEditText mWorkingHoursCet;
    private ClearEditText mPeopleNumCet;
    private TextView mTotalWrokingHoursTv;
    private TextView mEnsureTv;

    /**
     * Uses BottomDialogStyle unless a theme is given.
     */
    public HourStatisticsDialog(@NonNull Context context) {
        this(context, R.style.BottomDialogStyle);
    }

    public HourStatisticsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hour_statistics);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Zeroing the decor view's padding lets the MATCH_PARENT width reach both screen edges.
        View decorView = window.getDecorView();
        decorView.setPadding(0, 0, 0, 0);
        initView();
        initListener();
    }

    private void initView() {
        mLabelView = (LabelView) findViewById(R.id.dialog_label_view);
        mWorkingHoursCet = (ClearEditText) findViewById(R.id.dialog_wroking_hours_cet);
        mPeopleNumCet = (ClearEditText) findViewById(R.id.dialog_people_num_cet);
        mTotalWrokingHoursTv = (TextView) findViewById(R.id.dialog_total_wroking_hours_tv);
        mEnsureTv = (TextView) findViewById(R.id.dialog_ensure_tv);
    }

    private void initListener() {
        // Both fields share this dialog as their watcher, so an edit to either one recomputes the
        // same total.
        mWorkingHoursCet.addTextChangedListener(this);
        mPeopleNumCet.addTextChangedListener(this);
        mEnsureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String workingHours = mWorkingHoursCet.getText().toString();
                String peopleNum = mPeopleNumCet.getText().toString();
                // Only emptiness is checked; setData receives the text as typed, which may not
                // parse as a number.
                if (StringUtil.isEmpty(workingHours)) {
                    ToastUtil.showToast("请填写工时");
                    return;
                }
                if (StringUtil.isEmpty(peopleNum)) {
                    ToastUtil.showToast("请填写人数");
                    return;
                }
                // The subclass gets both strings first, and the dialog closes only after setData
                // returns.
                setData(workingHours, peopleNum);
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // super.show() comes first so that onCreate has bound the fields before they reach
        // getView, which runs on every show and not just the first.
        super.show();
        getView(mWorkingHoursCet, mPeopleNumCet, mTotalWrokingHoursTv, mEnsureTv);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads both fields rather than s, since s is only the field that changed; if either field
        // is empty the previous total stays. For example, 8 hours and 3 people give 3.0 * 8.0,
        // shown as "24.0" because a double joined with "" keeps its decimal.
        if (!StringUtil.isEmpty(mWorkingHoursCet.getText().toString()) && !StringUtil.isEmpty(mPeopleNumCet.getText().toString())) {
            try {
                mTotalWrokingHoursTv.setText(Double.parseDouble(mPeopleNumCet.getText().toString()) *
                        Double.parseDouble(mWorkingHoursCet.getText().toString()) + "");
            } catch (NumberFormatException e) {
                // Partial input such as "." or "-" is not a number yet, so the old total stays.
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    //=======================================供外界调用接口==========================================//
    //获取对应的View
    protected abstract void getView(ClearEditText wrokingHoursCet, ClearEditText peopleNumCet, TextView totalWrokingHoursTv, TextView ensureTv);

    //数据提交
    protected abstract void setData(String workingHour, String num);
}
