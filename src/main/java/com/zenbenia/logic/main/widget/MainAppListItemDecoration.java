/*
 * Sets horizontal item offsets for a RecyclerView grid. The item at adapter position 0 gets a
 * negative 4dp inset on both sides, which widens it. The remaining items are treated as rows of
 * five starting at position 1: the first column gets 4dp on the left and the last column gets 4dp
 * on the right.
 */
package com.zenbenia.logic.main.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.common.util.DensityUtil;

import kotlin.jvm.internal.Intrinsics;

import com.zenbenia.logic.VpnApplication;

public final class MainAppListItemDecoration extends RecyclerView.ItemDecoration {
   @Override
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      Intrinsics.checkParameterIsNotNull(outRect, "outRect");
      Intrinsics.checkParameterIsNotNull(view, "view");
      Intrinsics.checkParameterIsNotNull(parent, "parent");
      Intrinsics.checkParameterIsNotNull(state, "state");
      // For a view with no adapter position this returns -1, and -1 % 5 is -1 in Java, so such a
      // view gets no offset.
      int position = parent.getChildAdapterPosition(view);
      if (position == 0) {
         VpnApplication.Companion companion = VpnApplication.Companion;
         outRect.left = (int)(-DensityUtil.dpToPx(companion.appContext(), 4.0F));
         outRect.right = (int)(-DensityUtil.dpToPx(companion.appContext(), 4.0F));
      } else {
         // Five items per row: pad the first and last column.
         int column = position % 5;
         // Example: position 6 gives 6 % 5 = 1 and is padded on the left, position 10 gives 0 and
         // is padded on the right, and positions 7 to 9 are left untouched.
         if (column == 1) {
            outRect.left = (int)DensityUtil.dpToPx(VpnApplication.Companion.appContext(), 4.0F);
         } else if (column == 0) {
            outRect.right = (int)DensityUtil.dpToPx(VpnApplication.Companion.appContext(), 4.0F);
         }
      }

   }
}
