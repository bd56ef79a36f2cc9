package com.nornerio.jobsafety.bean;

import java.util.List;

/**
 * 描述：RepairIntegrityDiffDataResultBean...
 */

public class RepairIntegrityDiffDataResultBean extends BaseBean<List<RepairIntegrityDiffDataInfoBean>> {
}
