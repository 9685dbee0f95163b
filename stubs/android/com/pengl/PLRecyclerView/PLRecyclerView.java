/*
 * Stand-in for PLRecyclerView's PLRecyclerView: a RecyclerView inside a SwipeRefreshLayout. It owns
 * the six state views (loading, empty, error, load more, no more, load more failed) that an
 * AbstractAdapter shows as rows, runs pull-to-refresh, and asks for the next page when the last
 * row ("load more") comes into view.
 */
package com.pengl.PLRecyclerView;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PLRecyclerView extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /** For configureErrorView(errorView -> ...). */
    public interface ErrorViewConfigure {
        void configureErrorView(View errorView);
    }

    private final SwipeRefreshLayout swipe;
    private final RecyclerView recycler;
    private final View loadingView, emptyView, errorView, loadMoreView, noMoreView, loadMoreFailedView;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean autoLoadEnable = true;
    private boolean noMoreViewEnabled = true;

    public PLRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        swipe = new SwipeRefreshLayout(context);
        swipe.setEnabled(false);
        recycler = new RecyclerView(context);
        swipe.addView(recycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(swipe, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LayoutInflater inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.pl_state_loading, this, false);
        emptyView = inflater.inflate(R.layout.pl_state_empty, this, false);
        errorView = inflater.inflate(R.layout.pl_state_error, this, false);
        loadMoreView = inflater.inflate(R.layout.pl_footer_load_more, this, false);
        noMoreView = inflater.inflate(R.layout.pl_footer_no_more, this, false);
        loadMoreFailedView = inflater.inflate(R.layout.pl_footer_load_more_failed, this, false);

        // Defaults; screens may replace them through configureView / configureErrorView.
        errorView.setOnClickListener(v -> {
            if (refreshListener != null) refreshListener.onRefresh();
        });
        loadMoreFailedView.setOnClickListener(v -> {
            AbstractAdapter<?, ?> adapter = getAbstractAdapter();
            if (adapter != null && loadMoreListener != null) {
                adapter.retryLoadMore();
                loadMoreListener.onLoadMore();
            }
        });

        // Also called after every layout that changes the visible range.
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recycler.setLayoutManager(layoutManager);
    }

    /** Sets the adapter and, for an AbstractAdapter, shows its loading state. */
    public void setAdapterWithLoading(RecyclerView.Adapter adapter) {
        if (adapter instanceof AbstractAdapter) {
            ((AbstractAdapter<?, ?>) adapter).attach(this);
        }
        recycler.setAdapter(adapter);
        if (adapter instanceof AbstractAdapter) {
            ((AbstractAdapter<?, ?>) adapter).showLoading();
        }
    }

    public void setRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        swipe.setEnabled(listener != null);
        swipe.setOnRefreshListener(listener == null ? null : listener::onRefresh);
    }

    public void setLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        notifyAdapter();
    }

    public void setAutoLoadEnable(boolean enable) {
        autoLoadEnable = enable;
        notifyAdapter();
    }

    public void setNoMoreViewEnabled(boolean enable) {
        noMoreViewEnabled = enable;
        notifyAdapter();
    }

    public void configureView(Configure configure) {
        configure.configureLoadingView(loadingView);
        configure.configureEmptyView(emptyView);
        configure.configureErrorView(errorView);
        configure.configureLoadMoreView(loadMoreView);
        configure.configureNoMoreView(noMoreView);
        configure.configureLoadMoreFailedView(loadMoreFailedView);
    }

    public void configureErrorView(ErrorViewConfigure configure) {
        configure.configureErrorView(errorView);
    }

    public RecyclerView get() {
        return recycler;
    }

    boolean isAutoLoadMore() {
        return loadMoreListener != null && autoLoadEnable;
    }

    boolean isNoMoreViewEnabled() {
        return noMoreViewEnabled;
    }

    void stopRefreshing() {
        swipe.setRefreshing(false);
    }

    /** The view for a body state or footer of AbstractAdapter; the error view gets the message. */
    View getStateView(int which, String message) {
        switch (which) {
            case AbstractAdapter.STATE_LOADING:
                return loadingView;
            case AbstractAdapter.STATE_EMPTY:
                return emptyView;
            case AbstractAdapter.STATE_ERROR:
                TextView content = errorView.findViewById(R.id.tv_content);
                if (content != null) {
                    content.setText(TextUtils.isEmpty(message) ? getContext().getString(R.string.pl_load_failed) : message);
                }
                return errorView;
            case AbstractAdapter.FOOTER_LOAD_MORE:
                return loadMoreView;
            case AbstractAdapter.FOOTER_NO_MORE:
                return noMoreView;
            default:
                return loadMoreFailedView;
        }
    }

    private AbstractAdapter<?, ?> getAbstractAdapter() {
        RecyclerView.Adapter<?> adapter = recycler.getAdapter();
        return adapter instanceof AbstractAdapter ? (AbstractAdapter<?, ?>) adapter : null;
    }

    private void notifyAdapter() {
        if (recycler.getAdapter() != null) recycler.getAdapter().notifyDataSetChanged();
    }

    /** Asks for the next page once the "load more" footer (the last row) is visible. */
    private void checkLoadMore() {
        AbstractAdapter<?, ?> adapter = getAbstractAdapter();
        if (adapter == null || !isAutoLoadMore() || adapter.loadingMore
                || adapter.getFooter() != AbstractAdapter.FOOTER_LOAD_MORE
                || !(recycler.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) recycler.getLayoutManager()).findLastVisibleItemPosition();
        if (last == adapter.getItemCount() - 1) {
            adapter.loadingMore = true;
            // Not from inside the layout pass: the listener may change the adapter at once.
            post(() -> {
                if (loadMoreListener != null) loadMoreListener.onLoadMore();
            });
        }
    }
}
