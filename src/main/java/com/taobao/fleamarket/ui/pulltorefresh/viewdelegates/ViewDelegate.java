/*
 * Interface that tells whether a view at the touch point (x, y) is ready for a pull.
 */
package com.taobao.fleamarket.ui.pulltorefresh.viewdelegates;

import android.view.View;

public interface ViewDelegate {
    boolean isReadyForPull(View view, float x, float y);
}
