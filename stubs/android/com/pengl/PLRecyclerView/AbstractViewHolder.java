/*
 * Stand-in for PLRecyclerView's AbstractViewHolder: a RecyclerView holder that inflates its row
 * layout and receives one bean through setData.
 */
package com.pengl.PLRecyclerView;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractViewHolder<T extends ItemType> extends RecyclerView.ViewHolder {

    public AbstractViewHolder(ViewGroup parent, @LayoutRes int layout) {
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void setData(T data);
}
