/*
 * Selectable child node with an id, a name and a parent id. isSelectSafety starts true, while
 * isSelect and isSelectRisk start false.
 */
package com.nornerio.jobsafety.bean;

public class ChildDataInfoBean {
    //是否被选择，false：没有选择 true：选择
    public boolean isSelect;
    public String id;
    public String name;
    public String pId;
    public String titleDes;
    // true:安全保护设施 false：彩色标签管控
    public boolean isSelectSafety = true;
    // true:风险管控 false：安全管控
    public boolean isSelectRisk;
}
