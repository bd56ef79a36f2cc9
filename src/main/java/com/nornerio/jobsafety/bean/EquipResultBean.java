/*
 * Binds BaseBean to an EquipListBean payload of equipment items.
 */
package com.nornerio.jobsafety.bean;

public class EquipResultBean extends BaseBean<EquipListBean> {
}
