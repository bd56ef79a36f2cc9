/*
 * Declares its own retCode, message and result rather than extending BaseBean; the result is a
 * concrete ArrayList.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class InspectionItemResultBean implements Serializable {
    public String retCode;
    public String message;
    public ArrayList<InspectionItemInfoBean> result;
}
