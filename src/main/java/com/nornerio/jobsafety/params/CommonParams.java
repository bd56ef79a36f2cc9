/*
 * Serializable holder with only an id, reused for nested references and as the base class of
 * AccidentDetailParams.
 */
package com.nornerio.jobsafety.params;

import java.io.Serializable;

/**
 * 	用于存取共同的id等字段的基类
 */
public class CommonParams implements Serializable {
    public String id;
}
