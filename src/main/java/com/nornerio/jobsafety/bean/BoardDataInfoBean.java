package com.nornerio.jobsafety.bean;

public class BoardDataInfoBean {

    /**
     * ldxcaqsjSum : 4
     * wgsSum : 1
     * wywgtSum : 0
     * wcbpfSum : 6
     * wjtsgSum : 151
     * log1 : 信息为空
     * log2 : 信息为空
     * gslksgl : 0.01
     * xcsgl : 0.2
     * zgxdwcl : 0.1
     * capacity : 0.01
     * strategy : 0.4
     * system : 0.3
     * behavior : 0.3
     * maturitylevel : 0.4
     * accident : 0.3
     */

    public int ldxcaqsjSum;
    public int wgsSum;
    public int wywgtSum;
    public int wcbpfSum;
    public int wjtsgSum;
    /**
     * Rates are floats, e.g. 0.2 or 0.01; the counts above are ints.
     */
    public float gslksgl;
    public float xcsgl;
    public float zgxdwcl;
    public float capacity;
    public float strategy;
    public float system;
    public float behavior;
    public float maturitylevel;
    public float accident;

    /**
     * Daily figures below are Strings, unlike the numeric counts above, so parse them before doing
     * arithmetic.
     */
    public String correction_num;//今日发现整改项;
    public String trouble_num;//今日发现隐患数
    public String action_x;//较昨日

    public String action_percent;
    public String action_danger;
    public String action_safety;

    public String trouble_percent;
    public String trouble_x;
}
