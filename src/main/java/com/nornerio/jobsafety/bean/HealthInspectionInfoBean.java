/*
 * Declares no fields, so its instances carry no data.
 */
package com.nornerio.jobsafety.bean;

public class HealthInspectionInfoBean {
}
