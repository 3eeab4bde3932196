/*
 * Callback reporting a dragged view together with an affected group item.
 */
package com.ali.user.mobile.ui.widget;

import android.view.View;

/**
 * aliuser common-ui
 * 
 */
public interface AULineGroupItemChanged {
    public void itemChanged(View draggedView, AULineGroupItemInterface childAt);
}
