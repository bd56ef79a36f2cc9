/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.nornerio.jobsafety.bean;

public class AnnouncePersonInfoBean {
}
