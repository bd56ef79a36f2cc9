/*
 * Holds the HazardManagerInfoBean items carried by HazardManagerResultBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class HazardManagerListBean {
    public List<HazardManagerInfoBean> list;
}
