/*
 * Device tool entry linked to a shift change, with its device and count as strings.
 */
package com.nornerio.jobsafety.bean;

public class DeviceToolBean {
    public String id;
    public CommonIdBean shiftChange;
    public String shiftChangeDevice;
    public String shiftChangeDeviceName;
    public String count;
}
