/*
 * Serializable inspection item entry made of id, inspectId, name and unit strings.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class WriteInspectionItemInfoBean implements Serializable {

    public String id;

    public String inspectId;

    public String name;

    public String unit;
}
