package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * Describe: HSE 风险管理列表数据
 */
public class RiskManagerListBean {

    /**
     * list
     */
    public List<RiskManagerInfoBean> list;

}
