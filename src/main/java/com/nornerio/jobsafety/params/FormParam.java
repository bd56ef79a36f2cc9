package com.nornerio.jobsafety.params;

/**
 * fileType and subDir list the same values; sqe is an int that defaults to 0 when unset.
 */
public class FormParam {

    /**
     * 在服务器上的存储类型：工作管理= "organization"; 安全绩效="performance"; 安全风险="security"; 机构管理="organization"  危险源:hazard;  应急预案:contingency; 事故事件:Accidentevent; 重大危险源:major; 个体防护:body
     */
    public String fileType;

    /**
     * 在服务器上创建文件夹名称：工作管理= "organization"; 安全绩效="performance"; 安全风险="security"; 机构管理="organization"  危险源:hazard;  应急预案:contingency; 事故事件:Accidentevent; 重大危险源:major; 个体防护:body
     */
    public String subDir;

    /**
     * 若为图片的话，为用户上传自拍的文件名
     */
    public String userId;

    /**
     * 文件排序编号
     */
    public int sqe;
}
