/*
 * Home banner entry with an image URL, a news URL and a title.
 */
package com.nornerio.jobsafety.bean;

public class HomeBannerInfoBean {
    public String imageUrl;
    public String newsUrl;
    public String title;
}
