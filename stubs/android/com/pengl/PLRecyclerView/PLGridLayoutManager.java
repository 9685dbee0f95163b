/*
 * Stand-in for PLRecyclerView's PLGridLayoutManager: a vertical grid. AbstractAdapter makes its
 * header, state and footer rows span the full width.
 */
package com.pengl.PLRecyclerView;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public class PLGridLayoutManager extends GridLayoutManager {

    public PLGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
