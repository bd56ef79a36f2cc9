/*
 * Response wrapper that binds BaseBean's type parameter to TreeInfoListBean.
 */
package com.nornerio.jobsafety.bean;

public class TreeResutBean extends BaseBean<TreeInfoListBean> {
}
