package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 交接班DetailInfoBean
 */
public class ChangeShiftsDetailInfoBean {

    /**
     * changeTime : 2018-11-12 18:30
     * remarks : 测试添加接班人数3
     * shiftName : 第一班
     * startTime : 2018-11-12 18:00
     * endTime : 2018-11-12 19:00
     * fileData : 1
     * code : jjb__7
     * toLeaderName : 测试42(42),测试43(43)
     * leftProblem : 测试剩余问题
     * license : 测试牌证
     * toLeader : b7838942664d4119a6cd25e88f9ba6ef,0f01fd75238b4b15945e9535195c2367
     * selectedUsers : [{"type":"1","value":"2","label":"B"}]
     * toShiftName : 第二班
     * isReject : 0
     * context : 测试内容
     * toShift : 2
     * fromLeader : b7838942664d4119a6cd25e88f9ba6ef,0f01fd75238b4b15945e9535195c2367
     * listFiles : [{"name":"Screenshot_20181112-121452.png","type":"0","id":"e6323367ef4144f0aad08c4a88c155a5"},{"name":"Screenshot_20181112-121736.png","type":"1","id":"8c58410b058340b6b02f08a29c5d5dc6"}]
     * shift : 1
     * fromLeaderUserId : null
     * terr : a9f528c1fe2c4aedb7be080b8fbb689c
     * actualCount : 6
     * toLeaderUserId : null
     * id : 0f5fa3aec8d64246929ff1106c04026f
     * shouldCount : 3
     * status : 3
     * terrName : 16号罐区
     * canEdit : 1
     */

    public String changeTime;
    public String remarks;
    public String shiftName;
    public String startTime;
    public String endTime;
    public String fileData;
    public String code;
    public String shiftUsers;
    public String notcomeUsers;
    /**
     * Names are joined by commas in the same order as the ids in toLeader.
     */
    public String toLeaderName;
    public String leftProblem;
    public String license;
    /**
     * Holds several ids joined by commas, as in the sample, so split it before lookup. fromLeader
     * has the same form.
     */
    public String toLeader;
    public String toShiftName;
    public String context;
    public String toShift;
    public String fromLeader;
    public String shift;
    public String fromLeaderUserId;
    public String terr;
    /**
     * Counts are Strings, e.g. actualCount 6 against shouldCount 3, so parse them before
     * comparing.
     */
    public String actualCount;
    public String toLeaderUserId;
    public String id;
    public String shouldCount;
    public String status;
    public String terrName;
    /**
     * canEdit and isReject are ints, while the other flags here are Strings.
     */
    public int canEdit;
    public int isReject;
    public String other;


    public String fromLeaderName;
    public List<FilesBean> listFiles;
    public List<ChangeShiftsCommonInfoBean> notcomeUsersList;
    /**
     * Each entry carries type, value and label, e.g. type 1, value 2, label B.
     */
    public List<ChangeShiftsCommonInfoBean> selectedUsers;
    public List<DeviceToolBean> qsafetyTbShiftChangeDevicesList;

}
