/*
 * Shared option bean for shift handover lists. It holds type, value and label entries, shift and
 * workshop codes with their names, and a selection flag that starts false.
 */
package com.nornerio.jobsafety.bean;

public class ChangeShiftsCommonInfoBean {
    /**
     * type : 1
     * value : 1
     * label : A
     */

    public String type;
    public String typeName;
    public String name;
    public String value;
    public String label;
    public String id;
    public String shift;
    public String shiftName;
    public String workshop;
    public String workshopName;
    public boolean isSelected;
}
