/*
 * Serializable data point whose value is kept as a string, with gradient fields and a pie
 * selection flag.
 */
package com.jb.chart_lib.bean;

import java.io.Serializable;

public class ChartValueBean implements Serializable{
    public String value;
    public String name;
    public float startC;//线性渐变开始颜色
    public float endC;//线性渐变结束颜色
    public boolean isSelected;//是否选中（饼状图）
}
