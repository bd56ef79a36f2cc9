/*
 * Binds each attachment record to a list row and handles taps on it. The row's icon comes from the
 * file-name extension. The size text comes from a byte count scaled to KB or M, and the upload
 * date is shown as given. A tap on the file area opens jpg, jpeg and png files in
 * CheckBigImageDialog and every other type in OnlineBrowseActivity. The URL for either is fileUrl,
 * with realName appended when fileUrl ends in a slash.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.ui.activitys.OnlineBrowseActivity;
import com.norsavex.norsavex_library.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Description : 查看附件
 */
public class UploadAttachmentAdapter extends BaseMenuAdapter<UploadFileInfoBean> {

    /**
     * Same list given to the superclass; convert reads each row's record from it by position.
     */
    private List<UploadFileInfoBean> mDatas;

    /**
     * Context used to build both the image dialog and the browse Intent.
     */
    private Context mContext;

    public UploadAttachmentAdapter(Activity context, List<UploadFileInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mDatas = datas;
        mContext = context;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        final UploadFileInfoBean uploadFileInfoBean = mDatas.get(position);
        String fileName = uploadFileInfoBean.fileName;
        // The extension is everything after the last dot. With no dot, lastIndexOf gives -1 and
        // substring(0) keeps the whole name, so "readme" stays "readme" and falls through to the
        // generic icon.
        final String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);
        // Every comparison lowercases first, so a name ending in ".JPG" still gets the jpg icon.
        if ("jpg".equals(fileType.toLowerCase()) || "jpeg".equals(fileType.toLowerCase())) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_jpg);
        } else if ("png".equals(fileType.toLowerCase())) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_png);
        } else if ("gif".equals(fileType.toLowerCase())) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_gif);
        } else if ("doc".equals(fileType.toLowerCase()) || "docx".equals(fileType.toLowerCase())) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_word);
        } else if ("xls".equals(fileType.toLowerCase()) || "xlsx".equals(fileType.toLowerCase())) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_excl);
        } else if ("ppt".equals(fileType.toLowerCase())) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_ppt);
        } else if ("txt".equals(fileType.toLowerCase())) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_txt);
        } else if ("zip".equals(fileType.toLowerCase()) || "rar".equals(fileType.toLowerCase())) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_zip);
        } else {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_other);
        }
        holder.setText(R.id.item_file_name_tv, fileName);
        holder.setText(R.id.item_file_upload_date_tv, uploadFileInfoBean.addDate);
        String fileSize = uploadFileInfoBean.fileSize;
        // An empty size skips the size text entirely. A non-numeric one makes Double.parseDouble
        // throw NumberFormatException.
        if (!StringUtil.isEmpty(fileSize)) {
            double dl = Double.parseDouble(fileSize);
            // The "###.00" pattern drops a zero integer part, so 0.5 formats as ".50". The "0"
            // prefixed in the sub-1 branches turns that into "0.50".
            DecimalFormat df = new DecimalFormat("###.00");
            // The size is treated as bytes. 2048 gives m = 2.0 and "2.00KB", and 512 gives 0.5 and
            // "0.50KB". 3145728 gives m = 3072, which is over 1024, so dt = 3.0 and the text is
            // "3.00M".
            double m = dl / 1024;
            String pattern = "";
            if (m > 1024) {
                double dt = m / 1024;
                if (dt < 1) {
                    pattern = "0" + df.format(dt) + "M";
                } else {
                    pattern = df.format(dt) + "M";
                }
            } else {
                if (m < 1) {
                    pattern = "0" + df.format(m) + "KB";
                } else {
                    pattern = df.format(m) + "KB";
                }
            }
            holder.setText(R.id.item_file_size_tv, pattern);
        }
        holder.getView(R.id.rl_file_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // gif gets its own icon but is not in this list, so gif files open in
                // OnlineBrowseActivity rather than the dialog.
                if ("jpg".equals(fileType.toLowerCase()) || "jpeg".equals(fileType.toLowerCase())||"png".equals(fileType.toLowerCase())) {
                    // A fileUrl ending in "/" gets realName appended. An empty fileUrl also takes
                    // this branch, since lastIndexOf gives -1 and length - 1 is -1 too.
                    if (uploadFileInfoBean.fileUrl.lastIndexOf("/") == uploadFileInfoBean.fileUrl.length() - 1) {
                        CheckBigImageDialog checkBigImageDialog = new CheckBigImageDialog(mContext, uploadFileInfoBean.fileUrl + uploadFileInfoBean.realName);
                        checkBigImageDialog.show();
                    }else {
                        CheckBigImageDialog checkBigImageDialog = new CheckBigImageDialog(mContext, uploadFileInfoBean.fileUrl);
                        checkBigImageDialog.show();
                    }
                }else {
                    Intent intent = new Intent(mContext, OnlineBrowseActivity.class);
                    if (uploadFileInfoBean.fileUrl.lastIndexOf("/") == uploadFileInfoBean.fileUrl.length() - 1) {
                        intent.putExtra("url", uploadFileInfoBean.fileUrl + uploadFileInfoBean.realName);
                    }else {
                        intent.putExtra("url", uploadFileInfoBean.fileUrl);
                    }
                    // Launched through the superclass's mActivity, while the Intent itself was
                    // built with mContext.
                    mActivity.startActivity(intent);
                }
            }
        });
    }
}
