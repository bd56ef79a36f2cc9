package com.nornerio.jobsafety.bean;

/**
 * Describe: 观察卡 (高风险)改正意见实体类（包含 高、中、低 风险改正意见;）
 */
public class ObservalCardRectifyDesBean {

    /**
     * 危险接受开始点、改正意见
     */
    public String risktakingBehaviorA;

    /**
     * 危险接受演变点、改正意见
     */
    public String risktakingBehaviorB;

    /**
     * 危险接受终点、改正意见
     */
    public String risktakingBehaviorC;
}
