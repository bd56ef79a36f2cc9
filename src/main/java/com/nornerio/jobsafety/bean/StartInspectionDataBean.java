/*
 * One inspection option that pairs the type, interval and terrEquip codes with their display
 * names, plus an isCheck flag that starts false.
 */
package com.nornerio.jobsafety.bean;

public class StartInspectionDataBean {
    public String type;
    public String typeName;
    public String interval;
    public String intervalName;
    public String terrEquip;
    public String terrEquipName;

    public boolean isCheck;
}
