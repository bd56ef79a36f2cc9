package com.nornerio.jobsafety.picker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.norsavex.norsavex_library.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间选择对话框。Shows one NumberPicker per field of the chosen MODE, keeps the choice between
 * startDate and endDate ("yyyy-MM-dd HH:mm") and hands it to the ResultHandler formatted with the
 * pattern (default "yyyy-MM-dd HH:mm").
 */
public class TimeSelector {

    /**
     * 显示的字段：年、年月、年月日、年月日时分、时分
     */
    public enum MODE {
        Y, YM, YMD, YMDHM, HM
    }

    public interface ResultHandler {
        void handle(String time);
    }

    private Context mContext;
    private ResultHandler mHandler;
    private Calendar mStart = Calendar.getInstance();
    private Calendar mEnd = Calendar.getInstance();
    private MODE mMode = MODE.YMDHM;
    private String mPattern = "yyyy-MM-dd HH:mm";
    private AlertDialog mDialog;
    private NumberPicker mYear, mMonth, mDay, mHour, mMinute;

    public TimeSelector(Context context, ResultHandler resultHandler, String startDate, String endDate) {
        mContext = context;
        mHandler = resultHandler;
        mStart.setTime(parse(startDate, new Date(0)));
        mEnd.setTime(parse(endDate, new Date()));
    }

    public void setMode(MODE mode) {
        mMode = mode;
        mDialog = null;
    }

    public void setPattern(String pattern) {
        mPattern = pattern;
    }

    public void show() {
        if (mDialog == null) {
            mDialog = createDialog();
        }
        mDialog.show();
    }

    private AlertDialog createDialog() {
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        Calendar now = Calendar.getInstance();
        if (now.before(mStart)) now = (Calendar) mStart.clone();
        if (now.after(mEnd)) now = (Calendar) mEnd.clone();
        boolean date = mMode != MODE.HM;
        mYear = addPicker(layout, date, mStart.get(Calendar.YEAR), mEnd.get(Calendar.YEAR), now.get(Calendar.YEAR));
        mMonth = addPicker(layout, date && mMode != MODE.Y, 1, 12, now.get(Calendar.MONTH) + 1);
        mDay = addPicker(layout, mMode == MODE.YMD || mMode == MODE.YMDHM, 1,
                now.getActualMaximum(Calendar.DAY_OF_MONTH), now.get(Calendar.DAY_OF_MONTH));
        mHour = addPicker(layout, mMode == MODE.YMDHM || mMode == MODE.HM, 0, 23, now.get(Calendar.HOUR_OF_DAY));
        mMinute = addPicker(layout, mMode == MODE.YMDHM || mMode == MODE.HM, 0, 59, now.get(Calendar.MINUTE));
        NumberPicker.OnValueChangeListener monthListener = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // 月份或年份变化后，调整当月的天数
                mDay.setMaxValue(DateUtil.getDayOfMonth(mYear.getValue(), mMonth.getValue()));
            }
        };
        mYear.setOnValueChangedListener(monthListener);
        mMonth.setOnValueChangedListener(monthListener);
        return new AlertDialog.Builder(mContext)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mHandler.handle(new SimpleDateFormat(mPattern, Locale.getDefault()).format(getSelected()));
                    }
                })
                .create();
    }

    private NumberPicker addPicker(LinearLayout layout, boolean visible, int min, int max, int value) {
        NumberPicker picker = new NumberPicker(mContext);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(value);
        if (visible) {
            layout.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return picker;
    }

    /**
     * The chosen time, kept inside startDate..endDate. Fields the mode hides keep today's values.
     */
    private Date getSelected() {
        Calendar c = Calendar.getInstance();
        c.clear();
        if (mMode == MODE.HM) {
            Calendar now = Calendar.getInstance();
            c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        } else {
            c.set(mYear.getValue(), mMonth.getValue() - 1, mDay.getValue());
        }
        c.set(Calendar.HOUR_OF_DAY, mHour.getValue());
        c.set(Calendar.MINUTE, mMinute.getValue());
        if (c.before(mStart)) return mStart.getTime();
        if (c.after(mEnd)) return mEnd.getTime();
        return c.getTime();
    }

    private static Date parse(String date, Date fallback) {
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
            } catch (ParseException e) {
                // 尝试下一种格式
            }
        }
        return fallback;
    }
}
