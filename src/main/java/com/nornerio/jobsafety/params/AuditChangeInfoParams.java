package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.FilesBean;

import java.util.List;

/**
 * 隐患整改审核(复审)保存或提交的接口实体
 */
public class AuditChangeInfoParams {
    public String id;

    public String isBtnSub;

    public TaskParams task;

    public HiddenDangerMeasureInfoParams hiddenDangerMeasureInfo;

    public RiskCorrectiveParams correctiveInfo;

    public List<FilesBean> listFiles;

    public CommonParams taskProcessCreateBy;
}
