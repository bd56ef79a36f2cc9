/*
 * Shift-change log body used for both saving and submitting. Counts, leaders and users are plain
 * strings, while devices and files are lists of beans.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.DeviceToolBean;
import com.nornerio.jobsafety.bean.FilesBean;

import java.util.List;

/**
 * 提交/保存换班日志页面
 */
public class CommintChangeShiftsParams {
    public String actualCount;
    public String shouldCount;
    public String fromLeader;
    public String toLeader;
    public String startTime;
    public String endTime;
    public String terr;
    public String toShift;
    public String shift;
    public String shiftUsers;
    public String fileData;
    public String license;
    public String code;
    public String context;
    public String notcomeUsers;
    public List<DeviceToolBean> qsafetyTbShiftChangeDevicesList;
    public String leftProblem;
    public List<FilesBean> listFiles;
    public String status;
    public String other;
    public String remarks;
    public String id;
    public String isSubmit;
    /**
     * This flag is an int that defaults to 0, while isSubmit is a string, so the two flags are
     * encoded differently.
     */
    public int isReject;
}
