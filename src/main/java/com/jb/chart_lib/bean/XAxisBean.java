/*
 * Serializable x-axis holding its category strings and a type string.
 */
package com.jb.chart_lib.bean;

import java.io.Serializable;
import java.util.List;

public class XAxisBean implements Serializable {
    public List<String> data;
    public String type;
}
