/*
 * List wrapper for RepairIntegrityInfoBean, used as the payload of RepairIntegrityResultBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 描述：RepairIntegrityListBean...
 */

public class RepairIntegrityListBean {
    public List<RepairIntegrityInfoBean> list;
}
