/*
 * Closes tabs by horizontal swipe. Rows cannot be dragged, and a swiped row is mapped to its
 * BrowserTab through TabManager's tab list and handed to the listener. The row fades as it moves
 * away from its place.
 */
package com.lib.browser.view;

import android.graphics.Canvas;

import androidx.core.math.MathUtils;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.lib.browser.pojo.BrowserTab;
import com.lib.browser.tab.TabManager;

public final class SwipeToCloseTabListener extends ItemTouchHelper.SimpleCallback {

   private final OnTabSwipedListener tabSwipedListener;

   public interface OnTabSwipedListener {
      void onTabSwiped(BrowserTab tab);
   }

   public SwipeToCloseTabListener(OnTabSwipedListener tabSwipedListener) {
      super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
      this.tabSwipedListener = tabSwipedListener;
   }

   @Override
   public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
      return false;
   }

   @Override
   public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
      // The adapter position indexes allTabs() directly, so the adapter must list tabs in the same
      // order as TabManager.
      final BrowserTab tab = TabManager.INSTANCE.allTabs().get(viewHolder.getAdapterPosition());
      tabSwipedListener.onTabSwiped(tab);

      // reset the itemView alpha
      viewHolder.itemView.setAlpha(1f);
   }

   @Override
   public void onChildDraw(
           Canvas c,
           RecyclerView recyclerView,
           RecyclerView.ViewHolder viewHolder,
           float dX,
           float dY,
           int actionState,
           boolean isCurrentlyActive) {
      // Fade out the view as it is swiped out of the parent's bounds
      if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
         // getWidth()/2 is integer division, and the row is fully faded at half the width. For a
         // width of 1000, dX 250 gives 1 - 250/500 = 0.5, and dX 600 gives -0.2, which is clamped
         // to 0.
         final float alpha = (float)1f - Math.abs(dX) / (recyclerView.getWidth() / 2);
         viewHolder.itemView.setAlpha(MathUtils.clamp(alpha, 0f, 1f));
      }

      super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
   }
}
