package com.nornerio.jobsafety.bean;

/**
 * 所有用户位置Bean
 */
//"id": "",
//         "user": {
//         "name": "",
//         "id": ""
//         },
//         "lat": "",
//         "lng": ""
public class AllUserLocationInfoBean {
    public String id;
    public CommonSimpleBean user;
    /**
     * Coordinates are Strings; convert them to numbers before any map or distance math.
     */
    public String lat;
    public String lng;
}
