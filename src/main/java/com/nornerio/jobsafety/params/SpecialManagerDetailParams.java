/*
 * Holds a record id, a corrective-info object and a task whose process holds an id and a flow
 * status code.
 */
package com.nornerio.jobsafety.params;

public class SpecialManagerDetailParams {


    /**
     * id : 8a69edaf67d06d8e0167d1242d9900bf
     * correctiveInfo : {}
     * task : {"taskProcess":{"id":"8a69edaf67d06d8e0167d125ebda0153","flowStatusCode":"2"}}
     */

    public String id;
    public CorrectiveParams correctiveInfo;
    public TaskParams task;


}
