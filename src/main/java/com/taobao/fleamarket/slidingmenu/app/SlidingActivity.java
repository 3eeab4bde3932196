/*
 * Routes the activity's content calls into one SlidingMenu created in onCreate. The first
 * setContentView installs the menu as the window content, and later calls only swap the sliding
 * content; setBehindContentView sets the left menu. The show and toggle calls pass straight to the
 * menu.
 */
package com.taobao.fleamarket.slidingmenu.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.slidingmenu.SlidingMenu;

/**
 * An activity whose content sits in a SlidingMenu: setContentView fills the sliding content and
 * setBehindContentView the menu behind it. Back closes an open menu first.
 */
public class SlidingActivity extends Activity implements SlidingActivityBase {

    private SlidingMenu mSlidingMenu;
    private boolean mSlidingActionBarEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, so setContentView and setBehindContentView work only after this onCreate
        // has run.
        mSlidingMenu = new SlidingMenu(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated without a parent, then given MATCH_PARENT params by the overload below.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        mSlidingMenu.setContent(view);
        // Only the first call attaches the SlidingMenu; later calls only replace the content
        // inside it.
        if (mSlidingMenu.getParent() == null) {
            super.setContentView(mSlidingMenu);
        }
    }

    @Override
    public void setBehindContentView(int id) {
        setBehindContentView(getLayoutInflater().inflate(id, null));
    }

    @Override
    public void setBehindContentView(View view) {
        // Each call replaces the previous left menu; a secondary menu is set through
        // getSlidingMenu.
        mSlidingMenu.setMenu(view);
    }

    @Override
    public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
        view.setLayoutParams(layoutParams);
        mSlidingMenu.setMenu(view);
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void toggle() {
        mSlidingMenu.toggle();
    }

    @Override
    public void showContent() {
        mSlidingMenu.showContent();
    }

    @Override
    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    @Override
    public void showSecondaryMenu() {
        mSlidingMenu.showSecondaryMenu();
    }

    /** Whether the action bar slides with the content; this activity has no action bar of its own. */
    @Override
    public void setSlidingActionBarEnabled(boolean b) {
        mSlidingActionBarEnabled = b;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open menu with an animation, and only leaves the activity when the
        // content already shows.
        if (mSlidingMenu.isMenuShowing()) {
            mSlidingMenu.showContent();
        } else {
            super.onBackPressed();
        }
    }
}
