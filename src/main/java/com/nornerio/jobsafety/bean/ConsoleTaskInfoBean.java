/*
 * One pending workflow task: its ids, its creation date, the owning flow as an id and name pair,
 * and its latest processing step in TaskProcessBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.Date;

public class ConsoleTaskInfoBean {
    /**
     * taskName : 流程任务名称
     * mainId : 126afe29768242e18444122140d9c085
     * id : 0712bff6df864a86bd681bffb353e43b
     * addDate : Dec 17, 2018 9:37:08 AM
     * flow : {"name":"人员违章处理流程","id":"7c4ae8d80b9d45859e87564a6fc0ed04"}
     */

    public String taskName;// 当前流程名称
    public String mainId;
    public String id;
    public Date addDate;
    public CommonSimpleBean flow;
    public TaskProcessBean taskProcess;

    /**
     * A non-static inner class, so every instance is bound to an enclosing ConsoleTaskInfoBean,
     * and direct creation needs the form outer.new TaskProcessBean().
     */
    public class TaskProcessBean {
        public Date addDate;
        public String flowStatusCode;
        public String flowStatusRemarks;
        public String id;
        public CommonIdBean user;
        public CommonIdBean addBy;
    }
}
