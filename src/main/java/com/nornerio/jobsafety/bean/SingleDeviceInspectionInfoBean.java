/*
 * Inspection state for one device: identifiers such as rfId, nfcTag and qrCode, its item list and
 * image bean, and three boolean flags that all start as false.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class SingleDeviceInspectionInfoBean {

    public String id;

    public String name;

    public String rfId;

    public InspectionImageBean inspectionImageBean;

    public List<InspectionItemInfoBean> itemList;

    public String inspectId;

    public String terrEquip;

    public String terrEquipName;

    public String type;

    public String interval;

    public String nfcTag;

    public boolean isOpen; // 判断是否展开 false 未展开

    public boolean isCommit; // 判断用户是否提交

    public boolean isSelectNotRun;

    public String qrCode;
}
