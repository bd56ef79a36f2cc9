package com.nornerio.jobsafety.bean;

import java.util.List;

public class ChartDataBean {

    /**
     * data : [{"name":"HZ","value":16},{"name":"RQ","value":3}]
     * name : 教育时长
     * sort : 1
     * type : bar
     */

    public List<ChartDataListBean> data;
    public String name;
    /**
     * sort is text, e.g. 1 or 0, so ordering by number needs parsing.
     */
    public String sort;
    public String type;
}
