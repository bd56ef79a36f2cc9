package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 值班号Bean
 */
public class CommonListBean<T> {
    /**
     * name : 公司领导值班 -1
     * remarks :
     * id : 0dd34f4a1fec4a59a6631a894feb2af9
     * parentId :
     */

    public List<T> list;

}
