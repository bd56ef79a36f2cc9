/*
 * An item name and its value, both held as strings.
 */
package com.nornerio.jobsafety.bean;

public class InspectionDataBean {
    public String item;
    public String itemValue;
}
