/*
 * Holds the FileInfoBean entries carried by ManagerSystemFilesResultBean.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class ManagerSystemFilesListBean {
    public List<FileInfoBean> list;
}
