package com.zenbenia.logic.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import bkcm.bkcD.bkcj.bkcn_2;
import bkcm.bkcD.bkcj.bkcs_2;

import java.util.List;

/**
 * The given list is kept as is rather than copied, so getCount follows that list's size.
 */
public final class VpnPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragmentList;

    public int getCount() {
        return this.fragmentList.size();
    }

    public Fragment getItem(int i) {
        return this.fragmentList.get(i);
    }

    public VpnPagerAdapter(FragmentManager fragmentManager, List<? extends Fragment> list, int behavior) {
        super(fragmentManager, behavior);
        bkcs_2.bkck(fragmentManager, "fragmentManager");
        bkcs_2.bkck(list, "fragmentList");
        this.fragmentList = (List<Fragment>) list;
    }

    // Default-argument variant: behavior falls back to 1 when bit 4 of the mask is set
    public VpnPagerAdapter(FragmentManager manager, List list, int behavior, int mask, bkcn_2 marker) {
        // Example: mask 4 with behavior 0 gives behavior 1, while mask 0 keeps the given behavior.
        this(manager, list, (mask & 4) != 0 ? 1 : behavior);
    }
}
