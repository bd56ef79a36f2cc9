/*
 * One entry on a line, holding a seq string, its device and the repair order's job plan.
 */
package com.nornerio.jobsafety.bean;

public class EquipPointInfoBean {
    public String id;
    public String seq;
    public DeviceBean mDevice;
    public CommonIdBean line;
    public JobPlanBean repairOrder;
}
