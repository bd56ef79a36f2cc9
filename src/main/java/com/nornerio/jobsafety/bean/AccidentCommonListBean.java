/*
 * Wraps a list of AccidentCommonInfoBean entries; the list stays null until assigned.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 管控措施返回Bean
 */
public class AccidentCommonListBean {
    public List<AccidentCommonInfoBean> list;

}
