/*
 * Root cause analysis with an int sqe, id, immediate and indirect reason lists, remarks and a
 * delFlag.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：用于根原因分析数据...
 */

public class RootAnalysisBean implements Serializable {
    public int sqe; //分析提交次数(类似版本号)

    public String id;
    /**
     * 直接原因和不安全行为
     */
    public List<ImmReasonBean> listImmReason;
    /**
     * 间接原因列表
     */
    public List<RootIndReasonBean> listIndReason;

    public String remarks;

    /**
     * delFlag is a string, not a boolean.
     */
    public String delFlag;
}
