/*
 * Binds BaseBean's type parameter to a single MedicalRecordInfoBean payload.
 */
package com.nornerio.jobsafety.bean;

public class MedicalRecordInfoResultBean extends BaseBean<MedicalRecordInfoBean> {
}
