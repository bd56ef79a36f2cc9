package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * Describe: 观察卡详情数据实体类
 */
public class ObservalCardDetailInfoBean {

    /**
     * id
     */
    public String id;

    /**
     * 卡片编号
     */
    public String code;

    /**
     * 卡片类型
     */
    public String userClz;

    /**
     * 卡片类型（若有子分类）
     */
    public String userClzBe;

    /**
     * 附属细分类别
     */
    public String remarks;

    /**
     * 工作安全行为
     */
    public String safetyBehavior;

    /**
     * 风险-人员
     */
    public String remarksPersonnel;

    /**
     * 风险-机械
     */
    public String remarksMachine;

    /**
     * 风险-材料
     */
    public String remarksMaterial;

    /**
     * 风险-环境
     */
    public String remarksEnvironment;

    /**
     * 风险-方法
     */
    public String remarksMethod;

    /**
     * 观察时间
     */
    public String observationTime;

    /**
     * 观察日期
     */
    public String observationTime2;

    /**
     * 用户姓名
     */
    public String userName;

    /**
     * 位置
     */
    public CommonInfoBean address;

    /**
     * 组织机构
     */
    public CommonInfoBean office;

    /**
     * 观察点
     */
    public List<ObservalItemBean> listObservationDetails;

    /**
     * 高风险方向
     */
    public List<ObservalCardRectifyDesBean> listRisktakingBehavior;
}
