/*
 * Device summary with its tag, position level and the tagged user.
 */
package com.nornerio.jobsafety.bean;

public class DeviceBean {
    public String id;
    public String name;
    public String tag;
    public PositionLevelBean positionLevel;
    public CommonSimpleBean tagUser;
}
