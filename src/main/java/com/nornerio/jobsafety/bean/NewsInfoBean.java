package com.nornerio.jobsafety.bean;

/**
 * Describe: 资讯 信息实体类
 */
public class NewsInfoBean {
}
