package com.ali.user.mobile.ui.widget;

/** Asked to bring the form into view again while the user types. */
public interface ScrollListener {
    void scroll();
}
