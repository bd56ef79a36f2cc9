/*
 * Holds string constants naming the update fields: download address, version number, description
 * text and package size.
 */
package com.nornerio.jobsafety.update;

public class UpdateInfo {

    /**
     * 下载地址
     */
    public static final String URL = "dloadUrl";

    /**
     * 版本号
     */
    public static final String VERSION = "versionNo";

    /**
     * 版本信息
     */
    public static final String MESSAGE = "description";

    /**
     * 版本大小
     */
    public static final String SIZE = "packageSize";
}
