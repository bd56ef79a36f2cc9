/*
 * List wrapper for ReviewItemInfoBean nodes, used as the payload of ReviewItemResultBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 描述：ReviewItemListBean...
 */

public class ReviewItemListBean {
    public List<ReviewItemInfoBean> list;
}
