package com.norsavex.norsavex_library.intf;

/**
 * Click on a page of a ViewPager such as BannerView, given by the page's position.
 */
public interface ViewPagerOnItemClickListener {

    void onItemClick(int position);
}
