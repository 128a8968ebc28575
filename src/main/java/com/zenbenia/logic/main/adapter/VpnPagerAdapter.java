package com.zenbenia.logic.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
        Intrinsics.checkNotNullParameter(list, "fragmentList");
        this.fragmentList = (List<Fragment>) list;
    }

    // Default-argument variant: behavior falls back to BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT when
    // bit 4 of the mask is set
    public VpnPagerAdapter(FragmentManager manager, List list, int behavior, int mask, DefaultConstructorMarker marker) {
        // Example: mask 4 with behavior 0 gives BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, while mask 0
        // keeps the given behavior.
        this(manager, list, (mask & 4) != 0 ? BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT : behavior);
    }

    // The form without behavior, as Kotlin callers write it: BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
    // as in the default variant.
    public VpnPagerAdapter(FragmentManager manager, List<? extends Fragment> list) {
        this(manager, list, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }
}
