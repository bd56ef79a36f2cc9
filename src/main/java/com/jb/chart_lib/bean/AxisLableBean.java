/*
 * Serializable holder for a y-axis label setting, kept as a raw formatter string.
 */
package com.jb.chart_lib.bean;

import java.io.Serializable;

public class AxisLableBean implements Serializable {
    public String formatter;
}
