/*
 * Response wrapper that binds BaseBean's type parameter to UploadFileInfoBean.
 */
package com.nornerio.jobsafety.bean;

public class UploadFileResultBean extends BaseBean<UploadFileInfoBean> {
}
