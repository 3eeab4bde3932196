package com.taobao.fleamarket.function.script;

import android.view.View;

import java.util.HashMap;
import java.util.Map;

/** The views of a scripted card's layout, by the names that its xml gives them (android:id="@+id/name"). */
public class ViewBinding {

    final Map<String, View> views = new HashMap<String, View>();

    /** The view named so in the layout, or null. */
    public View get(String name) {
        return views.get(name);
    }
}
