package com.nornerio.jobsafety.params;

public class ManagerSystemListParams {
    /**
     * Paging here uses strings, unlike the int pageNo of the other list params.
     */
    public String pageNo;//请求页
    public String pageSize;//请求的总页数
    public String fileName;//关键字（搜索文件名或环保管理名）
    public String type;//分类（1:环保管理 2:文件名）
}
