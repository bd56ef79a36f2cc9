/*
 * Response shape built without BaseBean whose result is a flat list of SlidingDataInfoBean nodes.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class SlidingDataResultBean {

    public String retCode;
    public String message;
    public List<SlidingDataInfoBean> result;

}
