/*
 * Chart legend that lists its entry names as strings.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class LegendBean {
    public List<String> data;
}
