/*
 * Generic shortcut for a BaseBean whose result is a CommonListBean of T.
 */
package com.nornerio.jobsafety.bean;

public class CommonListResultBean<T> extends BaseBean<CommonListBean<T>> {
}
