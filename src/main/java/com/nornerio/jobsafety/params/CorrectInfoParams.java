/*
 * Accident record payload that adds investigation data to the creation fields: a time chain list,
 * survey info, a root analysis list and corrective steps. Unlike AccidentEventParams, it takes a
 * LessNotifyParams instead of a LessNotifyBean and has no initUser. The type, office, address,
 * leader and auditor fields are id-only CommonParams, and happenDate is a Date. Wounded people and
 * files come as lists.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.RootAnalysisBean;
import com.nornerio.jobsafety.bean.SurveyInfoBean;
import com.nornerio.jobsafety.bean.TimeChainInfoBean;
import com.nornerio.jobsafety.bean.WoundedInfoBean;

import java.util.Date;
import java.util.List;

public class CorrectInfoParams {

    public String id;

    public String isBtnSub;

    public String isInjuries;

    public String code;

    public String name;

    public CommonParams accidenttype;

    public CommonParams jobtype;

    public CommonParams oshatype;

    public Date happenDate;

    public CommonParams office;

    public CommonParams address;

    public String happenAddress;

    public String potentialSeverity;

    public String actualSeverity;

    public String isExternal;

    public String remarks;

    public String companyname;

    public LessNotifyParams lessNotify;

    public CommonParams groupLeaderUser;

    public List<TimeChainInfoBean> listSurveyInfoTime;

    public SurveyInfoBean surveyInfo;

    public List<RootAnalysisBean> listAnalysis;

    public List<CorrectiveInfoBean> listCorrectiveInfo;

    public CommonParams auditUser;

    public String externalInfo;

    public List<WoundedInfoBean> listWPeople;

    public List<FilesBean> listFiles;
}
