/*
 * One investigation data entry with detail, project and status ids, a type, a behavior name and
 * type, a description, image URLs and file references.
 */
package com.nornerio.jobsafety.params;

import java.util.List;

public class RiskInvestigationDataInfoParams {

    public String detailsId;
    public String projectId;
    public String projectStatusId;
    public String type;
    public String behaviorName;
    public String behaviorType;
    public String descr;
    public List<String> imageUrlList;
    public List<CommonParams> listFiles;
}
