/*
 * Serializable notification record: operating-department, notify and group-leader users with two
 * phone numbers, then casualty figures and descriptions for three parties, plus business and
 * measures-taken text.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class LessNotifyBean implements Serializable {
    public CommonInfoBean operdeptUser;
    public String telephoneOperdept;
    public CommonInfoBean notifyUser;
    public CommonInfoBean groupLeaderUser;
    public String telephoneGroupLeader;

    /**
     * Three parallel string groups (company, thirdparty, contractor), each with deaths, injureds
     * and descr; a field added for one party likely needs a match in the others.
     */
    public String companyDeaths;
    public String companyDescr;
    public String companyInjureds;
    public String thirdpartyDeaths;
    public String thirdpartyDescr;
    public String thirdpartyInjureds;
    public String contractorDeaths;
    public String contractorDescr;
    public String contractorInjureds;
    public String businessDescr;
    public String measuresTakenDescr;
}
