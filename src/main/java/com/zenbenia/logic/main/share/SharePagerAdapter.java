/*
 * Supplies the two pages of a share pager, each a ShareItemFragment built for one share type.
 * FragmentPagerAdapter calls getItem only when it needs a fragment for a position, and the
 * behavior flag goes straight to the base class.
 */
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
        // Position 0 gets TYPE_APK and every other position gets TYPE_LINK; getCount keeps positions
        // to 0 and 1.
        if (position == 0) {
            return ShareItemFragment.Companion.newInstance(ShareItemFragment.TYPE_APK);
        }
        return ShareItemFragment.Companion.newInstance(ShareItemFragment.TYPE_LINK);
    }

    @Override
    public int getCount() {
        return 2;
    }
}
