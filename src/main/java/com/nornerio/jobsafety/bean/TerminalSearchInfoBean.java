/*
 * Search result holding an int count and the list of TerminalInfoBean results.
 */
package com.nornerio.jobsafety.bean;

import java.util.List;

public class TerminalSearchInfoBean {

    public int count;
    public List<TerminalInfoBean> results;
}
