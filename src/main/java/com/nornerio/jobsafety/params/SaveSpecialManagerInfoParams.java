package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;

import java.util.Date;
import java.util.List;

/**
 * 专项管理信息保存及提交实体
 */
public class SaveSpecialManagerInfoParams {
    public String id;

    public String code;

    public String name;

    public Date happenDate;

    public String happenAddress;

    public String severity;

    public String descr;

    public String measuresTaken;

    public String correctiveAdvice;

    public String isBtnSub;

    public CommonParams office;

    public CommonParams address;

    public CommonParams strackingtype;

    public CommonParams auditUser;

    public String auditUserAdvice;

    public String problemtype;

    public List<FilesBean> listFiles;

    public List<CorrectiveInfoBean> listCorrectiveInfo;
}
