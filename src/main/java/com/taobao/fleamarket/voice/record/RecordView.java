package com.taobao.fleamarket.voice.record;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The recording prompt of the publish page, under the name the voice cell and the publish page
 * use: the shared recording view with its level meter and cancel hint.
 */
public class RecordView extends com.taobao.fleamarket.ui.RecordView {

    public RecordView(Context context) {
        super(context);
    }

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
