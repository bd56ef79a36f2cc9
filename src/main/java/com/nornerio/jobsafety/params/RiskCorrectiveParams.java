/*
 * Holds a record id, feedback text, a planned completion date, and an audit date with remarks as
 * public fields.
 */
package com.nornerio.jobsafety.params;

import java.util.Date;

public class RiskCorrectiveParams {
    public String feedbackDescr;
    public Date plancompleteDate;
    public Date corrAuditDate;
    public String corrAuditRemarks;
    public String id;
}
