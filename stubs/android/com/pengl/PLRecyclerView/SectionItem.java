/*
 * Stand-in for PLRecyclerView's SectionItem: a header row above the data rows. createView runs
 * when the row's view holder is created, onBind every time the row is bound.
 */
package com.pengl.PLRecyclerView;

import android.view.View;
import android.view.ViewGroup;

public interface SectionItem {
    View createView(ViewGroup parent);

    void onBind();
}
