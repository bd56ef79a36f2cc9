package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 事故事件Bean
 * <p>
 */
public class AccidentEventListBean {

    /**
     * id : 3b220cff523b428eadb66af9f48c8a05
     * name : 闪蒸罐安全防护设施出现故障
     * status : 3
     * accidenttypeId : 712a9554a7a94ebbbc6598e80c94bc89
     * typename : 机械事故
     * happenDate : 2018-09-27
     * addressId : a34ea55f6ef94305b8c51741fcd0aa35
     * addressName : 260号罐区
     * happenAddress : 16号罐区告的故事故地点
     * oshaName : 特种设备作业
     * remarks : 设备故障
     */

    public List<AccidentEventInfoBean> list;


}
