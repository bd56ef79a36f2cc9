package com.nornerio.jobsafety.bean;

/**
 * Describe: 观察卡列表 item 实体类
 */
public class ObservalCardListInfoBean {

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
     * 辅助属性-是否选中
     */
    public boolean isCheck;
}
