/*
 * Shows a spinning progress bar; both constructors switch on indeterminate mode, so no progress
 * value is ever needed.
 */
package com.taobao.taolive.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The live room's round loading indicator.
 */
public class TBCircularProgress extends ProgressBar {

    public TBCircularProgress(Context context) {
        super(context);
        setIndeterminate(true);
    }

    public TBCircularProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
