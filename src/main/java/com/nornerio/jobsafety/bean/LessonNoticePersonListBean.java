/*
 * Holds the LessonNoticePersonInfoBean entries carried by LessonNoticePersonResultBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class LessonNoticePersonListBean {
    public List<LessonNoticePersonInfoBean> list;
}
