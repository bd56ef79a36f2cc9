/*
 * Response wrapper that binds BaseBean's type parameter to SpecialTypeListBean.
 */
package com.nornerio.jobsafety.bean;

public class SpecialTypeResultBean extends BaseBean<SpecialTypeListBean> {


}
