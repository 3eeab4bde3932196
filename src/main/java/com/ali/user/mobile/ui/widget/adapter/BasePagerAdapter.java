/*
 * Passes the views of removed pages back to subclasses as convertView for new pages, holding
 * removed views in a queue until then. Each page object is the view itself, which is why
 * isViewFromObject compares identities.
 */
package com.ali.user.mobile.ui.widget.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;

/** A pager adapter that makes its pages like a list adapter, reusing the pages that left. */
public abstract class BasePagerAdapter extends PagerAdapter {
    private final LinkedList<View> recycled = new LinkedList<View>();

    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // poll returns null when no page has been removed yet, so getView must build a new view in
        // that case.
        View view = getView(position, recycled.poll(), container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycled.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
