package com.nornerio.jobsafety.bean;

import android.widget.ImageView;

import com.nornerio.jobsafety.adapter.WriteObservalCardChildAdapter;

import java.util.List;

/**
 * Describe: 观察卡填写之前-配置数据实体类
 */
public class ObservalCardDataInfoBean {

    /**
     * 数据id
     */
    public String id;

    /**
     * 父数据id
     */
    public String pId;

    /**
     * 数据类型名称
     */
    public String name;

    /**
     * 备注
     */
    public String remarks;

    /**
     * list
     */
    public List<ChildDataInfoBean> list;

    //------------------------以下辅助属性------------------------

    /**
     * 当前显示标识的选中按钮
     */
    public ImageView selectIv;

    /**
     * 当前是否显示
     */
    public boolean isSelected = true;

    /**
     * 当前的适配器
     */
    public WriteObservalCardChildAdapter adapter;
}
