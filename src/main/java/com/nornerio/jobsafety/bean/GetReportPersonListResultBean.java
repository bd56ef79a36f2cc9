/*
 * Binds BaseBean to a plain list of ReportPersonInfoBean with no wrapper.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class GetReportPersonListResultBean extends BaseBean<List<ReportPersonInfoBean>> {
}
