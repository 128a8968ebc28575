/*
 * Browser home-page settings screen. The toolbar's navigation button pops the navigation back
 * stack. Two CheckableImageView switches take their starting state from BrowserSettings, and
 * shared listener singletons write every later change back to BrowserSettings. The switches
 * therefore act as a direct view of those two flags, with no state held in the fragment itself.
 */
package com.zenbenia.logic.main.browser;

import android.os.Bundle;
import android.view.ActionMode;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.FragmentKt;

import lib.core.app.browser.BrowserSettings;

import kotlin.jvm.internal.Intrinsics;

import com.zenbenia.logic.R;
import com.zenbenia.logic.main.browser.download.TaskVM;
import com.valvatec.base.BaseFragment;
import com.valvatec.base.widget.CheckableImageView;

public final class BrowserHomeSettingFragment extends BaseFragment<TaskVM> implements ActionMode.Callback {
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, bundle);
        ((Toolbar) getView().findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                FragmentKt.findNavController(BrowserHomeSettingFragment.this).popBackStack();
            }
        });
        CheckableImageView hotSitesSwitch = (CheckableImageView) getView().findViewById(R.id.switch_hot_sites);
        Intrinsics.checkNotNullExpressionValue(hotSitesSwitch, "switch_hot_sites");
        BrowserSettings browserSettings = BrowserSettings.INSTANCE;
        // The checked states are set before any listener is attached, so this initial sync cannot
        // write back to BrowserSettings through these listeners.
        hotSitesSwitch.setChecked(browserSettings.isHotSitesEnabled());
        CheckableImageView mostVisitedSwitch = (CheckableImageView) getView().findViewById(R.id.switch_most_visited);
        Intrinsics.checkNotNullExpressionValue(mostVisitedSwitch, "switch_most_visited");
        mostVisitedSwitch.setChecked(browserSettings.isMostVisitedEnabled());
        ((CheckableImageView) getView().findViewById(R.id.switch_hot_sites)).setOnCheckChangedListener(HotSitesCheckListener.INSTANCE);
        FrameLayout frameLayout = (FrameLayout) getView().findViewById(R.id.layout_hotsites_switch);
        Intrinsics.checkNotNullExpressionValue(frameLayout, "layout_hotsites_switch");
        // The hot-sites row is hidden even though its switch is still wired to its listener.
        frameLayout.setVisibility(View.GONE);
        ((CheckableImageView) getView().findViewById(R.id.switch_most_visited)).setOnCheckChangedListener(MostVisitedCheckListener.INSTANCE);
    }

    public int getNavigateId() {
        return 2131230887;
    }

    public String pageName() {
        return "BrowserHomeSettingFragment";
    }

    public int layoutId() {
        return 2131427471;
    }

    public final TaskVM vmp() {
        return super.vm();
    }
}
