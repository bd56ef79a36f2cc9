package com.nornerio.jobsafety.bean;

/**
 * Describe: 登录权限结果实体类
 */
public class PermissionResultBean extends BaseBean<String> {
}
