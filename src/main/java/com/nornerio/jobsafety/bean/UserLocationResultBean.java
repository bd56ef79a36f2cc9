/*
 * Response wrapper whose BaseBean type parameter is a list of UserLocationInfoBean points.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class UserLocationResultBean extends BaseBean<List<UserLocationInfoBean>> {
}
