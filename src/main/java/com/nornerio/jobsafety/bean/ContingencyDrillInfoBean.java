package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * 应急演练
 * <p>
 */
public class ContingencyDrillInfoBean implements Serializable{
    /**
     * office : {"name":"基层科队","id":"60a8e356bed54347a23d91c39d65a741"}
     * planJoin : 计划演练
     * actualFiles : null
     * actualDate : 2018-11-27
     * actualJoin : 实际演练
     * descr :
     * listImagesFiles : [{"name":"151103052347390305.jpg","id":"e5557c445fc3458087efb87b3e9a6463","type":"1"},{"name":"WechatIMG18.jpeg","id":"0de34041eb344f3884b70602a627473p","type":"1"}]
     * id : def676b1f667401599c2da1d46717afd7
     * planFiles : null
     * planContent : 计划内容
     * planDate : 2018-11-27
     */

    public CommonSimpleBean office;
    public String name;
    public String planJoin;
    /**
     * actualFiles and planFiles are single objects and null in the sample; images come through
     * listImagesFiles.
     */
    public FilesInfoBean actualFiles;
    /**
     * Both dates are Date objects. FilesInfoBean must be Serializable for this bean to serialize.
     */
    public Date actualDate;
    public String actualJoin;
    public String descr;
    public String id;
    public FilesInfoBean planFiles;
    public String planContent;
    public Date planDate;
    public List<FilesInfoBean> listImagesFiles;

}
