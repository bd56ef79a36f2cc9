/*
 * List wrapper for ReviewInfoBean rows, used as the payload of ReviewListResultBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 描述：审核列表数据...
 */

public class ReviewListBean {
    public List<ReviewInfoBean> list;
}
