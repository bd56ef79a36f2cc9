/*
 * Binds BaseBean to an EquipDetailInfoBean payload for the detail view.
 */
package com.nornerio.jobsafety.bean;

public class EquipDetailResultBean extends BaseBean<EquipDetailInfoBean> {
}
