/*
 * Wraps the list of AccidentTypeInfoBean entries; the list stays null until set.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 事故类型Bean
 */
public class AccidentTypeListBean {
    public List<AccidentTypeInfoBean> list;

}
