/*
 * Health inspection detail with a Date-typed detection date, the findings and rectification text,
 * one attached FilesBean and the harful factors checked for the position.
 */
package com.nornerio.jobsafety.bean;

import java.util.Date;
import java.util.List;

public class HealthInspectInfoBean {
    public String id;
    public Date detectionDate;
    public String name;
    public String address;
    public String content;
    public String noConformItem;
    public String rectificationSituation;
    public FilesBean files;
    public List<HarfulFactorInfoBean> listPositionCheckItemApp;
}
