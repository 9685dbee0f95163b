/*
 * Stand-in for PLRecyclerView's ItemType: a list bean reports its row type, which the adapter
 * passes to onNewCreateViewHolder as the view type.
 */
package com.pengl.PLRecyclerView;

public interface ItemType {
    int itemType();
}
