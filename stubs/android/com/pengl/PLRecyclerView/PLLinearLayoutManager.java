/*
 * Stand-in for PLRecyclerView's PLLinearLayoutManager: a vertical LinearLayoutManager that
 * survives RecyclerView's "inconsistency detected" IndexOutOfBoundsException during layout.
 */
package com.pengl.PLRecyclerView;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PLLinearLayoutManager extends LinearLayoutManager {

    public PLLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
