/*
 * Holds a record id, an isBtnSub string, survey info, lists of corrective items, root analyses and
 * time-chain entries, and a LessNotifyParams object, all as public fields.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CorrectiveInfoBean;
import com.nornerio.jobsafety.bean.RootAnalysisBean;
import com.nornerio.jobsafety.bean.SurveyInfoBean;
import com.nornerio.jobsafety.bean.TimeChainInfoBean;

import java.util.List;

public class SurveryLeaderOpeParams {


   public String id;
    public String isBtnSub;
    public List<CorrectiveInfoBean> listCorrectiveInfo;
    public SurveyInfoBean surveyInfo;
    public List<RootAnalysisBean> listAnalysis;
    public List<TimeChainInfoBean> listSurveyInfoTime;
    public LessNotifyParams lessNotify;
}
