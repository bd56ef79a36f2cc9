/*
 * Response wrapper that binds BaseBean's type parameter to TemporaryDataListBean.
 */
package com.nornerio.jobsafety.bean;

public class TemporaryDataResultBean extends BaseBean<TemporaryDataListBean> {
}
