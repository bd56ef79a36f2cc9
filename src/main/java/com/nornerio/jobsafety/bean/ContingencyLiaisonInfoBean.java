package com.nornerio.jobsafety.bean;

/**
 * 应急联络Bean
 * <p>
 */
public class ContingencyLiaisonInfoBean {

    /**
     * projectAddress : 科长
     * phone :
     * emergencyPositions : 科长
     * id : df0f830778634556a6bbc87ed3551575
     * type : 2
     */

    public String projectAddress;
    public String mobile;
    /**
     * phone may be empty, as in the sample; mobile is a separate field.
     */
    public String phone;
    public String name;
    public String emergencyPositions;
    public String positions;
    public String id;
    public String projectName;
    public String type;
}
