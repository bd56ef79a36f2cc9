/*
 * The BaseBean payload is a bare String giving the completion state.
 */
package com.nornerio.jobsafety.bean;

public class InspectionCompleteStateResult extends BaseBean<String> {
}
