/*
 * Serializable holder for one accident or event record. Related entities appear as flat id and
 * name strings beside nested beans and lists for corrective measures, injured people, files,
 * analyses and timelines. Serializing an instance succeeds only if every non-null referenced
 * object is itself Serializable.
 */
package com.nornerio.jobsafety.bean;

import com.nornerio.jobsafety.params.LessNotifyParams;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 事故事件详情Bean
 */
public class AccidentEventDetailInfoBean implements Serializable{

    public String name;
    public String groupLeaderUserId;
    public String groupLeaderUserName;

    public String id;
    public String flowId;
    public String flowStatusCode;
    /**
     * An int defaulting to 0, whereas AccidentEventDetailResultBean keeps status as a String.
     */
    public int status;
    public String accidentTypeId;
    public String addressId;
    public String accidentTypeName;
    public String addressName;//事故地点
    public String actualSeverity;
    public String potentialSeverity;
    public String code;
    /**
     * Held as a Date, whereas AccidentEventDetailResultBean keeps happenDate as a String.
     */
    public Date happenDate;
    public String auditUserId;
    public String happenAddress;// 事故发生地点
    public String jobTypeId;
    public String oshaTypeId;
    public String externalInfo;
    public String correctiveCode;
    public CommonCorrectiveInfoBean correctiveInfo;//事故提交的整改措施
    public List<ListCorrectiveInfoBean> correctiveInfoList;//事故事件已有的整改措施、方案列表
    public String isInjuries;
    public CommonSimpleBean addBy;
    public String companyname;
    public String isExternal;
    /**
     * Typed with LessNotifyParams, unlike the lessNotify field below, which uses LessNotifyBean.
     */
    public LessNotifyParams changeStepsLessNotify;

    public String initReporterId;// 发起整改的上报人id
    public String initReporterName;// 发起整改的上报人

    public boolean isAppointLeader;// 是否有指定分队长，true:有，false：无
    public List<WoundedInfoBean> listWPeople;// 受伤人员
    public List<FilesBean> listFiles;//  事故事件发布多媒体照片

    public SurveyInfoBean surveyInfo;
    public List<RootAnalysisBean> listAnalysis;
    public LessNotifyBean lessNotify;
    public List<TimeChainInfoBean> listSurveyInfoTime;
    /**
     * Holds CorrectiveInfoBean elements, separate from correctiveInfoList, which holds
     * ListCorrectiveInfoBean.
     */
    public List<CorrectiveInfoBean> listCorrectiveInfo;


    /**
     * 机构Id
     */
    public String officeId;
    /**
     * 机构名称
     */
    public String officeName;


    public String oshaName;

    public String remarks;


}
