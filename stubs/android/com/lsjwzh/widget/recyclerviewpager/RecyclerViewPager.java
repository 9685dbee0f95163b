/*
 * Stand-in for RecyclerViewPager: a RecyclerView that pages one item at a time (the item nearest
 * the centre snaps into place, a fling moves at most one item) and reports the settled page to
 * its OnPageChangedListeners.
 */
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewPager extends RecyclerView {

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }

    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> pageListeners = new ArrayList<>();
    /** The last settled page (or the one asked for by scrollToPosition before any layout). */
    private int currentPosition = 0;

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        pageListeners.add(listener);
    }

    /** The page nearest the centre. */
    public int getCurrentPosition() {
        LayoutManager lm = getLayoutManager();
        View snap = lm == null ? null : snapHelper.findSnapView(lm);
        if (snap != null) {
            int position = getChildAdapterPosition(snap);
            if (position != NO_POSITION) return position;
        }
        return currentPosition;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        currentPosition = position;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            int newPosition = getCurrentPosition();
            if (newPosition != currentPosition) {
                int oldPosition = currentPosition;
                currentPosition = newPosition;
                for (OnPageChangedListener listener : pageListeners) {
                    listener.OnPageChanged(oldPosition, newPosition);
                }
            }
        }
    }
}
