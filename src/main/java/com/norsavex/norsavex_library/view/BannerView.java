/*
 * Shows a ViewPager whose pages BannerAdapter builds from mUrls, loading each image through
 * FrescoHelper. setImagesUrl replaces the list and rebuilds every page. startAutoScroll posts
 * mScrollTask on a main-thread handler, and the task turns one page and reposts itself until
 * stopAutoScroll or detaching from the window removes it. A tap reports the page position to the
 * listener that was set last.
 */
package com.norsavex.norsavex_library.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norsavex.norsavex_library.helper.FrescoHelper;
import com.norsavex.norsavex_library.intf.ViewPagerOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: one page per image url, turned every 3 seconds while auto-scroll runs; a tap
 * on a page reports its position. Without an exact height it is 180dp high.
 */
public class BannerView extends FrameLayout {

    /**
     * Delay in milliseconds between page turns; it is also the first delay after startAutoScroll.
     */
    private static final long INTERVAL = 3000;

    private final ViewPager mViewPager;
    private final List<String> mUrls = new ArrayList<>();
    private ViewPagerOnItemClickListener mListener;
    /**
     * Bound to the main Looper, so page changes run on the UI thread whichever thread calls
     * startAutoScroll.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Example with 4 urls: from page 3, (3 + 1) % 4 = 0 jumps back to the first page. With 0 or 1
     * url no page changes, but the task keeps rescheduling itself.
     */
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (mUrls.size() > 1) {
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mUrls.size());
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewPager = new ViewPager(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.setAdapter(new BannerAdapter());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without an EXACTLY height (wrap_content or unspecified) the height becomes 180dp in
            // pixels, e.g. 540 px at density 3.0; the width spec passes through unchanged.
            int height = (int) (180 * getResources().getDisplayMetrics().density);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImagesUrl(List<String> urls) {
        mUrls.clear();
        if (urls != null) {
            mUrls.addAll(urls);
        }
        // Together with POSITION_NONE from getItemPosition, this makes the pager drop and recreate
        // every page for the new list.
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    public void setViewpagerItemClickListener(ViewPagerOnItemClickListener listener) {
        mListener = listener;
    }

    public void startAutoScroll() {
        // Removing the task first keeps at most one pending, so calling start twice does not
        // double the speed.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, INTERVAL);
    }

    public void stopAutoScroll() {
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the self-reposting task so that the handler no longer runs it or holds this view
        // after it leaves the window.
        stopAutoScroll();
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Pages are rebuilt whenever the urls change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            SimpleDraweeView imageView = new SimpleDraweeView(getContext());
            // The click listener captures position, so a tap reports the index in mUrls the page
            // was built with.
            FrescoHelper.loadUrl(mUrls.get(position), imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onItemClick(position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem returned, which isViewFromObject matches
            // by identity.
            container.removeView((View) object);
        }
    }
}
