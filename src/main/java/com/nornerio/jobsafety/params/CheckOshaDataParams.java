/*
 * OSHA data lookup keyed by an office id and a month string.
 */
package com.nornerio.jobsafety.params;

/**
 * CheckOshaDataParams
 */

public class CheckOshaDataParams {
    public String officeId;
    public String month;
}
