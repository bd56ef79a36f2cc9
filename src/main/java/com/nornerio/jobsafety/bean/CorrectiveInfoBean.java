package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;

public class CorrectiveInfoBean implements Serializable {
    /**
     * correctReasonClass : 隐患出现的表象直接原因
     * correctReasonDesc : 可站到窨井盖
     * name : 窨井盖丢货了可站到人
     * id : 120e0f0a4e244b5895b4971db94f55c1
     * descr : 窨井盖丢货了可站到人
     * feedbackDescr : 不能站人
     * status : 0
     * statusName : 待提交
     */

    public String correctReasonClass;
    public String correctReasonDesc;
    public String name;
    public String id;
    public String code;
    /**
     * plancompleteDate is a String, while corrAuditDate and targetcompleteDate are Dates, so
     * convert before comparing them.
     */
    public String plancompleteDate;
    public String descr;
    public String feedbackDescr;
    public String isSuccess;// 页面判断是否整改验收，是还是否
    public int sqe;
    /**
     * status is an int; in the sample, status 0 pairs with its statusName text.
     */
    public int status;
    public String statusName;
    public Date corrAuditDate;
    public String corrAuditRemarks;
    public Date targetcompleteDate;
    public String delFlag;
    /**
     * name : xxx
     * id : 0da46d98aeba4985873ed38fd80f4e74
     */

    public CommonInfoBean measuresPeople;//措施执行人
    /**
     * name : xxx
     * id : 0da46d98aeba4985873ed38fd80f4e74
     */
    public CommonIdBean userRectifihead;//整改责任人

}
