/*
 * Single-record form of DelayApplyListResultBean, where result is one DelayApplyInfoBean.
 */
package com.nornerio.jobsafety.bean;

public class DelayApplyResultBean extends BaseBean<DelayApplyInfoBean> {}
