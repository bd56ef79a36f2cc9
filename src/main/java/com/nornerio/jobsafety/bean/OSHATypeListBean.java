/*
 * Wraps OSHATypeInfoBean entries in a list field, and OSHATypeResultBean carries it as its
 * payload.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 描述：OshaTypeList...
 */

public class OSHATypeListBean {
    public List<OSHATypeInfoBean> list;
}
