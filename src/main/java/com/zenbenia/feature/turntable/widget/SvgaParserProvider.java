/*
 * Builds a new SVGAParser for the stored context on each call. SVGAnimationView wraps it in a
 * lazy, so each view builds one parser on first use.
 */
package com.zenbenia.feature.turntable.widget;

import android.content.Context;

import com.opensource.svgaplayer.SVGAParser;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Provide SVGAParser
 */
public final class SvgaParserProvider extends Lambda<SVGAParser> implements Function0<SVGAParser> {

    private final Context context;

    public SvgaParserProvider(Context context) {
        super(0);
        this.context = context;
    }

    @Override
    public final SVGAParser invoke() {
        return new SVGAParser(context);
    }
}
