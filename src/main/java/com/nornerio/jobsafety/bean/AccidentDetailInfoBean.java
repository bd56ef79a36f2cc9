package com.nornerio.jobsafety.bean;

import com.nornerio.jobsafety.params.LessNotifyParams;

import java.util.Date;
import java.util.List;

/**
 * Not Serializable, unlike AccidentEventDetailInfoBean, so it cannot go through Java serialization
 * as it stands.
 */
public class AccidentDetailInfoBean {

    public String name;

    public String id;
    public String remarks;
    /**
     * status is an int here but a String in AccidentEventDetailResultBean and
     * AccidentEventInfoBean, so copying between them needs a conversion.
     */
    public int status;
    /**
     * name : 非限制空间作业
     * id : 83b32a491dd24906a013d0db187e284f
     */

    public CommonInfoBean accidenttype;
    /**
     * name : 16号罐区
     * id : a9f528c1fe2c4aedb7be080b8fbb689c
     */

    public CommonInfoBean address;
    public String actualSeverity;
    public String potentialSeverity;
    public CommonInfoBean oshatype;
    public String code;
    /**
     * happenDate is a Date here, while AccidentEventDetailResultBean keeps it as a String.
     */
    public Date happenDate;

    public CommonInfoBean groupLeaderUser;

    public CommonInfoBean auditUser;
    public String happenAddress;
    /**
     * name : M1-常减压车间
     * id : 79af9eabf2f74e85b91d8aa84bdf8b4d
     */

    public CommonInfoBean jobtype;
    public String externalInfo;
    public String correctiveCode;
    /**
     * name : 发生泄露
     * remarks : null
     * descr : 发生泄露
     * corrAuditRemarks : null
     * plancompleteDate : 2018-11-20
     * measuresPeople : {"name":"测试","id":"0eaedf7e6b514cc791a6a79bae1f73fb"}
     * corrAuditDate : null
     * id : null
     * targetcompleteDate : null
     * sqe : 5
     * status : 1
     * feedbackDescr : null
     * code : M_FS_2018_1024_001CORR001
     */

    public CommonCorrectiveInfoBean correctiveInfo;
    public String isInjuries;
    public CommonSimpleBean addBy;

    public CommonSimpleBean initUser;
    public String companyname;
    public String isExternal;
    public SurveyInfoBean surveyInfo;
    /**
     * name : 分析1
     * secondName : 安全知识不足
     * secondId : c51f58e27d12011aae952f1022818af9
     * firstId : c51f58e27d12011aae952f10218189af9
     */

    public List<RootAnalysisBean> listAnalysis;

    /**
     * Typed as LessNotifyParams here; AccidentEventDetailInfoBean gives the same field name the
     * type LessNotifyBean.
     */
    public LessNotifyParams lessNotify;
    /**
     * name : 基层科队
     * id : 60a8e356bed54347a23d91c39d65a741
     */

    public CommonInfoBean office;

    public List<FilesBean> listFiles;
    /**
     * Element type is ListCorrectiveInfoBean, unlike listCorrectiveInfo in
     * AccidentEventDetailInfoBean, which holds CorrectiveInfoBean.
     */
    public List<ListCorrectiveInfoBean> listCorrectiveInfo;

    public List<WoundedInfoBean> listWPeople;
    public List<TimeChainInfoBean> listSurveyInfoTime;
    /**
     * flowDate : null
     * flowStatusRemarks : null
     * encryptStr : null
     * code :
     * id : dc075b75c11c4f21b84404ba11a12ad5
     */

    public CommonIdBean flow;
    public TaskInfoBean task;
    public List<TaskProcessInfoBean> taskProcessList;

}
