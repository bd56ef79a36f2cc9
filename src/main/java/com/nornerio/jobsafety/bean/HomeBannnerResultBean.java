/*
 * The BaseBean payload is a plain list of HomeBannerInfoBean entries.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class HomeBannnerResultBean extends BaseBean<List<HomeBannerInfoBean>> {
}
