/*
 * Wraps a list of investigation data entries in a single public field.
 */
package com.nornerio.jobsafety.params;

import java.util.List;

public class RiskInvestigationDataParams {

    public List<RiskInvestigationDataInfoParams> list;
}
