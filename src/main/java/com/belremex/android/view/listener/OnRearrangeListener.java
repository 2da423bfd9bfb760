package com.belremex.android.view.listener;

/**
 * Told by DraggableGridView when a child was dragged from oldIndex to newIndex.
 */
public interface OnRearrangeListener {
    void onRearrange(int oldIndex, int newIndex);
}
