/*
 * Serializable user entry with a name, an email and an isCheck flag.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class LessonNoticeUserInfoBean implements Serializable {
    public String name;
    public String email;
    public String id;
    public boolean isCheck;
}
