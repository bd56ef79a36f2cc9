/*
 * Holds the list of SceneStatusInfoBean entries; the list is null until assigned.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class SceneStatusListBean {
    public List<SceneStatusInfoBean> list;
}
