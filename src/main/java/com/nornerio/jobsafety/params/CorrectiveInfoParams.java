/*
 * Corrective item id with feedback text and a planned completion date held as a java.util.Date.
 */
package com.nornerio.jobsafety.params;

import java.util.Date;

/**
 *  相关详情的接口实体
 */
public class CorrectiveInfoParams {
    public String id;

    public String feedbackDescr;

    public Date plancompleteDate;

}
