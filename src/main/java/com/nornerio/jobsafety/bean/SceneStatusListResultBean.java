/*
 * Response wrapper that binds BaseBean's type parameter to SceneStatusListBean.
 */
package com.nornerio.jobsafety.bean;

public class SceneStatusListResultBean extends BaseBean<SceneStatusListBean> {
}
