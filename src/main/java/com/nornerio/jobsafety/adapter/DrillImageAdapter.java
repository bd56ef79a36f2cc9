/*
 * Shows drill attachment images in square thumbnails sized to a third of the screen width, loaded
 * through Fresco. Tapping a thumbnail opens the same URL in CheckBigImageDialog.
 */
package com.nornerio.jobsafety.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.bean.FilesInfoBean;
import com.nornerio.jobsafety.dialog.CheckBigImageDialog;
import com.norsavex.norsavex_library.adapter.BaseRecycleViewAdapter;
import com.norsavex.norsavex_library.helper.FrescoHelper;
import com.norsavex.norsavex_library.holder.RecycleCommonViewHolder;
import com.norsavex.norsavex_library.intf.OnItemClickListener;
import com.norsavex.norsavex_library.util.ScreenSizeUtil;

import java.util.List;

/**
 * 图片列表
 */
public class DrillImageAdapter extends BaseRecycleViewAdapter<FilesInfoBean> {

    private Context mContext;
    /**
     * The screen width is read once in the constructor and reused on every bind, so a later change
     * in width is not picked up.
     */
    private final int mScreenWidth;

    public DrillImageAdapter(Activity activity, List<FilesInfoBean> dataList, int layoutResId) {
        super(activity, dataList, layoutResId);
        this.mContext = activity;
        // 获取屏幕宽度
        ScreenSizeUtil util = ScreenSizeUtil.getInstance(mActivity);
        mScreenWidth = util.getScreenWidth();
    }

    @Override
    public void convert(RecycleCommonViewHolder holder, final FilesInfoBean filesInfoBean, int position) {
        // 图片
        final SimpleDraweeView imageSdv = (SimpleDraweeView)holder.getView(R.id.item_image_sdv);
        ViewGroup.LayoutParams params = imageSdv.getLayoutParams();
        // Each thumbnail is a square one third of the screen width. On a 1080-pixel screen that is
        // 360 by 360. Setting the size on every bind keeps reused views consistent.
        params.width = mScreenWidth/3;
        params.height = mScreenWidth/3;
        imageSdv.setLayoutParams(params);
        // The image URL is the base fileUrl joined directly with realName, with no separator
        // added. The big-image dialog builds the same string.
        FrescoHelper.loadUrl(filesInfoBean.fileUrl + filesInfoBean.realName, imageSdv);

        holder.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // 查看大图
                new CheckBigImageDialog(mContext, filesInfoBean.fileUrl + filesInfoBean.realName).show();
            }
        });
    }
}
