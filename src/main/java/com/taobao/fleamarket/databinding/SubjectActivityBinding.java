/*
 * Binds the three views of the subject_activity layout to fields. mapBindings walks the inflated
 * tree and returns them in an array whose slots come from sViewsWithIds for the title bar and the
 * pager, with the root in slot 0. The layout has no variables or observed fields, so setVariable,
 * onFieldChange and hasPendingBindings each answer false and executeBindings does nothing.
 */
package com.taobao.fleamarket.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v4.view.ViewPager;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.ui.bar.FishTitleBar;

/**
 * Data binding class for layout subject_activity: the root LinearLayout (root_ll) is bindings[0],
 * the title bar and the pager are bindings[1..2]. The layout binds no expression.
 */
public class SubjectActivityBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.title_bar, 1);
        sViewsWithIds.put(R.id.view_pager, 2);
    }

    public final LinearLayout rootLl;
    public final FishTitleBar titleBar;
    public final ViewPager viewPager;

    public SubjectActivityBinding(DataBindingComponent bindingComponent, View root) {
        // 0 is the count of observed fields, since none exist.
        super(bindingComponent, root, 0);
        // Three slots: the root and the two views with ids.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.rootLl = (LinearLayout) bindings[0];
        // Clears the layout tag that bind checked; setRootTag then ties this binding to the root.
        this.rootLl.setTag(null);
        this.titleBar = (FishTitleBar) bindings[1];
        this.viewPager = (ViewPager) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    public static SubjectActivityBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SubjectActivityBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries that tag; any other view, one with no tag
        // included, fails here.
        if (!"layout/subject_activity_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubjectActivityBinding(bindingComponent, view);
    }
}
