/*
 * Binds BaseBean to an AccidentCommonListBean payload of hurt nature entries.
 */
package com.nornerio.jobsafety.bean;

public class HurtNatureResultBean extends BaseBean<AccidentCommonListBean> {
}
