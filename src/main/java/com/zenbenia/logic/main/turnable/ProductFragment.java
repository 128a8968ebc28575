/*
 * Fills a redeem screen's banner with a VIP time counter and keeps that counter in step with
 * VipTimer's remaining-time LiveData. setupBanner inflates the banner into the given container,
 * shows the current VIP time, hides the right-side image and stores the text view. The observer
 * set in onViewCreated writes each new value into that stored view, skipping updates until the
 * banner exists.
 */
package com.zenbenia.logic.main.turnable;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import app.client.ui.main.data.VipTimer;
import com.zenbenia.feature.turntable.publish.fragment.RedeemFragment;
import com.zenbenia.logic.R;

public final class ProductFragment extends RedeemFragment {
    private TextView textVipTime;

    @Override
    public void setupBanner(FrameLayout container) {
        // With attachToRoot true, the banner is added to the container and the container is
        // returned, so the lookups below search inside it.
        View view = LayoutInflater.from(this.getActivity()).inflate(2131427511, container, true);
        TextView textVipTime = view.findViewById(R.id.textVipTime);
        textVipTime.setText(String.valueOf(VipTimer.getVipTime()));
        ImageView imageRight = view.findViewById(R.id.imageRight);
        imageRight.setVisibility(View.GONE);
        this.textVipTime = view.findViewById(R.id.textVipTime);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bound to the fragment's lifecycle, so values arrive only while it is active and the
        // observer is removed on destroy.
        VipTimer.INSTANCE.getRemainingTime().observe(this, new Observer<Integer>() {
            @Override
            public final void onChanged(Integer it) {
                // Null values and a missing text view are both ignored, leaving the last shown
                // number in place.
                if (it != null) {
                    TextView textVipTime = ProductFragment.this.textVipTime;
                    if (textVipTime != null) {
                        textVipTime.setText(String.valueOf(it.intValue()));
                    }
                }
            }
        });
    }
}
