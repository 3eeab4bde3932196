/*
 * Callbacks for swipe list events: rows opening or closing with direction, horizontal moves,
 * clicks on front and back views, dismissal of several positions, choice mode start, end and
 * changes, and reaching the first or last item.
 */
package com.taobao.fleamarket.ui.swipelistview;

public interface SwipeListViewListener {
    public void onOpened(int position, boolean toRight);
    public void onClosed(int position, boolean fromRight);
    public void onListChanged();
    public void onMove(int position, float x);
    public void onStartOpen(int position, int action, boolean right);
    public void onStartClose(int position, boolean right);
    public void onClickFrontView(int position);
    public void onClickBackView(int position);
    /**
     * Positions arrive in reverse sorted order, as the parameter name says.
     */
    public void onDismiss(int[] reverseSortedPositions);

    /**
     * The only callback that returns a value: an int swipe mode for the given position.
     */
    public int onChangeSwipeMode(int position);
    
    public void onChoiceChanged(int position, boolean selected);
    public void onChoiceStarted();
    public void onChoiceEnded();
    
    public void onFirstListItem();
    public void onLastListItem();
}
