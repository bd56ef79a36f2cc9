/*
 * Full payload for creating or editing an accident event. The accident, job and OSHA type, office,
 * address, leader and auditor references each wrap only an id, while initUser also carries a name.
 * Injured people and attached files travel as lists.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.LessNotifyBean;
import com.nornerio.jobsafety.bean.WoundedInfoBean;

import java.util.Date;
import java.util.List;

/**
 * 新增事故实体
 */
public class AccidentEventParams {
    public String id;

    public String name;

    public String code;

    public CommonParams accidenttype;

    public CommonParams jobtype;

    public CommonParams oshatype;

    public String companyname;

    /**
     * This is a java.util.Date rather than a string, so its wire format depends on the serializer
     * in use.
     */
    public Date happenDate;

    public CommonParams office;

    public CommonParams address;

    public String happenAddress;

    public String isInjuries;

    public String potentialSeverity;

    public String actualSeverity;

    public String isExternal;

    public String externalInfo;

    public CommonInfoParams initUser;

    public CommonParams groupLeaderUser;

    public CommonParams auditUser;

    public String remarks;

    public String isBtnSub;

    public LessNotifyBean lessNotify;

    public List<WoundedInfoBean> listWPeople;

    public List<FilesBean> listFiles;

}
