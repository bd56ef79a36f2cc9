package com.nornerio.jobsafety.bean;

/**
 * 描述：(条款树)...
 */

public class ReviewItemResultBean extends BaseBean<ReviewItemListBean> {
}
