/*
 * Serializable inspection item with its parent inspectId, a range and unit as strings, and a
 * remark.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class InspectionItemInfoBean implements Serializable {
    public String id;
    public String inspectId;
    public String name;
    public String range;
    public String unit;
    public String remark;
}
