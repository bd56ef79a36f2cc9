/*
 * Binds BaseBean to a ContingencyDrillInfoBean payload for drill detail replies.
 */
package com.nornerio.jobsafety.bean;

public class DrillDetailResultBean extends BaseBean<ContingencyDrillInfoBean> {
}
