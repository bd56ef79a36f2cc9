package com.nornerio.jobsafety.bean;

/**
 * 隐患排查CodeResultBean
 */
public class CodeResultBean extends BaseBean<CodeInfoBean> {
}
