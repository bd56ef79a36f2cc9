package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;

import java.util.List;

/**
 * 隐患整改人保存或提交整改信息的接口实体
 */
public class ChangePersonInfoParams {
    public String id;

    public String isBtnSub;

    public TaskParams task;

    public HiddenDangerMeasureInfoParams hiddenDangerMeasureInfo;

    public RiskCorrectiveParams correctiveInfo;

    /**
     * 整改前图片
     */
    public List<UploadFileInfoBean> listBeforeFiles;

    /**
     * 整改后图片
     */
    public List<UploadFileInfoBean> listAfterFiles;

    /**
     * 附件
     */
    public List<FilesBean> listFiles;
}
