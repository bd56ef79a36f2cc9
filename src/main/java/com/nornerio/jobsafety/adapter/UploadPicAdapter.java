/*
 * Binds each uploaded picture to a row showing a thumbnail, its file name and a delete icon. The
 * image URL is fileUrl alone when realName is empty, and fileUrl plus realName otherwise. That URL
 * serves both the thumbnail and the full-size CheckBigImageDialog opened by a row tap. The delete
 * icon deletes nothing itself; it only hands the row position to the listener set through
 * setOnItemClickListener.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.view.View;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.UploadFileInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.StringUtil;

import java.util.List;

public class UploadPicAdapter extends BaseRecycleViewAdapter<UploadFileInfoBean> {

    /**
     * Receives delete-icon taps. It must be set before any delete tap, or the call in that click
     * handler throws NullPointerException.
     */
    private OnItemClickListener mOnItemClickListener;

    public UploadPicAdapter(Activity context, List<UploadFileInfoBean> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final UploadFileInfoBean uploadFileInfoBean, final int position) {
        if (StringUtil.isEmpty(uploadFileInfoBean.realName)) {
            holder.setImageByUrl(R.id.item_pic_iv, uploadFileInfoBean.fileUrl);
        }else {
            holder.setImageByUrl(R.id.item_pic_iv, uploadFileInfoBean.fileUrl + uploadFileInfoBean.realName);
        }
        holder.setText(R.id.item_pic_name, uploadFileInfoBean.fileName);
        holder.getView(R.id.item_delete_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured when this row was bound, not one looked up at click
                // time.
                mOnItemClickListener.onItemClick(position);
            }
        });
        // This is the holder's own listener for the whole row, separate from mOnItemClickListener.
        // Its pos argument is unused; the bound record supplies the URL.
        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                if (StringUtil.isEmpty(uploadFileInfoBean.realName)) {
                    CheckBigImageDialog checkBigImageDialog = new CheckBigImageDialog(mActivity, uploadFileInfoBean.fileUrl);
                    checkBigImageDialog.show();
                }else {
                    CheckBigImageDialog checkBigImageDialog = new CheckBigImageDialog(mActivity, uploadFileInfoBean.fileUrl + uploadFileInfoBean.realName);
                    checkBigImageDialog.show();
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }
}
