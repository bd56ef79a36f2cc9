package com.nornerio.jobsafety.bean;

/**
 * 描述：(审核列表)...
 */

public class ReviewListResultBean extends BaseBean<ReviewListBean> {
}
