/*
 * Code, name and id strings for one selectable entry.
 */
package com.nornerio.jobsafety.params;

/**
 *  无隐患中的选择接口实体类
 */
public class HiddendangerParams {
    public String code;

    public String name;

    public String id;
}
