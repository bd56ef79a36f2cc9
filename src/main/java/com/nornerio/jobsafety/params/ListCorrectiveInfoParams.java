/*
 * Corrective step row in which sqe is an int that defaults to 0, userRectifihead is an id-only
 * reference and the target date is a Date. It has the same fields as RiskCorrectiveInfoParams.
 */
package com.nornerio.jobsafety.params;

import java.util.Date;

/**
 * 	事故事件详情整改步骤和负责人
 */
public class ListCorrectiveInfoParams {
    public String id;

    public int sqe;

    public CommonParams userRectifihead;

    public String descr;

    public Date targetcompleteDate;
}
