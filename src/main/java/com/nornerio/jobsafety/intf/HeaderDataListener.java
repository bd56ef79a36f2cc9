/*
 * Callback contract for filling a header's avatar image and name text.
 */
package com.nornerio.jobsafety.intf;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

//设置HeaderView的公用接口
public interface HeaderDataListener {
    public void setHeaderData( SimpleDraweeView image_head, TextView tv_name);
}
