package com.zenbenia.logic.main.share;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class SharePagerAdapter extends FragmentPagerAdapter {
    public SharePagerAdapter(FragmentManager fragmentManager, int behavior) {
        super(fragmentManager, behavior);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 0 gets type 1 and every other position gets type 2; getCount keeps positions to
        // 0 and 1.
        if (position == 0) {
            return ShareItemFragment.Companion.newInstance(1);
        }
        return ShareItemFragment.Companion.newInstance(2);
    }

    @Override
    public int getCount() {
        // Must agree with the branches in getItem.
        return 2;
    }
}
