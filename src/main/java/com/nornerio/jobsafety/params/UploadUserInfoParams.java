/*
 * Holds a mobile number and a module code, both as strings.
 */
package com.nornerio.jobsafety.params;

public class UploadUserInfoParams {
    public String mobile;
    public String moduleCode;

}
