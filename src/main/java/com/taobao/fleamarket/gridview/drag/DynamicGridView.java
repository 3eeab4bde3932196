package com.taobao.fleamarket.gridview.drag;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

/**
 * The publish and rate screens' photo grid: four cells a row unless the layout says otherwise,
 * filled by the DragGridViewAdapter that initView gives.
 */
public class DynamicGridView extends DragGridView {

    public DynamicGridView(Context context) {
        this(context, null);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        defaultColumns(attrs);
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        defaultColumns(attrs);
    }

    private void defaultColumns(AttributeSet attrs) {
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "numColumns") == null) {
            setNumColumns(4);
        }
    }

    public DragGridViewAdapter initView(Activity activity) {
        DragGridViewAdapter adapter = new DragGridViewAdapter(activity);
        setAdapter(adapter);
        return adapter;
    }
}
