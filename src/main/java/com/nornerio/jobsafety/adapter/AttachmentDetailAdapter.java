package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.FilesBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.nornerio.jobsafety.ui.activitys.OnlineBrowseActivity;
import com.norsavex.norsavex_library.util.StringUtil;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 附件列表查看Adapter
 *
 */
public class AttachmentDetailAdapter extends BaseMenuAdapter<FilesBean>{

    private Context mContext;
    private List<FilesBean> mDatas;

    public AttachmentDetailAdapter(Activity context, List<FilesBean> datas, int layoutId) {
        super(context, datas, layoutId);
        this.mDatas = datas;
        this.mContext = context;
    }

    @Override
    public void convert(BaseViewHolder helper, final int position) {
        final FilesBean filesBean = mDatas.get(position);

        String fileName = filesBean.fileName;
        // This default is always overwritten below; unknown extensions get icon_other.
        helper.setImageResource(R.id.item_file_type_iv,R.mipmap.icon_word);
        helper.setText(R.id.item_file_name_tv,fileName);
        helper.setText(R.id.item_file_upload_date_tv, filesBean.addDate);
        String fileSize = filesBean.fileSize;
        // 文件扩展名
        final String fileType =  fileName.substring(fileName.lastIndexOf(".") + 1);
        // Extensions are matched case-insensitively. A name with no dot yields the whole name as
        // its type, which normally falls through to icon_other.
        if("jpg".equals(fileType.toLowerCase()) || "jpeg".equals(fileType.toLowerCase())){
            helper.setImageResource(R.id.item_file_type_iv,R.mipmap.icon_jpg);
        } else if("png".equals(fileType.toLowerCase())){
            helper.setImageResource(R.id.item_file_type_iv,R.mipmap.icon_png);
        } else if("gif".equals(fileType.toLowerCase())){
            helper.setImageResource(R.id.item_file_type_iv,R.mipmap.icon_gif);
        } else if("doc".equals(fileType.toLowerCase()) || "docx".equals(fileType.toLowerCase())){
            helper.setImageResource(R.id.item_file_type_iv,R.mipmap.icon_word);
        } else if("xls".equals(fileType.toLowerCase()) || "xlsx".equals(fileType.toLowerCase())){
            helper.setImageResource(R.id.item_file_type_iv,R.mipmap.icon_excl);
        }else if("ppt".equals(fileType.toLowerCase())){
            helper.setImageResource(R.id.item_file_type_iv,R.mipmap.icon_ppt);
        }else if("txt".equals(fileType.toLowerCase())){
            helper.setImageResource(R.id.item_file_type_iv,R.mipmap.icon_txt);
        }else if("zip".equals(fileType.toLowerCase()) || "rar".equals(fileType.toLowerCase())){
            helper.setImageResource(R.id.item_file_type_iv,R.mipmap.icon_zip);
        }else{
            helper.setImageResource(R.id.item_file_type_iv,R.mipmap.icon_other);
        }

        // fileSize is a byte count held as text, and it must be numeric for parseDouble.
        if (!StringUtil.isEmpty(fileSize)) {
            double size = Double.parseDouble(fileSize);
            DecimalFormat df = new DecimalFormat("###.00");
            // Example: 1536 bytes gives 1.50KB, and 3145728 bytes gives 3.00M. Exactly 1048576
            // bytes stays "1024.00KB", since the test is strictly greater.
            size /= 1024;
            String sizeStr;
            if (size > 1024) {
                size /= 1024;
                // The pattern "###.00" drops the leading zero below 1, so "0" is prefixed. For
                // example, 512 bytes gives ".50", shown as "0.50KB".
                sizeStr = size < 1 ? "0" + df.format(size) + "M" : df.format(size) + "M";
            } else {
                sizeStr = size < 1 ? "0" + df.format(size) + "KB" : df.format(size) + "KB";
            }
            helper.setText(R.id.item_file_size_tv, sizeStr);
        }
        helper.getView(R.id.rl_file_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only jpg, jpeg and png open in the image dialog. gif and everything else go to
                // OnlineBrowseActivity.
                if("jpg".equals(fileType.toLowerCase()) || "jpeg".equals(fileType.toLowerCase())||
                        "png".equals(fileType.toLowerCase())){
                    // A URL ending in "/" is treated as a folder, so realName is appended to form
                    // the file URL.
                    if(filesBean.fileUrl.lastIndexOf("/") == filesBean.fileUrl.length() -1){
                        new CheckBigImageDialog(mContext, filesBean.fileUrl + filesBean.realName).show();
                    }else{
                        new CheckBigImageDialog(mContext, filesBean.fileUrl).show();
                    }

                }else{
                    Intent intent = new Intent(mContext, OnlineBrowseActivity.class);
                    // This uses the same folder rule as the image branch.
                    if(filesBean.fileUrl.lastIndexOf("/") == filesBean.fileUrl.length() -1){
                        intent.putExtra("url", filesBean.fileUrl + filesBean.realName);
                    }else{
                        intent.putExtra("url", filesBean.fileUrl);
                    }
                    mActivity.startActivity(intent);
                }
            }
        });
    }
}
