package com.zenbenia.feature.turntable.widget;

import android.view.View;

import bkcm.bkcD.bkci.bkcg;
import bkcm.bkcD.bkci.bkcr_2;
import bkcm.bkcD.bkcj.bkcs_2;
import bkcm.bkcD.bkcj.bkct_2;
import bkcm.bkcw;

/**
 * Adapts the one-argument click lambda to the no-argument clickSign. The clicked view is checked
 * but not otherwise used.
 */
public final class ClickSignListener extends bkct_2 implements bkcr_2 {
    private final bkcg clickSign;

    public ClickSignListener(bkcg clickSign) {
        super(1);
        this.clickSign = clickSign;
    }

    public final void onViewClick(View it) {
        bkcs_2.bkcl(it, "it");
        this.clickSign.invoke();
    }

    public Object invoke(Object p1) {
        this.onViewClick((View) p1);
        return bkcw.bkcg;
    }


}
