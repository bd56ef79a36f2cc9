/*
 * Holds a longitude and latitude pair, kept as strings rather than numbers.
 */
package com.nornerio.jobsafety.params;

public class UploadTrackParams {
    public String lng;
    public String lat;
}
