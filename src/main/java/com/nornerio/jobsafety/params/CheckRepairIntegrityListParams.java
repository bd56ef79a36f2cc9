package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.DeviceBean;

/**
 * 维修完整性各列表查询实体
 */
public class CheckRepairIntegrityListParams {
    public String id;

    public String name;

    public String code;

    public String descr;

    public DeviceBean mDevice;

    public String repairOrderStatus;

    public String excutorId;

    public String equipLocationId;

    public String preview;

    public String onlyWeek;

    public int pageNo;

    public int pageSize;
}
