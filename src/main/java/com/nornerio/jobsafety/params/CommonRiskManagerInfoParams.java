/*
 * Risk record payload holding the location, three levels of trouble type as id-only references,
 * severity and description text, the reviewer and advice, and a list of corrective steps.
 * listFiles holds FilesBean items, while the before and after lists hold UploadFileInfoBean items,
 * so the three file lists have different element types. happenDate is a java.util.Date.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;

import java.util.Date;
import java.util.List;

public class CommonRiskManagerInfoParams {

    public String id;

    public String code;

    public String name;

    public Date happenDate;

    public CommonParams office;

    public CommonParams address;

    public String happenAddress;

    public CommonParams baseHTroubleType;

    public CommonParams baseHTroubleType2;

    public CommonParams baseHTroubleType3;

    public String problemtype;

    public String severity;

    public String descr;

    public String correctiveAdvice;

    public String isBtnSub;

    public CommonParams auditUser;

    /**
     * 整改措施
     */
    public String measuresTaken;

    public String auditUserAdvice;

    public List<CorrectiveInfoBean> listCorrectiveInfo;

    public List<FilesBean> listFiles;

    public List<UploadFileInfoBean> listAfterFiles;

    public List<UploadFileInfoBean> listBeforeFiles;
}
