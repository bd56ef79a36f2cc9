package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * Describe: 观察卡list实体类
 */
public class ObservalCardListBean {

    /**
     * List
     */
    public List<ObservalCardListInfoBean> list;
}
