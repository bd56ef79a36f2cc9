/*
 * Plain name and id pair for a position level, with no behaviour.
 */
package com.nornerio.jobsafety.bean;

/**
 * 描述：PositionLevel...
 */

public class PositionLevelBean {
    public String name;
    public String id;
}
