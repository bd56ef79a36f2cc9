/*
 * Binds BaseBean to a LessonNoticePersonListBean payload.
 */
package com.nornerio.jobsafety.bean;

public class LessonNoticePersonResultBean extends BaseBean<LessonNoticePersonListBean> {
}
