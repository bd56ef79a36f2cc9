/*
 * Inspection upload made of a long time stamp, the insepector and remark strings, and a list of
 * EquipInfoParams entries.
 */
package com.nornerio.jobsafety.params;

import java.util.List;

/**
 * 	上传设备巡检实体
 */
public class CommitInspectionItemParams {

    public long inspectTime;

    public String insepector;

    public String remark;

    public List<EquipInfoParams> equipList;
}
