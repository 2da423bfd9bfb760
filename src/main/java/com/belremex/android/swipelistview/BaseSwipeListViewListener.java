/*
 * Default implementation of SwipeListViewListener in which every callback does nothing, so a
 * listener subclass only overrides the events it handles. The one method with a return value gives
 * the same answer for every row.
 */
package com.belremex.android.swipelistview;

/**
 * SwipeListViewListener with empty bodies; subclasses override what they need. getSwipeType
 * returns -1: use the list's own swipe mode.
 */
public class BaseSwipeListViewListener implements SwipeListViewListener {

    @Override
    public void onOpened(int position, boolean toRight) {
    }

    @Override
    public void onClosed(int position, boolean fromRight) {
    }

    @Override
    public void onListChanged() {
    }

    @Override
    public void onMove(int position, float x) {
    }

    @Override
    public void onStartOpen(int position, int action, boolean right) {
    }

    @Override
    public void onStartClose(int position, boolean right) {
    }

    @Override
    public void onClickFrontView(int position) {
    }

    @Override
    public void onClickBackView(int position) {
    }

    @Override
    public void onDismiss(int[] reverseSortedPositions) {
    }

    @Override
    public void onChoiceChanged(int position, boolean selected) {
    }

    @Override
    public void onChoiceStarted() {
    }

    @Override
    public void onChoiceEnded() {
    }

    @Override
    public void onFirstListItem() {
    }

    @Override
    public void onLastListItem() {
    }

    /**
     * Override to choose the swipe behaviour per row; the base ignores position.
     */
    @Override
    public int getSwipeType(int position) {
        return -1;
    }
}
