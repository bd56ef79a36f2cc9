/*
 * Pairs a string id with a long trackId that starts at 0.
 */
package com.nornerio.jobsafety.bean;

public class TrackInfoBean {

    public String id;
    public long trackId;
}
