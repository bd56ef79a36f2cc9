/*
 * Adds tab titles to HomeFragmentAdapter's pages. titles needs at least as many entries as the
 * fragment list, since getPageTitle indexes it directly by page position.
 */
package com.nornerio.jobsafety.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Console pages with tab titles: page i is titled titles[i].
 */
public class ConsoleFragmentAdapter extends HomeFragmentAdapter {
    private String[] mTitles;

    public ConsoleFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
