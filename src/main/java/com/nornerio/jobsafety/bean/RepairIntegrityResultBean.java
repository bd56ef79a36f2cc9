package com.nornerio.jobsafety.bean;

/**
 * 描述：RepairIntegrityResultBean...
 */

public class RepairIntegrityResultBean extends BaseBean<RepairIntegrityListBean> {
}
