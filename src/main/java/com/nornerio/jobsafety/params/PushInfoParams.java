/*
 * Push registration id, alias, tags and mobile, nested in LoginParams.pushDevice.
 */
package com.nornerio.jobsafety.params;

public class PushInfoParams {

    public String registrationId;

    public String alias;

    public String tags;

    public String mobile;
}
