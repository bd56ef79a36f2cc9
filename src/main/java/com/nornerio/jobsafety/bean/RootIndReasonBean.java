/*
 * One indirect reason in RootAnalysisBean: sqe, reason object, id and description text.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

/**
 * 描述：根原因分析间接原因对象...
 */

public class RootIndReasonBean implements Serializable {
    public int sqe;
    public CommonInfoBean indreason; //间接原因对象（name+id）
    public String id;
    public String indreasonDescr;//描述
}
