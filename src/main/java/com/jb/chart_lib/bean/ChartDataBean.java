/*
 * Serializable chart series with a name, a type string and a value list, shown unless isShow is
 * cleared.
 */
package com.jb.chart_lib.bean;

import java.io.Serializable;
import java.util.List;

public class ChartDataBean implements Serializable {
    public String name;
    public String type;
    public boolean isShow=true;
    public List<ChartValueBean> data;
}
