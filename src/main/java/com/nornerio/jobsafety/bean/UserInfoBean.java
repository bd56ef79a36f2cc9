/*
 * Serializable user profile: identifiers, office and company ids with their names, contact fields,
 * a photo and a role list of CommonSimpleBean entries.
 */
package com.nornerio.jobsafety.bean;

import java.io.Serializable;
import java.util.List;

public class UserInfoBean implements Serializable {

    public String id;
    public String name;
    public String no;
    public String officeId;
    public String officeName;
    public String phone;
    public String loginName;
    public String userType;
    public String mobile;
    public String email;
    public String companyId;
    public String companyName;
    public String photo;
    public List<CommonSimpleBean> roleList;
}
