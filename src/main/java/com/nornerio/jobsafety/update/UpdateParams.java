/*
 * Request body for the version check, carrying the client type and the app name.
 */
package com.nornerio.jobsafety.update;

/**
 * 版本检查请求实体
 */
public class UpdateParams {
    public String clientType;

    public String appName;
}
