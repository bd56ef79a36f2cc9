/*
 * Chart data made of a legend, series that each hold name and float value points, string x-axis
 * labels, and a date range with a chart description.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class ChartBean {

    /**
     * legend : {"data":["教育时长","培训时长"]}
     * series : [{"data":[{"name":"HZ","value":16},{"name":"RQ","value":3}],"name":"教育时长","sort":"1","type":"bar"},{"data":[{"name":"HZ","value":16},{"name":"RQ","value":13}],"name":"培训时长","sort":"0","type":"bar"}]
     * xAxis : ["三厂房","安环科"]
     */

    public LegendBean legend;
    public List<ChartDataBean> series;
    public List<String> xAxis;
    public List<String> xAxisList;

    public String dateLimit;//日期范围
    public String remark;//图类型说明
}
