/*
 * A result whose result.list holds ContingencyKnowledgeInfoBean entries.
 */
package com.nornerio.jobsafety.bean;

public class ContingencyKnowledgeResultBean extends BaseBean<CommonListBean<ContingencyKnowledgeInfoBean>> {
}
