/*
 * Shows downloaded local files with a type icon, a display name, an upload time and a size. The
 * time and name are both decoded from the stored file name. Tapping a row opens an image in a
 * full-size dialog, or opens any other file in LocalFileBrowseActivity. mDate and mFileName are
 * scratch fields that each convert call resets and refills for the row being bound.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.ui.activitys.LocalFileBrowseActivity;
import com.norsavex.norsavex_library.util.DateUtil;
import com.norsavex.norsavex_library.util.StringUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

/**
 * 文件夹 适配器
 */
public class DownloadCenterAdapter extends BaseMenuAdapter<File> {

    /**
     * This is the same list instance handed to the base class, kept here so convert can index it
     * by position.
     */
    private List<File> mDatas;
    private String mDate;
    private String mFileName;

    public DownloadCenterAdapter(Activity activity, List<File> dataList, int layoutResId) {
        super(activity, dataList, layoutResId);
        this.mDatas = dataList;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        final File file = mDatas.get(position);
        final String name = file.getName();
        // 文件名格式：时间戳&文件名
        mDate = "";
        mFileName = name;
        // Splitting "123&a.pdf" gives mDate "123" and mFileName "a.pdf". For "1&a&b.txt" only the
        // first two parts are used, so the name becomes "a". A name without "&" keeps its full
        // name and an empty date. The loop assigns the same two values on every pass.
        String[] mNames = name.split("&");
        if (mNames != null && mNames.length > 1) {
            for (int i = 0; i < mNames.length; i++) {
                mDate = mNames[0];
                mFileName = mNames[1];
            }
        }

        // 文件类型
        final String fileType = name.substring(name.lastIndexOf(".") + 1);
        // The comparisons ignore case. "JPG" and "jpg" both get the jpg icon.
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

        holder.setText(R.id.item_file_name_tv, mFileName);

        if (!StringUtil.isEmpty(mDate)) {
            // The prefix is read as epoch milliseconds. A prefix that is not a number makes
            // Long.parseLong throw NumberFormatException during binding.
            holder.setText(R.id.item_file_upload_date_tv, DateUtil.format(new Date(Long.parseLong(mDate)), "yyyy-MM-dd HH:mm"));
        } else {
            holder.setText(R.id.item_file_upload_date_tv, "");
        }

        String fileS = "";
        long fileLs = file.length();
        // Integer division truncates the KB value. The MB value is computed from the byte count,
        // so 3,000,000 bytes is shown as "2.86M".
        long fileKBL = fileLs / 1024;
        DecimalFormat df = new DecimalFormat("###.00");
        // The switch to megabytes depends on the truncated KB count being over 1024. That means at
        // least 1025 KB, or 1,049,600 bytes.
        if (fileKBL > 1024) {
            double fileMBL = fileLs / 1024.0 / 1024.0;
            if (fileMBL < 1) {
                fileS = "0" + df.format(fileMBL) + "M";
            } else {
                fileS = df.format(fileMBL) + "M";
            }
        } else {
            // A file under 1024 bytes has a KB count of 0. "###.00" formats that as ".00", and the
            // prefix turns it into "0.00KB". A file of 2048 bytes shows as "2.00KB".
            if (fileKBL < 1) {
                fileS = "0" + df.format(fileKBL) + "KB";
            } else {
                fileS = df.format(fileKBL) + "KB";
            }

        }
        final String fileSize = fileS;
        holder.setText(R.id.item_file_size_tv, fileSize);
        holder.getView(R.id.rl_file_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String absolutePath = file.getAbsolutePath();
                if ("jpg".equals(fileType.toLowerCase()) || "png".equals(fileType.toLowerCase()) || "jpeg".equals(fileType.toLowerCase())) {
                    new CheckBigImageDialog(mActivity, "file://"+absolutePath).show();
                } else {
                    Intent intent = new Intent(mActivity, LocalFileBrowseActivity.class);
                    intent.putExtra("url", absolutePath);
                    mActivity.startActivity(intent);
                }

            }
        });
    }
}
