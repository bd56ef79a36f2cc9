package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * Describe: 观察者填写之前-配置请求数据的数据实体类
 */
public class ObservalCardDataListBean {

    /**
     * list
     */
    public List<ObservalCardDataInfoBean> list;
}
