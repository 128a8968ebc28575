package com.zenbenia.logic.main.browser;

import lib.core.app.browser.BrowserSettings;

import bkcm.bkcD.bkci.bkcv_2;
import bkcm.bkcD.bkcj.bkcs_2;
import bkcm.bkcD.bkcj.bkct_2;
import bkcm.bkcw;

import com.valvatec.base.widget.CheckableImageView;

/**
 * Stateless shared instance. Every check change is written straight to BrowserSettings, and the
 * view argument is only passed to bkcs_2.bkck.
 */
public final class MostVisitedCheckListener extends bkct_2 implements bkcv_2<CheckableImageView, Boolean, bkcw> {
    public static final MostVisitedCheckListener INSTANCE = new MostVisitedCheckListener();

    public MostVisitedCheckListener() {
        super(2);
    }

    public final void onCheckChanged(CheckableImageView checkableImageView, boolean checked) {
        bkcs_2.bkck(checkableImageView, "<anonymous parameter 0>");
        BrowserSettings.INSTANCE.setMostVisitedEnabled(checked);
    }

    @Override
    public bkcw invoke(CheckableImageView checkableImageView, Boolean checked) {
        // The Boolean is unboxed here, so a null value would throw NullPointerException.
        onCheckChanged(checkableImageView, checked);
        return bkcw.bkcg;
    }
}
