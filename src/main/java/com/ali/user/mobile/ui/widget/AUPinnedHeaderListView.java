package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/** A list of grouped rows whose adapter can tell the group header of each position. */
public class AUPinnedHeaderListView extends ListView {

    /** An adapter whose rows fall into groups with a header each. */
    public interface PinnedHeaderAdapter {
        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position, int alpha);
    }

    public AUPinnedHeaderListView(Context context) {
        super(context);
    }

    public AUPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
