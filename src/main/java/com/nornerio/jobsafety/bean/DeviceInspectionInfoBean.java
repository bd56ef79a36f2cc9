/*
 * Wraps the list of per-device inspection records in a single object.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class DeviceInspectionInfoBean {
    public List<SingleDeviceInspectionInfoBean> equipList;
}
