/*
 * Request body that sends an accident record id, a status string, a flow reference holding only an
 * id, corrective details and a list of files.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CommonCorrectiveInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;

import java.util.List;

/**
 * 审核不通过返回接口参数
 */
public class AccidentAuditChangeInfoParams {
    public CommonCorrectiveInfoBean correctiveInfo;

    public String id;

    public String isBtnSub;

    public CommonUserIdParams flow;

    public String status;

    public List<FilesBean> listFiles;
}
