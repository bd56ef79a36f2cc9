/*
 * Risk corrective step with an id, an int sqe, an id-only userRectifihead, descr and a Date
 * target, matching ListCorrectiveInfoParams field for field.
 */
package com.nornerio.jobsafety.params;

import java.util.Date;

/**
 * 	接口实体
 */
public class RiskCorrectiveInfoParams {

    public String id;

    public int sqe;

    public CommonParams userRectifihead;

    public String descr;

    public Date targetcompleteDate;
}
