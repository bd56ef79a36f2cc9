/*
 * Holds an id plus mobile, email and phone strings as public fields.
 */
package com.nornerio.jobsafety.params;

public class UpdateInfoParams {
    public String id;
    public String mobile;
    public String email;
    public String phone;
}
