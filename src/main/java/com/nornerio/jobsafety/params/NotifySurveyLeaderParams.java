/*
 * Accident id paired with a SurveyInfoBean sent as one body.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.SurveyInfoBean;

/**
 * 	接口实体
 */
public class NotifySurveyLeaderParams {
    public String id;

    public SurveyInfoBean surveyInfo;
}
