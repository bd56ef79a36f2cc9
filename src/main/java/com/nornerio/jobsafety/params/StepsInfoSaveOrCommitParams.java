package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.FilesBean;

import java.util.List;

/**
 * 变更步骤中的实施责任人保存或提交实体
 */
public class StepsInfoSaveOrCommitParams {
    public String id;

    public String isBtnSub;

    public CorrectiveInfoParams correctiveInfo;

    public List<FilesBean> listFiles;

    public TaskParams task;

    public CommonParams auditUser;
}
