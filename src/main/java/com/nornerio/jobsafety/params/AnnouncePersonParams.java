/*
 * Serializable pair of an id and remarks for one announcement person.
 */
package com.nornerio.jobsafety.params;

import java.io.Serializable;

/**
 * 整改发布人员信息
 */
public class AnnouncePersonParams implements Serializable{

    public String id;
    public String remarks;
}
