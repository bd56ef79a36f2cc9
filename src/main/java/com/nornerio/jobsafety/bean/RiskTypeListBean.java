package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * Describe: 隐患类型数据
 */
public class RiskTypeListBean {

    /**
     * list
     */
    public List<RiskTypeInfoBean> list;

}
