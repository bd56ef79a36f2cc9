/*
 * Serializable response made of retCode, message and a single WriteInspectionItemInfoBean result.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;

public class WriteInspectionItemResultBean implements Serializable {

    public String retCode;

    public String message;

    public WriteInspectionItemInfoBean result;
}
