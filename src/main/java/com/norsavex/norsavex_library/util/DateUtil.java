/*
 * Formats and parses dates with a new SimpleDateFormat on each call, in the device's default
 * locale and time zone, and reads parts of the current date or of a given month through Calendar.
 */
package com.norsavex.norsavex_library.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 文件描述：日期工具类。format/parse 的 pattern 为 null 时用 "yyyy-MM-dd"
 */
public final class DateUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";
    /**
     * getCurrentTime 的默认格式，与时间选择器的 "yyyy-MM-dd HH:mm" 范围一致
     */
    private static final String DEFAULT_TIME_PATTERN = "yyyy-MM-dd HH:mm";

    /**
     * null 日期得到 ""
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new formatter per call, because a shared SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern).format(date);
    }

    /**
     * 按 pattern 解析开头的日期，多余的尾部被忽略（"2020-01-02 10:00" 按默认格式得到 2020-01-02）；
     * null 或无法解析时返回 null
     */
    public static Date parse(String str, String pattern) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern == null ? DEFAULT_PATTERN : pattern).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String getCurrentTime(String pattern) {
        return new SimpleDateFormat(pattern == null ? DEFAULT_TIME_PATTERN : pattern).format(new Date());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" 格式的时间转成毫秒时间戳，无法解析时返回 0
     */
    public static long getStringToDate(String time) {
        Date date = parse(time, "yyyy-MM-dd HH:mm:ss");
        return date == null ? 0 : date.getTime();
    }

    /**
     * "yyyy-MM-dd" 格式的日期转成当天零点的毫秒时间戳，无法解析时返回 0
     */
    public static long getString2Date(String date) {
        Date d = parse(date, DEFAULT_PATTERN);
        return d == null ? 0 : d.getTime();
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 当前月份，1 到 12
     */
    public static int getCurrentMonth() {
        // Calendar.MONTH counts January as 0, hence the + 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getCurrentDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某月的天数
     *
     * @param month 1 到 12
     */
    public static int getDayOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time of day and the other fields, so only the date set below
        // counts.
        calendar.clear();
        // Example: year 2020 and month 2 set February 1, 2020, and getActualMaximum gives 29.
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 某天是星期几：周日为 1，周六为 7
     *
     * @param month 0 到 11（Calendar 的月份）
     */
    public static int getWeekOfMonth(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // Unlike getDayOfMonth, month goes to Calendar unchanged, so January is 0. Example: (2024,
        // 0, 1) is a Monday and returns 2.
        calendar.set(year, month, day);
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
