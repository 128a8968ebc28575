package com.zenbenia.feature.turntable.widget;

import android.content.Context;

import bkck.bkct.bkcg.bkcl_2;

import bkcm.bkcD.bkci.bkcg;
import bkcm.bkcD.bkcj.bkct_2;

/**
 * Provide SVGAParser
 */
public final class SvgaParserProvider extends bkct_2<bkcl_2> implements bkcg<bkcl_2> {

    private final Context context;

    public SvgaParserProvider(Context context) {
        super(0);
        this.context = context;
    }

    /**
     * Each invoke builds a new parser bound to the context given at construction.
     */
    @Override
    public final bkcl_2 invoke() {
        return new bkcl_2(context);
    }
}
