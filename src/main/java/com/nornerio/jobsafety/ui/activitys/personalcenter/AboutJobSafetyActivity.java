/*
 * Shows five fixed banner images in a vertical list and opens a matching web page in
 * BannerWebViewActivity when one is tapped. The base class supplies mContext and mActivity and
 * drives findView, initTitle and init, and initData relies on findView having already set
 * mRecyclerView. The inner adapter reads the outer mIcons array, so the item count and the five
 * click branches both follow that array's order. The title bar's back button leads into this
 * activity's onClick, which closes the screen.
 */
package com.nornerio.jobsafety.ui.activitys.personalcenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nornerio.jobsafety.R;
import com.nornerio.jobsafety.config.Urls;
import com.nornerio.jobsafety.ui.activitys.home.BannerWebViewActivity;
import com.norsavex.norsavex_library.base.RHBaseActivity;
import com.norsavex.norsavex_library.helper.TitleBarHelper;
import com.norsavex.norsavex_library.util.ActivityUtil;

/**
 * Description: 关于量化安全
 */

public class AboutJobSafetyActivity extends RHBaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    /**
     * Drawable ids in display order. Each id's index is also the position the click handler maps
     * to a page, so reordering this array changes which page each image opens.
     */
    private int[] mIcons;

    @Override
    protected void init() {
        initData();
    }

    private void initData() {
        mIcons = new int[]{R.mipmap.about_banner_one, R.mipmap.about_banner_two, R.mipmap.about_banner_three,
                R.mipmap.about_banner_four, R.mipmap.about_banner_five};
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // The adapter is attached only after mIcons is filled, because getItemCount and
        // onBindViewHolder both read mIcons.
        mRecyclerView.setAdapter(new AboutJobSafetyAdapter());
    }

    @Override
    protected void initTitle() {
        new TitleBarHelper(mActivity)
                .setLeftImageRes(R.mipmap.back)
                .setMiddleTitleText("关于量化安全")
                .setLeftClickListener(this);
    }

    @Override
    protected void findView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.about_jobsafety_rcv);
    }

    @Override
    protected int setContentLayout() {
        return R.layout.activity_about_job_safety;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_left_rl:
                finish();
                break;
        }
    }

    public class AboutJobSafetyAdapter extends RecyclerView.Adapter<AboutJobSafetyAdapter.AboutJobSafetyHolder> {


        @Override
        public AboutJobSafetyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // With a null parent, the item root's layout_width and layout_height from the XML are
            // not resolved against the RecyclerView.
            View view = View.inflate(parent.getContext(), R.layout.item_about_job_safety, null);
            return new AboutJobSafetyHolder(view);
        }

        @Override
        public void onBindViewHolder(AboutJobSafetyHolder holder, final int position) {
            holder.iconIv.setImageResource(mIcons[position]);

            // A fresh listener is set on every bind, so a recycled holder opens the page for its
            // current position and not for the one it first showed.
            holder.iconIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each branch packs a title and url into a Bundle passed under the "bundle"
                    // key. For example, tapping the third image (position 2) opens
                    // Urls.BANNER_THREE. A position outside 0 to 4 matches no branch and the tap
                    // does nothing.
                    if (position == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "量化系统及其移动终端");
                        bundle.putString("url", Urls.BANNER_ONE);
                        ActivityUtil.startActivity(mActivity, "bundle", bundle, BannerWebViewActivity.class);
                    } else if (position == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "工业园区");
                        bundle.putString("url", Urls.BANNER_TWO);
                        ActivityUtil.startActivity(mActivity, "bundle", bundle, BannerWebViewActivity.class);
                    } else if (position == 2){
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "中小企业量化安全解决方案");
                        bundle.putString("url", Urls.BANNER_THREE);
                        ActivityUtil.startActivity(mActivity, "bundle", bundle, BannerWebViewActivity.class);
                    } else if (position == 3){
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "安监机构量化安全解决方案");
                        bundle.putString("url", Urls.BANNER_FOUR);
                        ActivityUtil.startActivity(mActivity, "bundle", bundle, BannerWebViewActivity.class);
                    } else if (position == 4){
                        Bundle bundle = new Bundle();
                        bundle.putString("title", "行业量化安全解决方案及案例");
                        bundle.putString("url", Urls.BANNER_FIVE);
                        ActivityUtil.startActivity(mActivity, "bundle", bundle, BannerWebViewActivity.class);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The row count comes only from mIcons, so an icon added without a matching branch
            // above shows up but does nothing when tapped.
            return mIcons.length;
        }

        public class AboutJobSafetyHolder extends RecyclerView.ViewHolder {
            public ImageView iconIv;

            public AboutJobSafetyHolder(View itemView) {
                super(itemView);
                iconIv = (ImageView) itemView.findViewById(R.id.item_icon_iv);
            }
        }
    }
}
