/*
 * Shows each file's name in a row and opens the file when the name is tapped. Image extensions go
 * to a full-size image dialog, and anything else goes to OnlineBrowseActivity through a "url"
 * extra. The list given to the constructor is kept here in mDatas, and convert reads rows from it
 * by position.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.FileInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.ui.activitys.OnlineBrowseActivity;

import java.util.List;

/**
 * 文件列表
 */
public class FileAdapter extends BaseMenuAdapter<FileInfoBean> {
    /**
     * Holds the list passed to the constructor; convert indexes into it with the position it is
     * given.
     */
    private List<FileInfoBean> mDatas;
    private Context mContext;
    public FileAdapter(Activity activity, List<FileInfoBean> datas, int item_layout) {
        super(activity, datas, item_layout);
        mDatas=datas;
        mContext=activity;
    }

    @Override
    public void convert(BaseViewHolder holder, final int position) {
        final FileInfoBean fileInfoBean=mDatas.get(position);
        TextView tv_file_name = (TextView)holder.getView(R.id.item_file_name);
        tv_file_name.setText(fileInfoBean.fileName);
        // The extension is the text after the last dot, so "Plan.V2.PNG" gives "PNG". With no dot,
        // lastIndexOf gives -1 and the whole name is used.
        final String fileType=fileInfoBean.fileName.substring(fileInfoBean.fileName.lastIndexOf(".")+1);
        tv_file_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //图片格式类型
                if("jpg".equals(fileType.toLowerCase()) || "jpeg".equals(fileType.toLowerCase()) || "png".equals(fileType.toLowerCase())){
                    // A URL ending in "/" names only a folder, so the stored realName is appended:
                    // ".../files/" plus "a.jpg" becomes ".../files/a.jpg".
                    if(fileInfoBean.fileUrl.lastIndexOf("/")==fileInfoBean.fileUrl.length()-1){
                        new CheckBigImageDialog(mContext,fileInfoBean.fileUrl+fileInfoBean.realName).show();
                    }else{
                        new CheckBigImageDialog(mContext,fileInfoBean.fileUrl).show();
                    }
                }else{
                    Intent intent=new Intent(mContext, OnlineBrowseActivity.class);
                    //已无后缀时，加上后缀查看，否则直接用url在线预览word，excel等文件
                    if(fileInfoBean.fileUrl.lastIndexOf("/")==fileInfoBean.fileUrl.length()-1){
                        intent.putExtra("url",fileInfoBean.fileUrl+fileInfoBean.realName);
                    }else {
                        intent.putExtra("url",fileInfoBean.fileUrl);
                    }
                    mActivity.startActivity(intent);
                }
            }
        });
    }
}
