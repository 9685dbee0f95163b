/*
 * Stand-in for PLRecyclerView's AbstractAdapter: holds the data list and lays out the rows of a
 * PLRecyclerView as
 *   headers (SectionItem) + either one state row (loading / empty / error) or the data rows,
 *   + one footer row (load more / no more / load more failed) after the data.
 * Positions given to onNewBindViewHolder, get and remove are adapter positions; the data index is
 * position - number of headers. Subclasses only create and bind the data rows.
 */
package com.pengl.PLRecyclerView;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<T extends ItemType, VH extends AbstractViewHolder>
        extends RecyclerView.Adapter<VH> {

    // Body states: the data rows, or one full-height state row instead of them.
    static final int STATE_NONE = 0;
    static final int STATE_LOADING = 1;
    static final int STATE_EMPTY = 2;
    static final int STATE_ERROR = 3;
    // Footer below the data rows.
    static final int FOOTER_NONE = 0;
    static final int FOOTER_LOAD_MORE = 4;
    static final int FOOTER_NO_MORE = 5;
    static final int FOOTER_LOAD_MORE_FAILED = 6;

    // View types of the rows this class draws itself; headers count down from TYPE_HEADER so that
    // every SectionItem gets its own type (a new header never reuses an old header's view).
    private static final int TYPE_STATE = -1000;
    private static final int TYPE_HEADER = -1001;

    private final ArrayList<T> data = new ArrayList<>();
    private final List<SectionItem> headers = new ArrayList<>();
    private final List<Integer> headerTypes = new ArrayList<>();
    private int nextHeaderType = TYPE_HEADER;

    private int state = STATE_NONE;
    private int footer = FOOTER_NONE;
    private String errorMessage;
    /** True from a load-more call until the caller answers with data or a state. */
    boolean loadingMore;

    private PLRecyclerView host;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected abstract VH onNewCreateViewHolder(ViewGroup parent, int viewType);

    protected abstract void onNewBindViewHolder(VH holder, int position);

    void attach(PLRecyclerView host) {
        this.host = host;
    }

    int getFooter() {
        return footer;
    }

    //region data

    public void addAll(List<? extends T> list) {
        int added = list == null ? 0 : list.size();
        if (data.size() + added == 0) {
            showEmpty();
            return;
        }
        if (added == 0) {
            showNoMore();
            return;
        }
        stopRefreshing();
        loadingMore = false;
        boolean appending = state == STATE_NONE && !data.isEmpty();
        boolean footerShownBefore = isFooterShown();
        int oldFooter = footer;
        int start = headers.size() + data.size();
        data.addAll(list);
        state = STATE_NONE;
        footer = FOOTER_LOAD_MORE;
        if (appending && footerShownBefore == isFooterShown() && oldFooter == footer) {
            notifyItemRangeInserted(start, added);
        } else {
            notifyDataSetChanged();
        }
    }

    /** Removes the data rows, the headers and the footer; a shown state row stays. */
    public void clear() {
        data.clear();
        headers.clear();
        headerTypes.clear();
        footer = FOOTER_NONE;
        loadingMore = false;
        notifyDataSetChanged();
    }

    public void addHeader(SectionItem header) {
        headers.add(header);
        headerTypes.add(nextHeaderType--);
        notifyItemInserted(headers.size() - 1);
    }

    public T get(int position) {
        return data.get(position - headers.size());
    }

    /** The live list (an ArrayList). */
    public List<T> getData() {
        return data;
    }

    public int getDataSize() {
        return data.size();
    }

    public void remove(int position) {
        data.remove(position - headers.size());
        notifyItemRemoved(position);
    }

    //endregion

    //region states (callers also call these from worker threads)

    public void showLoading() {
        runOnMain(() -> setState(STATE_LOADING));
    }

    public void showEmpty() {
        runOnMain(() -> {
            stopRefreshing();
            setState(STATE_EMPTY);
        });
    }

    public void showError(String message) {
        runOnMain(() -> {
            stopRefreshing();
            errorMessage = message;
            setState(STATE_ERROR);
        });
    }

    /** Footer "no more"; also ends a loading state, and load-more stops until new data. */
    public void showNoMore() {
        runOnMain(() -> {
            stopRefreshing();
            loadingMore = false;
            state = STATE_NONE;
            footer = FOOTER_NO_MORE;
            notifyDataSetChanged();
        });
    }

    /** Footer "load failed"; tapping it asks the load-more listener again. */
    public void loadMoreFailed() {
        runOnMain(() -> {
            stopRefreshing();
            loadingMore = false;
            footer = FOOTER_LOAD_MORE_FAILED;
            notifyDataSetChanged();
        });
    }

    /** Back to "loading more" after the failed footer was tapped. */
    void retryLoadMore() {
        loadingMore = true;
        footer = FOOTER_LOAD_MORE;
        notifyDataSetChanged();
    }

    private void setState(int newState) {
        data.clear();
        loadingMore = false;
        state = newState;
        footer = FOOTER_NONE;
        notifyDataSetChanged();
    }

    private void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private void stopRefreshing() {
        if (host != null) host.stopRefreshing();
    }

    //endregion

    //region rows

    private boolean isFooterShown() {
        if (state != STATE_NONE || footer == FOOTER_NONE || host == null) return false;
        if (footer == FOOTER_LOAD_MORE) return host.isAutoLoadMore();
        if (footer == FOOTER_NO_MORE) return host.isNoMoreViewEnabled();
        return true;
    }

    /** Rows: headers + (state row or data rows) + footer row. */
    @Override
    public int getItemCount() {
        return headers.size() + (state != STATE_NONE ? 1 : data.size()) + (isFooterShown() ? 1 : 0);
    }

    boolean isDataRow(int position) {
        int index = position - headers.size();
        return state == STATE_NONE && index >= 0 && index < data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) return headerTypes.get(position);
        if (isDataRow(position)) return get(position).itemType();
        return TYPE_STATE;
    }

    @SuppressWarnings("unchecked")
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_STATE) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return (VH) new StateHolder(container);
        }
        int headerIndex = headerTypes.indexOf(viewType);
        if (headerIndex >= 0) {
            SectionItem item = headers.get(headerIndex);
            View view = item.createView(parent);
            // Headers inflated without a root have no layout params: give them the full width.
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return (VH) new SectionHolder(view, item);
        }
        return onNewCreateViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (holder instanceof SectionHolder) {
            ((SectionHolder) holder).item.onBind();
        } else if (holder instanceof StateHolder) {
            bindState((FrameLayout) holder.itemView, state != STATE_NONE);
        } else {
            onNewBindViewHolder(holder, position);
        }
    }

    /** Moves the host's view for the current state (or footer) into the row's container. */
    private void bindState(FrameLayout container, boolean bodyRow) {
        if (host == null) return;
        View view = bodyRow ? host.getStateView(state, errorMessage) : host.getStateView(footer, null);
        if (view.getParent() != container) {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
            container.removeAllViews();
            container.addView(view);
        }
        // A body state row fills the list, unless the screen hid its view.
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        lp.height = bodyRow && view.getVisibility() != View.GONE
                ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        container.setLayoutParams(lp);
    }

    /** In a grid, every row but the data rows spans the full width. */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) lm;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return isDataRow(position) ? 1 : grid.getSpanCount();
                }
            });
        }
    }

    private static class SectionHolder extends AbstractViewHolder<ItemType> {
        final SectionItem item;

        SectionHolder(View itemView, SectionItem item) {
            super(itemView);
            this.item = item;
        }

        @Override
        public void setData(ItemType data) {
        }
    }

    private static class StateHolder extends AbstractViewHolder<ItemType> {
        StateHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(ItemType data) {
        }
    }

    //endregion
}
