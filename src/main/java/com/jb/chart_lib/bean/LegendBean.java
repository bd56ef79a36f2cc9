/*
 * Serializable legend holding its list of label strings.
 */
package com.jb.chart_lib.bean;

import java.io.Serializable;
import java.util.List;

public class LegendBean implements Serializable {
    public List<String> data;
}
