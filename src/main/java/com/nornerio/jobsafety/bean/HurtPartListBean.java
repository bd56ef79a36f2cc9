/*
 * Holds the HurtPartInfoBean options carried by HurtPartResultBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class HurtPartListBean {
    public List<HurtPartInfoBean> list;
}
