/*
 * Serializable body for a lesson and correction notice. Recipients appear in three fields: the
 * correctNoticePeopleName and correctNoticePeople strings and a correctNoticePeopleUsers list of
 * CommonSimpleBean. publicDate is a java.util.Date, and publicUser is a CommonInfoBean.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CommonInfoBean;
import com.nornerio.jobsafety.bean.CommonSimpleBean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 事故事件中的纠正通知实体
 */
public class LessNotifyParams implements Serializable{
    public String id;

    public String mainLesson;

    public String rectificationPlan;

    public String isLessonMotification;

    public CommonInfoBean publicUser;

    public Date publicDate;

    public String correctNoticePeopleName;

    public String telephone;

    public List<CommonSimpleBean> correctNoticePeopleUsers;

    public String correctNoticePeople;
}
