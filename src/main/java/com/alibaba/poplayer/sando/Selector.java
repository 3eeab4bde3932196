package com.alibaba.poplayer.sando;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the views of the current page that a selector names: "#name" matches views whose id is
 * the resource named name, ".Name" views whose class's simple name is Name; selectors may be
 * joined by ','.
 */
class Selector {

    View[] selectViewsBySelector(String selector) {
        ViewGroup top = SandO.INSTANCE.getTopView();
        if (top == null || selector == null) {
            return new View[0];
        }
        List<View> found = new ArrayList<View>();
        for (String part : selector.split(",")) {
            part = part.trim();
            if (part.length() > 1) {
                collect(top, part, found);
            }
        }
        return found.toArray(new View[found.size()]);
    }

    private static void collect(View view, String selector, List<View> found) {
        if (matches(view, selector)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), selector, found);
            }
        }
    }

    private static boolean matches(View view, String selector) {
        String name = selector.substring(1);
        if (selector.charAt(0) == '.') {
            return view.getClass().getSimpleName().equals(name);
        }
        if (selector.charAt(0) == '#' && view.getId() != View.NO_ID) {
            try {
                return name.equals(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                return false;
            }
        }
        return false;
    }
}
