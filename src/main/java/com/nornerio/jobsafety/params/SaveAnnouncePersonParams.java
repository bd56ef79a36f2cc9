/*
 * Pairs a record id with one AnnouncePersonParams user object.
 */
package com.nornerio.jobsafety.params;

public class SaveAnnouncePersonParams {

    public String id;
    public AnnouncePersonParams user;
}
