/*
 * List wrapper for OshaDataInfoBean rows, used as the payload type of OshaDataResultBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 描述：OshaDataListBean...
 */

public class OshaDataListBean {
    public List<OshaDataInfoBean> list;
}
