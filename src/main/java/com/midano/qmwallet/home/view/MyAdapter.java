/*
 * Supplies a fixed list of fragments to a tabbed ViewPager, each tab titled by the array entry at
 * the same index.
 */
package com.midano.qmwallet.home.view;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager of the merchant-list tabs: one fragment per tab, titled from the given array.
 */
public class MyAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private String[] mTitles;

    public MyAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        // With this behaviour only the visible fragment is resumed; the others stop at the started
        // state.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The titles array needs at least as many entries as there are fragments, otherwise a
        // tab's title lookup throws.
        return mTitles[position];
    }
}
