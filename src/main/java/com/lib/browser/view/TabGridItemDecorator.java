/*
 * Draws a rounded border in the browser's primary color around each visible tab cell that
 * TabManager reports as selected. onDrawOver runs after the children are drawn, so the border sits
 * on top of them. One Paint and one RectF are reused for every draw, and the sizes come from
 * dimension resources read once in the constructor.
 */
package com.lib.browser.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.lib.browser.tab.TabManager;
import com.lib.browser.R;

public final class TabGridItemDecorator extends RecyclerView.ItemDecoration {

   private final float borderWidth;
   private final float borderPadding;
   private final float borderRadius;
   private final Paint borderStroke;
   private final RectF rectF;

   public TabGridItemDecorator(Context context) {
      super();

      borderRadius = context.getResources().getDimensionPixelSize(R.dimen.qb_px_9);
      borderWidth = context.getResources().getDimensionPixelSize(R.dimen.qb_px_2);
      borderPadding = context.getResources().getDimensionPixelSize(R.dimen.qb_px_3);

      borderStroke = new Paint();
      borderStroke.setAntiAlias(true);
      borderStroke.setStyle(Paint.Style.STROKE);
      borderStroke.setStrokeWidth(borderWidth);

      final TypedValue typedValue = new TypedValue();
      final Resources.Theme theme = context.getTheme();
      theme.resolveAttribute(R.attr.action, typedValue, true);
      new Paint().getStrokeWidth();

      borderStroke.setColor(ContextCompat.getColor(context, R.color.browserPrimary));

      rectF = new RectF();
   }

   private void drawSelectedTabDecoration(View view, Canvas canvas) {
      // The border alpha follows the cell's alpha, so it fades along with a cell being swiped
      // away; a cell alpha of 0.5 gives 127.
      borderStroke.setAlpha((int)(255 * view.getAlpha()));
      // Translation is added so the border follows a cell moved by a drag or swipe. Each edge is
      // pushed out by the cell's own padding on that side plus borderPadding, so left 100, padding
      // 8 and borderPadding 3 give 89.
      float left = view.getLeft() + view.getTranslationX() - view.getPaddingLeft() - borderPadding;
      float right = view.getRight() + view.getTranslationX() + view.getPaddingRight() + borderPadding;
      float top = view.getTop() + view.getTranslationY() - view.getPaddingTop() - borderPadding;
      float bottom = view.getBottom() + view.getTranslationY() + view.getPaddingBottom() + borderPadding;

      rectF.set(left, top, right, bottom);
      canvas.drawRoundRect(rectF, borderRadius, borderRadius, borderStroke);
   }

   @Override
   public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
      final int childCount = recyclerView.getChildCount();
      for (int i = 0; i < childCount; i++) {
         final View child = recyclerView.getChildAt(i);
         final int position = recyclerView.getChildAdapterPosition(child);
         // Children with no adapter position (NO_POSITION, -1), such as ones being removed, are
         // skipped.
         if (position >= 0) {
            if (TabManager.INSTANCE.isSelected(position)) {
               drawSelectedTabDecoration(child, canvas);
            }
         }
      }

      super.onDrawOver(canvas, recyclerView, state);
   }
}
