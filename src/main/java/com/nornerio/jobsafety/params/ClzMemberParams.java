/*
 * Member query filtered by the terr and shift strings.
 */
package com.nornerio.jobsafety.params;

/**
 *   获取班组成员接口实体
 */
public class ClzMemberParams {
    public String terr;

    public String shift;
}
