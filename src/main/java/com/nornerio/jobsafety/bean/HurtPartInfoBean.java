/*
 * Hurt part option whose isSelected flag holds its selection state.
 */
package com.nornerio.jobsafety.bean;

public class HurtPartInfoBean {
    public String id;
    public String name;
    public boolean isSelected;
}
