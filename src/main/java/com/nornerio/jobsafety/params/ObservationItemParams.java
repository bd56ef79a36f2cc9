/*
 * A type string plus a dosafetyItems reference given as a CommonIdBean.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CommonIdBean;

public class ObservationItemParams {
    public String type;

    public CommonIdBean dosafetyItems;
}
