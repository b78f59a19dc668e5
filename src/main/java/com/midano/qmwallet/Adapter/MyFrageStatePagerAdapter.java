/*
 * Pages through a fixed list of fragments, giving each one by position to the state pager, which
 * keeps saved state for pages it removes.
 */
package com.midano.qmwallet.Adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * A pager over a fixed list of fragments.
 */
public class MyFrageStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> mFragments;

    public MyFrageStatePagerAdapter(FragmentManager fm, Context context, List<Fragment> fragments) {
        // Only the visible fragment is resumed; the others go no further than started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
