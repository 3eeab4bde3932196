/*
 * Contract for an activity that hosts a SlidingMenu. It sets the view behind the content by layout
 * id or by view, exposes the menu, switches between content, primary and secondary menu, and
 * toggles sliding of the action bar.
 */
package com.taobao.fleamarket.slidingmenu.app;

import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.slidingmenu.SlidingMenu;

public interface SlidingActivityBase {
    public void setBehindContentView(int id);
    public void setBehindContentView(View view);
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);
    public SlidingMenu getSlidingMenu();
    public void toggle();
    public void showContent();
    public void showMenu();
    public void showSecondaryMenu();
    public void setSlidingActionBarEnabled(boolean b);
}
