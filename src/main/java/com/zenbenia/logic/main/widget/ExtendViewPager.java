/*
 * A ViewPager whose swiping can be switched off. While the flag set through setCanScroll is false,
 * touches are neither taken from child views nor passed to the paging logic, so the user cannot
 * swipe between pages.
 */
package com.zenbenia.logic.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ExtendViewPager extends ViewPager {
   /**
    * Starts true, so the pager acts like a plain ViewPager until setCanScroll(false) is called.
    */
   private boolean isScroll = true;

   public ExtendViewPager(Context context) {
      this(context, (AttributeSet)null, 2, (DefaultConstructorMarker)null);
   }

   // Default-argument constructor: bit 2 of the mask means attrs was omitted.
   public ExtendViewPager(Context context, AttributeSet attrs, int mask, DefaultConstructorMarker marker) {
      this(context, (mask & 2) != 0 ? null : attrs);
   }

   public ExtendViewPager(Context context, AttributeSet attrs) {
      super(context, attrs);
      Intrinsics.checkParameterIsNotNull(context, "context");
   }

   @Override
   public boolean onInterceptTouchEvent(MotionEvent event) {
      // Returning false leaves the gesture with the child views, so taps on page content still
      // work while swiping is off.
      return this.isScroll ? super.onInterceptTouchEvent(event) : false;
   }

   @Override
   public boolean onTouchEvent(MotionEvent event) {
      // Returning true consumes the event without paging, so it does not fall through to views
      // behind the pager either.
      return this.isScroll ? super.onTouchEvent(event) : true;
   }

   public final void setCanScroll(boolean isScroll) {
      this.isScroll = isScroll;
   }
}
