/*
 * The BaseBean payload is a CommonListBean of FileInfoBean entries.
 */
package com.nornerio.jobsafety.bean;

public class KnowledgeFilesResultBean extends BaseBean<CommonListBean<FileInfoBean>> {
}
