/*
 * Wraps the list of CheckAccidentLocationInfoBean places; the list stays null until assigned.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 事故事件所在地点集合Bean
 * <p>
 */
public class CheckAccidentLocationListBean {
    public List<CheckAccidentLocationInfoBean> list;

}
