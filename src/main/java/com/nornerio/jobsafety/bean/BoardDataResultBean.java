/*
 * Binds the result payload of BaseBean to BoardDataInfoBean and adds no members.
 */
package com.nornerio.jobsafety.bean;

public class BoardDataResultBean extends BaseBean<BoardDataInfoBean> {
}
