/*
 * A long updateTime and a list of ItemDataParams entries.
 */
package com.nornerio.jobsafety.params;

import java.util.List;

/**
 *  设备巡检提交实体
 */
public class InspectionItemParams {
    public long updateTime;

    public List<ItemDataParams> inspectList;
}
