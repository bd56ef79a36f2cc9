/*
 * Serializable id and name pair, used by initUser, approvalUser and auditUser in other payloads.
 */
package com.nornerio.jobsafety.params;

import java.io.Serializable;

/**
 * 初始人员信息
 */
public class CommonInfoParams implements Serializable{

    public String id;
    public String name;
}
