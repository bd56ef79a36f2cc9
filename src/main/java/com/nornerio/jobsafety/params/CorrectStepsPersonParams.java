/*
 * Inherits every field of SaveSpecialManagerInfoParams and adds a listCorrectiveInfo list of
 * CorrectiveInfoBean items.
 */
package com.nornerio.jobsafety.params;

import com.nornerio.jobsafety.bean.CorrectiveInfoBean;

import java.util.List;

/**
 * 提交整改步骤和负责人列表的接口实体类
 */
public class CorrectStepsPersonParams extends SaveSpecialManagerInfoParams{
    public List<CorrectiveInfoBean> listCorrectiveInfo;
}
