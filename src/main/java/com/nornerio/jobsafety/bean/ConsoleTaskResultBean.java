package com.nornerio.jobsafety.bean;

/**
 * 流程列表ResultBean
 */
public class ConsoleTaskResultBean extends BaseBean<ConsoleTaskListBean> {
}
