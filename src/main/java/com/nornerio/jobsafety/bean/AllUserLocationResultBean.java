package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 所有用户位置ResultBean
 */
public class AllUserLocationResultBean extends BaseBean<List<AllUserLocationInfoBean>> {
}
