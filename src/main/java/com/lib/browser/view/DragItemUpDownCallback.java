/*
 * Lets rows be dragged only up or down, and reports each finished drag once, as a single move from
 * the first source position to the last target position. onMove records the start on its first
 * call, updates the target on every call and moves the row in the adapter. clearView fires the
 * listener and resets both positions to -1.
 */
package com.lib.browser.view;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public final class DragItemUpDownCallback extends ItemTouchHelper.SimpleCallback {
   private final OnDragFinishedListener listener;
   private int dragFrom;
   private int dragTo;

   /**
    * No swipe directions are enabled, so onSwiped has nothing to do.
    */
   public DragItemUpDownCallback(OnDragFinishedListener listener) {
      super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
      this.listener = listener;
      this.dragFrom = -1;
      this.dragTo = -1;
   }

   @Override
   public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
      super.clearView(recyclerView, viewHolder);

      // Example: dragging item 2 down two rows calls onMove(2,3) and then onMove(3,4), so this
      // reports (2,4). Dragging it back to 2 reports nothing.
      if (dragFrom != -1 && dragTo != -1 && dragFrom != dragTo) {
         listener.onDragFinished(dragFrom, dragTo);
      }

      dragFrom = -1;
      dragTo = -1;
   }

   public final int getDragFrom() {
      return dragFrom;
   }

   public final int getDragTo() {
      return dragTo;
   }

   @Override
   public boolean onMove(
           RecyclerView recyclerView,
           RecyclerView.ViewHolder viewHolder,
           RecyclerView.ViewHolder target) {
      final int fromPos = viewHolder.getAdapterPosition();
      final int toPos = target.getAdapterPosition();

      if (dragFrom == -1) {
         dragFrom = fromPos;
      }
      dragTo = toPos;

      RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
      if (adapter != null) {
         // Only the adapter's display is moved; reordering the data is left to the listener.
         adapter.notifyItemMoved(fromPos, toPos);
      }

      return true;
   }

   public final void setDragFrom(int dragFrom) {
      this.dragFrom = dragFrom;
   }

   public final void setDragTo(int dragTo) {
      this.dragTo = dragTo;
   }

   @Override
   public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {}

   /**
    * Drags start only when the ItemTouchHelper is told to start one, not on a long press.
    */
   @Override
   public boolean isLongPressDragEnabled() {
      return false;
   }

   public interface OnDragFinishedListener {
      void onDragFinished(int fromPosition, int toPosition);
   }
}
