/*
 * Binds each plan's attached file as a row showing the file name, upload date, an icon chosen by
 * file extension, and a size text. The size string is read as a byte count. It is shown in KB, or
 * in M once it exceeds 1024 KB, always with two decimals.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.bean.ReservePlanDetailInfoBean;
import com.norsavex.norsavex_library.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

public class ReservePlanContentAdapter extends BaseMenuAdapter<ReservePlanDetailInfoBean> {

    /**
     * Same list handed to the base class; convert looks items up here by position because the base
     * bind supplies only a position.
     */
    private List<ReservePlanDetailInfoBean> mDatas;

    public ReservePlanContentAdapter(Activity context, List<ReservePlanDetailInfoBean> datas, int layoutResId) {
        super(context, datas, layoutResId);
        this.mDatas = datas;
    }

    @Override
    public void convert(BaseViewHolder holder, int position) {
        // content is used without a check, so every item must carry a file bean.
        FilesBean data = mDatas.get(position).content;

        String fileName = data.fileName;
        // The Word icon is a starting value that the extension match below always overwrites.
        holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_word);
        holder.setText(R.id.item_file_name_tv, fileName);
        holder.setText(R.id.item_file_upload_date_tv, data.addDate);

        String fileSize = data.fileSize;
        // Text after the last dot, compared case-sensitively. With no dot, lastIndexOf gives -1,
        // so end is the whole name, which usually falls through to the other icon.
        String end = fileName.substring(fileName.lastIndexOf(".") + 1);
        if ("jpg".equals(end) || "jpeg".equals(end)) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_jpg);
        } else if ("png".equals(end)) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_png);
        } else if ("gif".equals(end)) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_gif);
        } else if ("doc".equals(end) || "docx".equals(end)) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_word);
        } else if ("xls".equals(end) || "xlsx".equals(end)) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_excl);
        } else if ("ppt".equals(end)) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_ppt);
        } else if ("txt".equals(end)) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_txt);
        } else if ("zip".equals(end) || "rar".equals(end)) {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_zip);
        } else {
            holder.setImageResource(R.id.item_file_type_iv, R.mipmap.icon_other);
        }
        // A missing or empty size leaves the size view untouched.
        if (!StringUtil.isEmpty(fileSize)) {

            // The string must parse as a number, or Double.parseDouble throws
            // NumberFormatException.
            double size = Double.parseDouble(fileSize);
            // The pattern ###.00 prints no digit before the point for values under 1. That is why
            // the branches below prefix a 0: 512 bytes is 0.5 KB, formatted .50, shown as 0.50KB.
            DecimalFormat df = new DecimalFormat("###.00");
            double fileSizeKb = size / 1024;
            // Example: 3145728 bytes is 3072 KB, which is over 1024, so it becomes 3072 / 1024 =
            // 3.00M.
            if (fileSizeKb > 1024) {
                // 换算 M 数
                double fileSizeM = fileSizeKb / 1024;
                if (fileSizeM < 1) {
                    holder.setText(R.id.item_file_size_tv, "0" + df.format(fileSizeM) + "M");
                } else {
                    holder.setText(R.id.item_file_size_tv, df.format(fileSizeM) + "M");
                }
            } else {
                if (fileSizeKb < 1) {
                    holder.setText(R.id.item_file_size_tv, "0" + df.format(fileSizeKb) + "KB");
                } else {
                    holder.setText(R.id.item_file_size_tv, df.format(fileSizeKb) + "KB");
                }
            }
        }
    }

}
