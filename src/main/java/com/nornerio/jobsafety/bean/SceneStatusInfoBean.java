/*
 * One scene status entry; every field, including sort, is a String.
 */
package com.nornerio.jobsafety.bean;

public class SceneStatusInfoBean {
    public String id;
    public String name;
    public String code;
    public String sort;
}
