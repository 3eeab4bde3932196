/*
 * Holds two layers: mBehind, with the menus pinned to its left and right edges, and the
 * CustomViewAbove over it, which carries the content and does all touch handling and animation.
 * The above layer calls onAboveMoved on every move, which shows the uncovered menu and sets the
 * fade, and calls the dispatch methods at page changes, which reach the three listeners. Menu
 * widths follow the view's width through onSizeChanged and setBehindOffset.
 */
package com.taobao.fleamarket.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A screen with menus behind its content: the content (above) slides to the right to show the
 * menu, or to the left to show the secondary menu, by a drag or by showMenu /
 * showSecondaryMenu; showContent slides it back. Each menu is as wide as the screen less the
 * behind offset.
 */
public class SlidingMenu extends FrameLayout {

    /**
     * LEFT opens only the left menu, RIGHT only the secondary one and LEFT_RIGHT both; a side
     * opens only if its menu is also set.
     */
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    /**
     * Read by the above layer only while the content shows: a drag may start near an edge,
     * anywhere, or not at all.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private final FrameLayout mBehind;
    private final CustomViewAbove mAbove;
    private View mMenu;
    private View mSecondaryMenu;
    private View mContent;
    private int mMode = LEFT;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private int mBehindOffset;
    private int mShadowWidth;
    private Drawable mShadowDrawable;
    private Drawable mSelectorDrawable;
    private boolean mFadeEnabled = true;
    private boolean mSlidingEnabled = true;
    private OnOpenedListener mOnOpenedListener;
    private OnClosedListener mOnClosedListener;
    private OnCloseListener mOnCloseListener;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBehind = new FrameLayout(context);
        mAbove = new CustomViewAbove(context, this);
        // mBehind is added first so that the above layer, added second, is drawn on top of it.
        super.addView(mBehind, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(mAbove, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setContent(View content) {
        mContent = content;
        mAbove.addView(content);
    }

    public View getContent() {
        return mContent;
    }

    public void setMenu(int layoutId) {
        // Inflated against mBehind for its layout params but not attached; setMenu(View) attaches
        // it.
        setMenu(LayoutInflater.from(getContext()).inflate(layoutId, mBehind, false));
    }

    public void setMenu(View menu) {
        if (mMenu != null) {
            mBehind.removeView(mMenu);
        }
        mMenu = menu;
        addBehind(menu, Gravity.LEFT);
    }

    public View getMenu() {
        return mMenu;
    }

    public void setSecondaryMenu(View menu) {
        if (mSecondaryMenu != null) {
            mBehind.removeView(mSecondaryMenu);
        }
        mSecondaryMenu = menu;
        addBehind(menu, Gravity.RIGHT);
    }

    public View getSecondaryMenu() {
        return mSecondaryMenu;
    }

    private void addBehind(View view, int gravity) {
        // Before the first layout getWidth is 0, so a menu added then is 0 wide until
        // onSizeChanged sets the real width.
        mBehind.addView(view, new LayoutParams(Math.max(0, getWidth() - mBehindOffset), LayoutParams.MATCH_PARENT, gravity));
        // Starts hidden; onAboveMoved then shows it if the content is already moved toward its
        // side.
        view.setVisibility(View.INVISIBLE);
        onAboveMoved(mAbove.getOffset());
    }

    boolean hasMenu() {
        return mMenu != null && mMode != RIGHT;
    }

    boolean hasSecondaryMenu() {
        return mSecondaryMenu != null && mMode != LEFT;
    }

    int getMenuWidth() {
        // E.g. a 1080-pixel view with a behind offset of 180 gives menus 900 wide; an offset wider
        // than the view gives 0.
        return Math.max(0, getWidth() - mBehindOffset);
    }

    /** Shows the menu that the content uncovers and fades it in as it opens. */
    void onAboveMoved(float offset) {
        if (mMenu != null) {
            mMenu.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (mSecondaryMenu != null) {
            mSecondaryMenu.setVisibility(offset < 0 ? View.VISIBLE : View.INVISIBLE);
        }
        if (mFadeEnabled) {
            // Alpha runs from 0.3 when closed to 1 when fully open; an offset of 450 with width
            // 900 gives 0.65, and a zero width counts as closed.
            float open = getMenuWidth() == 0 ? 0 : Math.abs(offset) / getMenuWidth();
            mBehind.setAlpha(0.3f + 0.7f * open);
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateMenuWidths();
    }

    private void updateMenuWidths() {
        int width = getMenuWidth();
        for (View menu : new View[]{mMenu, mSecondaryMenu}) {
            // addBehind gave each menu layout params; only a changed width triggers a new layout.
            if (menu != null && menu.getLayoutParams().width != width) {
                menu.getLayoutParams().width = width;
                menu.requestLayout();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the shadow lies over them, at the edge of the moved content.
        super.dispatchDraw(canvas);
        float offset = mAbove.getOffset();
        if (mShadowDrawable != null && mShadowWidth > 0 && offset != 0) {
            // With the left menu open the shadow ends at the content's left edge; with the
            // secondary menu open it starts at the content's right edge, e.g. width 1080 and
            // offset -900 put it at 180.
            int edge = (int) (offset > 0 ? offset : getWidth() + offset);
            int left = offset > 0 ? edge - mShadowWidth : edge;
            mShadowDrawable.setBounds(left, 0, left + mShadowWidth, getHeight());
            mShadowDrawable.draw(canvas);
        }
    }

    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        updateMenuWidths();
    }

    public void setShadowWidth(int width) {
        mShadowWidth = width;
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        mShadowDrawable = getResources().getDrawable(resId);
        invalidate();
    }

    /** The mark drawn beside the selected menu entry. */
    public void setSelectorDrawable(int resId) {
        mSelectorDrawable = getResources().getDrawable(resId);
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
        if (!enabled) {
            // Turning fade off restores full opacity at once; turning it on waits for the next
            // move.
            mBehind.setAlpha(1f);
        }
    }

    public void setSlidingEnabled(boolean enabled) {
        // Only drags are affected; showMenu, showContent and toggle still move the content.
        mSlidingEnabled = enabled;
    }

    public boolean isSlidingEnabled() {
        return mSlidingEnabled;
    }

    public void setMode(int mode) {
        // Takes effect at the next move, through the clamp in setOffset; an already open menu
        // stays open.
        mMode = mode;
    }

    public int getMode() {
        return mMode;
    }

    public void setTouchModeAbove(int touchMode) {
        mTouchModeAbove = touchMode;
    }

    public int getTouchModeAbove() {
        return mTouchModeAbove;
    }

    public void showMenu() {
        mAbove.setCurrentPage(0, true);
    }

    public void showSecondaryMenu() {
        mAbove.setCurrentPage(2, true);
    }

    public void showContent() {
        mAbove.setCurrentPage(1, true);
    }

    public void toggle() {
        // Otherwise opens the left menu when it may open or when neither menu may, else the
        // secondary one.
        if (isMenuShowing()) {
            showContent();
        } else if (hasMenu() || !hasSecondaryMenu()) {
            showMenu();
        } else {
            showSecondaryMenu();
        }
    }

    public boolean isMenuShowing() {
        // Reads the page last reached, so it stays false while the content slides open and true
        // while it slides closed.
        return mAbove.getCurrentPage() != 1;
    }

    public void setOnPageChangeListener(CustomViewAbove.OnPageChangeListener listener) {
        mAbove.setOnPageChangeListener(listener);
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        mOnOpenedListener = listener;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        mOnClosedListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        mOnCloseListener = listener;
    }

    void dispatchOpened() {
        if (mOnOpenedListener != null) {
            mOnOpenedListener.onOpened();
        }
    }

    /**
     * Called before the slide back to the content begins, whereas dispatchClosed follows its end.
     */
    void dispatchClose() {
        if (mOnCloseListener != null) {
            mOnCloseListener.onClose();
        }
    }

    void dispatchClosed() {
        if (mOnClosedListener != null) {
            mOnClosedListener.onClosed();
        }
    }
}
