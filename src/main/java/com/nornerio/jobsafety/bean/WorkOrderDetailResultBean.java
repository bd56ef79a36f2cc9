/*
 * Response wrapper that binds BaseBean's type parameter to WorkOrderDetailInfoBean.
 */
package com.nornerio.jobsafety.bean;

public class WorkOrderDetailResultBean extends BaseBean<WorkOrderDetailInfoBean> {
}
