/*
 * Binds BaseBean to a DownloadInfoBean payload for file download replies.
 */
package com.nornerio.jobsafety.bean;

public class DownloadResultBean extends BaseBean<DownloadInfoBean> {
}
