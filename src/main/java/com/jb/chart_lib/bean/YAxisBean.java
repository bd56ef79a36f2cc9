/*
 * Serializable y-axis holding a type string and its label settings.
 */
package com.jb.chart_lib.bean;

import java.io.Serializable;

public class YAxisBean implements Serializable {
    public String type;
    public AxisLableBean axisLabel;
}
