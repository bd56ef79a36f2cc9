package com.nornerio.jobsafety.bean;

/**
 * Describe: 登录获取的权限实体
 */
public class PermissionInfoBean {

    /**
     * 权限
     */
    public String permission;
}
