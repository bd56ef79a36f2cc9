package com.nornerio.jobsafety.bean;

/**
 * 日历中的一天。dayOfMonth is set only for the grey cells of the previous month; a day of the
 * shown month has day set instead. id, number and hours come from the day's saved OSHA record.
 */
public class DateBean {
    private int day;
    private String dayOfMonth;
    private boolean checked;
    private boolean checkCurrTime;
    private String id;
    private int number;
    private float hours;

    /**
     * 上个月的日期
     */
    public DateBean(String dayOfMonth, boolean checked) {
        this.dayOfMonth = dayOfMonth;
        this.checked = checked;
    }

    /**
     * 当月的日期
     */
    public DateBean(int day, boolean checked, boolean checkCurrTime) {
        this.day = day;
        this.checked = checked;
        this.checkCurrTime = checkCurrTime;
    }

    public int getDay() {
        return day;
    }

    public String getDayOfMonth() {
        return dayOfMonth;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isCheckCurrTime() {
        return checkCurrTime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public float getHours() {
        return hours;
    }

    public void setHours(float hours) {
        this.hours = hours;
    }
}
