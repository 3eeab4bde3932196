/*
 * Base for one page of faces in a pager. Every constructor calls the subclass's init to build the
 * adapter, and fillView fills the grid. Both inject and setFaceItems end in fillView, so it runs
 * after each of them in either order and must cope with the grid or the items still being null.
 * The listener and the ViewPager are only stored here for subclasses to use.
 */
package com.taobao.fleamarket.chatwindow.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.chatwindow.FaceGridViewAdapter;
import com.taobao.fleamarket.chatwindow.FaceWindowViewListener;
import com.taobao.fleamarket.chatwindow.bean.FaceItem;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

import java.util.List;

/**
 * One page of a face grid, set up the way FacePagerView sets up its own: init makes the adapter,
 * fillView fills the grid once both the grid (inject) and the items (setFaceItems) are there.
 */
public abstract class GridPagerView extends FrameLayout {
    /**
     * Null until inject binds it from the view it is given.
     */
    @XView(R.id.exp_grid_view)
    protected GridView expGridView;
    protected FaceGridViewAdapter expPagerAdapter;
    protected FaceWindowViewListener mFaceWindowViewListener;
    protected List<FaceItem> faceItems;
    protected ViewPager viewPager;

    public GridPagerView(Context context) {
        super(context);
        init();
    }

    public GridPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GridPagerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs inside the superclass constructor, before a subclass's own field initializers, so a
     * subclass field that has an initializer overwrites whatever init put in it.
     */
    protected abstract void init();

    protected abstract void fillView();

    public void inject(View view) {
        // Views are bound only on the first call; later calls keep the bound grid and just refill
        // it.
        if (expGridView == null) {
            XUtil.inject(this, view);
        }
        fillView();
    }

    public void setFaceItems(List<FaceItem> faceItems) {
        this.faceItems = faceItems;
        fillView();
    }

    public void setExpWindowViewListener(FaceWindowViewListener l) {
        mFaceWindowViewListener = l;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
