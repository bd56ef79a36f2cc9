/*
 * Binds BaseBean's type parameter to one ReviewDetailInfoBean record.
 */
package com.nornerio.jobsafety.bean;

public class ReviewDetailResultBean extends BaseBean<ReviewDetailInfoBean> {
}
