/*
 * Puts header and footer rows around another RecyclerView adapter. Adapter positions run visible
 * headers first, then the wrapped adapter's rows, then visible footers, and every position, view
 * type, id and bind call is translated between those ranges before it reaches the wrapped adapter.
 * Headers and footers are ExtraItem objects kept in two lists. Hidden ones stay in their list but
 * take no position, so counts and offsets are recomputed from the visible flags on each call. An
 * observer registered on attach re-sends the wrapped adapter's notifies shifted past the headers,
 * and the visibility setters send their own notifies.
 */
package com.lib.mvvm.recyclerviewbinding;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.recycler.extra.ExtraItem;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapterWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds the inner adapter, cast so its holder methods accept the plain base ViewHolder this
     * wrapper passes through.
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mWrappedAdapter;

    /**
     * Header items in display order. The list index, not the visible position, is encoded into the
     * view type, so a header keeps its view type when headers before it are hidden.
     */
    private List<ExtraItem> mHeaderViewList = new ArrayList<>();
    private List<ExtraItem> mFooterViewList = new ArrayList<>();

    /**
     * Reserved view-type bands: headers use -10000 down to -19999 and footers -20000 down to
     * -29999, each offset by the item's list index. For example, the header at list index 2 gets
     * -10002, and onCreateViewHolder recovers 2 as -10000 minus -10002.
     */
    private static final int VIEW_TYPE_HEADER = -10000;
    private static final int VIEW_TYPE_FOOTER = -20000;
    private static final int VIEW_TYPE_LIMIT = -30000;

    /**
     * Keeps the forwarding observer from being registered twice when the wrapper is attached
     * again.
     */
    private boolean mObservingWrapped;

    /** Passes the wrapped adapter's own notifies on, moved past the visible headers. */
    private final RecyclerView.AdapterDataObserver mWrappedObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
            notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Example: with two visible headers, an insert at wrapped position 0 is sent as an
            // insert at position 2; the header count is read when the event arrives.
            notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            notifyItemMoved(fromPosition + getHeaderCount(), toPosition + getHeaderCount());
        }
    };

    /**
     * Only reached through wrap. The cast is unchecked, so whatever holder type the wrapped
     * adapter creates is handed back to it unchanged.
     */
    private RecyclerViewAdapterWrapper(RecyclerView.Adapter<?> adapter) {
        this.mWrappedAdapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter;
    }

    /**
     * Turns an index among visible footers into the footer's list index by skipping hidden ones;
     * for example, footers [hidden, visible] map 0 to 1. A position past the last visible footer
     * falls back to 0.
     */
    private int getFooterListPosition(int position) {
        int index = 0;
        for (int i = 0, count = mFooterViewList.size(); i < count; i++) {
            if (mFooterViewList.get(i).isVisible()) {
                if (position == index) {
                    return i;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * Gives the adapter position a footer at this list index would take once it is visible: after
     * the headers, the wrapped rows and the visible footers before it.
     */
    private int getFooterVisiblePosition(int listPosition) {
        // Example: with one visible header, five wrapped rows and footers [visible, hidden, X], X
        // at index 2 gets 1 + 5 + 1 = 7. Only footers before the index are counted, so the result
        // is the same whether X's flag was set before or after the call.
        int result = 0;
        for (int i = 0, count = mFooterViewList.size(); i < count; i++) {
            if (listPosition == i) {
                return result + mWrappedAdapter.getItemCount() + getHeaderCount();
            }
            if (mFooterViewList.get(i).isVisible()) {
                result++;
            }
        }
        // Reached when listPosition is at or past the list size, giving the position after the
        // last visible footer.
        return result + mWrappedAdapter.getItemCount() + getHeaderCount();
    }

    /**
     * Header counterpart of getFooterListPosition: maps a visible-header index to its list index,
     * or to 0 when none matches.
     */
    private int getHeaderListPosition(int position) {
        int index = 0;
        for (int i = 0, count = mHeaderViewList.size(); i < count; i++) {
            if (mHeaderViewList.get(i).isVisible()) {
                if (position == index) {
                    return i;
                }
                index++;
            }
        }
        return 0;
    }

    /**
     * Gives the adapter position a header at this list index takes while visible, which is the
     * number of visible headers before it.
     */
    private int getHeaderVisiblePosition(int listPosition) {
        int result = 0;
        for (int i = 0, count = mHeaderViewList.size(); i < count; i++) {
            if (listPosition == i) {
                return result;
            }
            if (mHeaderViewList.get(i).isVisible()) {
                result++;
            }
        }
        return result;
    }

    /**
     * Converts an adapter position in the wrapped range into the wrapped adapter's own position.
     */
    private int recalculatePosition(int position) {
        return position - getHeaderCount();
    }

    public static RecyclerViewAdapterWrapper wrap(RecyclerView.Adapter<?> wrapped) {
        return new RecyclerViewAdapterWrapper(wrapped);
    }

    /**
     * Ignores null and items already in the list (compared with equals) and sends no change
     * notification. Returns this for chaining.
     */
    public RecyclerViewAdapterWrapper addFooterView(ExtraItem extraItem) {
        if (extraItem != null && !mFooterViewList.contains(extraItem)) {
            mFooterViewList.add(extraItem);
        }
        return this;
    }

    /**
     * Adds each item in order through addFooterView, so null and repeated items are skipped.
     */
    public RecyclerViewAdapterWrapper addFooterViews(List<ExtraItem> extraItemList) {
        for (ExtraItem extraItem : extraItemList) {
            addFooterView(extraItem);
        }
        return this;
    }

    public RecyclerViewAdapterWrapper addHeaderView(ExtraItem extraItem) {
        if (extraItem != null && !mHeaderViewList.contains(extraItem)) {
            mHeaderViewList.add(extraItem);
        }
        return this;
    }

    public RecyclerViewAdapterWrapper addHeaderViews(List<ExtraItem> extraItemList) {
        for (ExtraItem extraItem : extraItemList) {
            addHeaderView(extraItem);
        }
        return this;
    }

    /**
     * Walks the whole list on every call, since visibility can change at any time.
     */
    public int getFooterCount() {
        int count = 0;
        for (ExtraItem extraItem : mFooterViewList) {
            if (extraItem.isVisible()) count++;
        }
        return count;
    }

    public int getHeaderCount() {
        int count = 0;
        for (ExtraItem extraItem : mHeaderViewList) {
            if (extraItem.isVisible()) count++;
        }
        return count;
    }

    @Override
    public int getItemCount() {
        // Example: two visible headers, ten wrapped rows and one visible footer give 13.
        return getHeaderCount() + mWrappedAdapter.getItemCount() + getFooterCount();
    }

    @Override
    public long getItemId(int position) {
        // Header ids come from the adapter position and footer ids from the index among visible
        // footers, each subtracted from its reserved base.
        if (isHeaderView(position)) return VIEW_TYPE_HEADER - position;
        if (isFooterView(position)) {
            // Counted among the visible footers, as isFooterView counts them.
            int realPosition = position - (getItemCount() - getFooterCount());
            return VIEW_TYPE_FOOTER - realPosition;
        }
        return mWrappedAdapter.getItemId(recalculatePosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer types are built from list indexes, so onCreateViewHolder can index
        // straight into the lists.
        if (isHeaderView(position)) return VIEW_TYPE_HEADER - getHeaderListPosition(position);
        // The position is first turned into an index among visible footers, then into a list
        // index.
        if (isFooterView(position))
            return VIEW_TYPE_FOOTER - getFooterListPosition(position - (getItemCount() - getFooterCount()));
        int wrappedViewType = mWrappedAdapter.getItemViewType(recalculatePosition(position));
        // Rejects wrapped view types from -30000 to -10000 inclusive, which onCreateViewHolder
        // would otherwise take for header or footer types.
        if (wrappedViewType <= VIEW_TYPE_HEADER && wrappedViewType >= VIEW_TYPE_LIMIT) {
            throw new IllegalStateException("Avoid using viewType less than -10000 and greater than -20000, " +
                    "they are reserved for headerView and footerView in RecyclerViewAdapterWrapper.");
        }
        return wrappedViewType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Registers the forwarding observer only on the first attach, then passes the attach on to
        // the wrapped adapter.
        if (!mObservingWrapped) mWrappedAdapter.registerAdapterDataObserver(mWrappedObserver);
        mObservingWrapped = true;
        mWrappedAdapter.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Extra items bind themselves. The wrapped adapter only sees its own holders, at positions
        // shifted back by the header count.
        if (holder instanceof ExtraViewHolder) {
            ((ExtraViewHolder) holder).bindView();
        } else {
            mWrappedAdapter.onBindViewHolder(holder, recalculatePosition(position));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Payloads are not passed to extra items; they always get a full bind.
        if (holder instanceof ExtraViewHolder) {
            ((ExtraViewHolder) holder).bindView();
        } else {
            mWrappedAdapter.onBindViewHolder(holder, recalculatePosition(position), payloads);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // These ranges match the bands set in getItemViewType; any other type belongs to the
        // wrapped adapter.
        if (viewType <= VIEW_TYPE_HEADER && viewType > VIEW_TYPE_FOOTER) {
            ExtraItem extraItem = mHeaderViewList.get(VIEW_TYPE_HEADER - viewType);
            return new ExtraViewHolder(extraItem, parent);
        } else if (viewType <= VIEW_TYPE_FOOTER && viewType > VIEW_TYPE_LIMIT) {
            ExtraItem extraItem = mFooterViewList.get(VIEW_TYPE_FOOTER - viewType);
            return new ExtraViewHolder(extraItem, parent);
        } else {
            return mWrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Unregisters only once no observer remains on the wrapper, so a wrapper still shown by
        // another RecyclerView keeps forwarding.
        if (mObservingWrapped && !hasObservers()) {
            mWrappedAdapter.unregisterAdapterDataObserver(mWrappedObserver);
            mObservingWrapped = false;
        }
        mWrappedAdapter.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        // Extra holders get the base behaviour; all other holders are answered by the wrapped
        // adapter.
        if (holder instanceof ExtraViewHolder) {
            return super.onFailedToRecycleView(holder);
        } else {
            return mWrappedAdapter.onFailedToRecycleView(holder);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        // Window attach is not reported to the wrapped adapter for header and footer holders.
        if (!(holder instanceof ExtraViewHolder)) {
            mWrappedAdapter.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (!(holder instanceof ExtraViewHolder)) {
            mWrappedAdapter.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Recycled extra holders call unbind on their item.
        if (holder instanceof ExtraViewHolder) {
            ((ExtraViewHolder) holder).unbindView();
        } else {
            mWrappedAdapter.onViewRecycled(holder);
        }
    }

    /**
     * Acts on the first footer in the list and sends a full refresh.
     */
    public RecyclerViewAdapterWrapper setFooterViewVisible(boolean isVisible) {
        return setFooterViewVisible(0, isVisible);
    }

    public RecyclerViewAdapterWrapper setHeaderViewVisible(boolean isVisible) {
        return setHeaderViewVisible(0, isVisible);
    }

    public RecyclerViewAdapterWrapper setFooterViewVisible(int position, boolean isVisible) {
        return setFooterViewVisible(position, isVisible, false);
    }

    public RecyclerViewAdapterWrapper setHeaderViewVisible(int position, boolean isVisible) {
        return setHeaderViewVisible(position, isVisible, false);
    }

    /**
     * Takes a list index. An index at or past the list size, or an unchanged visibility, returns
     * without notifying. With isPreciseUpdate a single insert or remove is sent at the footer's
     * computed position; otherwise a full refresh is sent.
     */
    public RecyclerViewAdapterWrapper setFooterViewVisible(int position, boolean isVisible, boolean isPreciseUpdate) {
        if (position >= mFooterViewList.size()) return this;
        ExtraItem extraItem = mFooterViewList.get(position);
        if (extraItem == null) return this;
        boolean oldAvailable = extraItem.isVisible();

        if (oldAvailable == isVisible) return this;
        if (isVisible) {
            extraItem.setVisible(true);
            if (isPreciseUpdate) {
                notifyItemInserted(getFooterVisiblePosition(position));
            } else {
                notifyDataSetChanged();
            }
        } else {
            extraItem.setVisible(false);
            if (isPreciseUpdate) {
                notifyItemRemoved(getFooterVisiblePosition(position));
            } else {
                notifyDataSetChanged();
            }
        }
        return this;
    }

    /**
     * Same steps as the footer version, applied to the header list, with positions from
     * getHeaderVisiblePosition.
     */
    public RecyclerViewAdapterWrapper setHeaderViewVisible(int position, boolean isVisible, boolean isPreciseUpdate) {
        if (position >= mHeaderViewList.size()) return this;
        ExtraItem extraItem = mHeaderViewList.get(position);
        if (extraItem == null) return this;
        boolean oldAvailable = extraItem.isVisible();

        if (oldAvailable == isVisible) return this;
        if (isVisible) {
            extraItem.setVisible(true);
            if (isPreciseUpdate) {
                notifyItemInserted(getHeaderVisiblePosition(position));
            } else {
                notifyDataSetChanged();
            }
        } else {
            extraItem.setVisible(false);
            if (isPreciseUpdate) {
                notifyItemRemoved(getHeaderVisiblePosition(position));
            } else {
                notifyDataSetChanged();
            }
        }
        return this;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Applies the stable-id setting to both adapters, since getItemId hands wrapped rows to
        // the wrapped adapter.
        super.setHasStableIds(hasStableIds);
        mWrappedAdapter.setHasStableIds(hasStableIds);
    }

    /**
     * Takes an adapter position. With one visible header, five rows and two visible footers, the
     * item count is 8 and positions 6 and 7 are footers.
     */
    public boolean isFooterView(int position) {
        return position >= getItemCount() - getFooterCount();
    }

    /**
     * Takes a list index, not an adapter position, and reports that item's own flag.
     */
    public boolean isFooterViewVisible(int position) {
        ExtraItem extraItem = mFooterViewList.get(position);
        return extraItem != null && extraItem.isVisible();
    }

    public boolean isHeaderView(int position) {
        return position < getHeaderCount();
    }

    public boolean isHeaderViewVisible(int position) {
        ExtraItem extraItem = mHeaderViewList.get(position);
        return extraItem != null && extraItem.isVisible();
    }

    /**
     * Holder for header and footer rows. The item creates the view when the holder is built, then
     * binds or unbinds it later.
     */
    public static class ExtraViewHolder extends RecyclerView.ViewHolder {
        public final ExtraItem item;

        public ExtraViewHolder(ExtraItem extraItem, ViewGroup parent) {
            super(extraItem.createView(parent));
            this.item = extraItem;
        }

        public void bindView() {
            item.bind(itemView);
        }

        public void unbindView() {
            item.unbind();
        }
    }

}
