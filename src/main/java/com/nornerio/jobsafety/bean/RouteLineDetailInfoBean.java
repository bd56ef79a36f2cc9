package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * Describe: 巡检线路的详情实体类
 */
public class RouteLineDetailInfoBean {

    /**
     * 唯一标识
     */
    public String id;

    /**
     * code
     */
    public String code;

    /**
     * 描述
     */
    public String descr;

    /**
     * 设备点列表
     */
    public List<EquipPointInfoBean> lineMdeviceList;
}
