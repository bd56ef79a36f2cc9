/*
 * Axis description made of a type string and an ArrayList of data strings.
 */
package com.nornerio.jobsafety.bean;

import java.util.ArrayList;

public class XAxisBean {
    public String type;
    public ArrayList<String> data;
}
