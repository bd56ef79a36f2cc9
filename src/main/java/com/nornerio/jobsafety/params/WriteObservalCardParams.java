/*
 * Holds the data of an observation card as public, mutable fields whose names match the keys of
 * the JSON sample in the class comment. The fields are two time strings, address and office
 * references that carry only an id in that sample, the observer's name and class, remark texts,
 * and lists of risk-taking behaviors and observation detail items. The times are plain strings in
 * the layout the sample shows.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.ObservalCardRectifyDesBean;

import java.util.List;

public class WriteObservalCardParams {


    /**
     * observationTime : 2017-04-20 14:55
     * address : {"id":"72dce78bada43b483dd0774e17962462"}
     * office : {"id":"72dce78aa5a774805a8bca135a1421ab"}
     * userName : ceshi
     * userClz : 1
     * listRisktakingBehavior : [{"description":"层高1.8以下","name":"666","remark":"666"},{"description":"航道区域作业时","name":"555","remark":"5555"}]
     * safetyBehavior : 11
     * remarksPersonnel : 222
     * remarksEnvironment : 3333
     * remarksMethod : 444
     * remarksMachine : 666
     * remarksMaterial : 777
     * remarks : 8888
     * observationTime2 : 2017-04-20 14:56
     * listObservationDetails : [{"descr":"5555555","files":[]},{"descr":"666","files":[]}]
     */

    public String observationTime;
    public CommonParams address;
    public CommonParams office;
    public String userName;
    public String userClz;
    public String safetyBehavior;
    public String remarksPersonnel;
    public String remarksEnvironment;
    public String remarksMethod;
    public String remarksMachine;
    public String remarksMaterial;
    public String remarks;
    public String observationTime2;
    public List<ObservalCardRectifyDesBean> listRisktakingBehavior;
    public List<ObservationItemParams> listObservationDetails;

    // 用于修改
    public String code;
    public String userClzBe;

}
