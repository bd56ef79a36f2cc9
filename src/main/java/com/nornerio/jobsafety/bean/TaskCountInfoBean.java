/*
 * Three task counters, each an int that starts at 0.
 */
package com.nornerio.jobsafety.bean;

public class TaskCountInfoBean {
    public int count;//待处理
    public int countComplete;// 已完成
    public int countTemporaryData;// 临时保存
}
