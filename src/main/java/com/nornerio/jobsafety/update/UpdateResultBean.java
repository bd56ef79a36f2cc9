/*
 * Version-check reply, a BaseBean typed with UpdateInfoBean, which holds the version name, the
 * version number compared with the local versionCode, the description and the download address.
 */
package com.nornerio.jobsafety.update;

import com.nornerio.jobsafety.bean.BaseBean;

/**
 * 版本检查结果
 */
public class UpdateResultBean extends BaseBean<UpdateResultBean.UpdateInfoBean> {

    public static class UpdateInfoBean {
        /**
         * 版本名称
         */
        public String version;

        /**
         * 版本号，与本地versionCode比较
         */
        public int versionNo;

        /**
         * 版本信息
         */
        public String descr;

        /**
         * 下载地址
         */
        public String dloadUrl;
    }
}
