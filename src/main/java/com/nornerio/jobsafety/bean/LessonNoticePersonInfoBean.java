/*
 * Serializable notice recipient entry that wraps a LessonNoticeUserInfoBean with remarks.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class LessonNoticePersonInfoBean implements Serializable {
    public String id;
    public String remarks;
    public LessonNoticeUserInfoBean user;
}
