/*
 * Keeps the views of the subject_fragment layout for data binding: a root RelativeLayout, a
 * pull-to-refresh view, a list, a scroll-to-top button and a page-state view. No expressions are
 * bound. executeBindings just resets the dirty flags, and the view-model accessors hold nothing.
 * Callers obtain it through inflate or bind. bind checks the root's tag, then the constructor
 * copies the mapped views into fields and requests a first rebind.
 */
package com.taobao.fleamarket.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.subject.viewmodel.SubjectFragmentViewModel;
import com.taobao.fleamarket.ui.CommonPageStateView;
import com.taobao.fleamarket.ui.pulltorefresh.PullToRefreshView;
import com.taobao.fleamarket.ui.widget.FishListView;

public class SubjectFragmentBinding extends ViewDataBinding {
    /**
     * Null because the layout includes no other layouts.
     */
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View id to array slot table for mapBindings; slot 0 is reserved for the root.
     */
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // These slot numbers, 1 to 4, are the indexes the constructor casts from, so the two must
        // change together.
        sViewsWithIds.put(R.id.pull_to_refresh_view, 1);
        sViewsWithIds.put(R.id.list_view, 2);
        sViewsWithIds.put(R.id.scroll_to_top_button, 3);
        sViewsWithIds.put(R.id.state_view, 4);
    }

    public final FishListView listView;
    private final RelativeLayout mboundView0;
    public final PullToRefreshView pullToRefreshView;
    public final ImageView scrollToTopButton;


    public final CommonPageStateView stateView;

    /**
     * -1 marks every bit dirty until the constructor's invalidateAll sets it to 0x2.
     */
    private long mDirtyFlags = -1L;


    /**
     * The super call's 0 declares no observable fields; mapBindings fills five slots, the root
     * plus four ids.
     */
    public SubjectFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.listView = (FishListView) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Drops the layout-name tag from the root after mapBindings has used it.
        this.mboundView0.setTag(null);
        this.pullToRefreshView = (PullToRefreshView) bindings[1];
        this.scrollToTopButton = (ImageView) bindings[3];
        this.stateView = (CommonPageStateView) bindings[4];
        // Ties the root to this binding, then invalidateAll schedules the first pass.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value makes hasPendingBindings true until executeBindings zeroes it.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        switch (variableId) {
            case 1:
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    /**
     * Does not store the model; getViewModel stays null.
     */
    public void setViewModel(SubjectFragmentViewModel ViewModel) {
    }

    public SubjectFragmentViewModel getViewModel() {
        return null;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            default:
                return false;
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }


    /**
     * Overloads lacking a component use the default one. The ViewGroup forms go through
     * DataBindingUtil.inflate. The rest inflate with no parent and then call bind.
     */
    public static SubjectFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static SubjectFragmentBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<SubjectFragmentBinding>inflate(inflater, R.layout.subject_fragment, root, attachToRoot, bindingComponent);
    }
    public static SubjectFragmentBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static SubjectFragmentBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.subject_fragment, null, false), bindingComponent);
    }
    public static SubjectFragmentBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static SubjectFragmentBinding bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged layout/subject_fragment_0 is accepted; any other tag, or none, throws
        // RuntimeException.
        if (!"layout/subject_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubjectFragmentBinding(bindingComponent, view);
    }
}
