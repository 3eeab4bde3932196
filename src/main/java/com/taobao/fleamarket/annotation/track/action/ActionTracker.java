package com.taobao.fleamarket.annotation.track.action;

/**
 * Actions on a kind of content; see the tracker's implementation.
 */
public class ActionTracker extends com.taobao.fleamarket.annotation.tracker.impl.ActionTracker {

    private static final ActionTracker INSTANCE = new ActionTracker();

    public static ActionTracker getInstance() {
        return INSTANCE;
    }
}
