/*
 * Carries a mobile number and a type code, both as plain strings.
 */
package com.nornerio.jobsafety.params;

public class SendVerifCodeParams {

    /**
     * type : 1
     */
    public String type;
    public String mobile;

}
