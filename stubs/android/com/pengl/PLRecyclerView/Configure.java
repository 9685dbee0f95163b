/*
 * Stand-in for PLRecyclerView's Configure: lets a screen adjust the six state views of a
 * PLRecyclerView (PLRecyclerView.configureView calls each method once with its view).
 */
package com.pengl.PLRecyclerView;

import android.view.View;

public interface Configure {
    void configureLoadingView(View loadingView);

    void configureEmptyView(View emptyView);

    void configureErrorView(View errorView);

    void configureLoadMoreView(View loadMoreView);

    void configureNoMoreView(View noMoreView);

    void configureLoadMoreFailedView(View loadMoreFailedView);
}
