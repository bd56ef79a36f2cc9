package com.nornerio.jobsafety.bean;

/**
 * 描述：获取HSE的OSHA数据结果实体类...
 */

public class OshaDataResultBean extends BaseBean<OshaDataListBean> {
}
