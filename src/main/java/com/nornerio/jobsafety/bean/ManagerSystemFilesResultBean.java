/*
 * Binds BaseBean to a ManagerSystemFilesListBean payload.
 */
package com.nornerio.jobsafety.bean;

public class ManagerSystemFilesResultBean extends BaseBean<ManagerSystemFilesListBean> {
}
