package com.nornerio.jobsafety.bean;

/**
 * 描述：HSE类型result...
 */

public class OSHATypeResultBean extends BaseBean<OSHATypeListBean> {
}
