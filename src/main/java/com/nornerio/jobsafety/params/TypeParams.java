/*
 * Holds a single string type value as a public field.
 */
package com.nornerio.jobsafety.params;

public class TypeParams {
    public String type;

}
