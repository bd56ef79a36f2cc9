/*
 * Equipment list item holding a subset of EquipDetailInfoBean's fields, with the same names and
 * types.
 */
package com.nornerio.jobsafety.bean;

public class EquipInfoBean {
    public String id;
    public String name;
    public String tag;
    public PositionLevelBean positionLevel;
    public String system;
    public String systemName;
    public String deviceProducers;
    public String deviceProducersName;
    public String deviceManufacturers;
    public String deviceManufacturersName;
    public String deviceType;
}
