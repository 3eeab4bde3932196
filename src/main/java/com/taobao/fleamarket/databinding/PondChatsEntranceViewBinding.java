/*
 * Holds the views of the pond_chats_entrance_view layout for data binding: a root RelativeLayout,
 * a label, a count text, an arrow and three avatars. The layout binds no expressions.
 * executeBindings only clears the dirty flags, the view-model setter stores nothing and its getter
 * returns null. Instances come from the inflate or bind factories. The bind factories check the
 * root's tag before running the constructor, which maps the views into fields and schedules a
 * first pass.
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
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.subject.viewmodel.ChatsEntranceViewModel;

public class PondChatsEntranceViewBinding extends ViewDataBinding {
    /**
     * No included layouts, so mapBindings gets null here.
     */
    @SuppressWarnings("unused")
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array that mapBindings returns; slot 0 is the root.
     */
    @SuppressWarnings("unused")
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slots 1 to 6 must match the indexes the constructor reads back, or a cast there fails or
        // picks the wrong view.
        sViewsWithIds.put(R.id.label1, 1);
        sViewsWithIds.put(R.id.tvChatsNums, 2);
        sViewsWithIds.put(R.id.arrow_right, 3);
        sViewsWithIds.put(R.id.avatar1, 4);
        sViewsWithIds.put(R.id.avatar2, 5);
        sViewsWithIds.put(R.id.avatar3, 6);
    }

    public final ImageView arrowRight;
    public final FishAvatarImageView avatar1;
    public final FishAvatarImageView avatar2;
    public final FishAvatarImageView avatar3;
    public final TextView label1;


    public final TextView tvChatsNums;
    private final RelativeLayout mboundView0;

    /**
     * Starts as -1, every bit set, until invalidateAll in the constructor narrows it to 0x2.
     */
    private long mDirtyFlags = -1L;


    /**
     * The 0 passed to super means no observable fields; mapBindings walks the tree and fills seven
     * slots, the root plus six ids.
     */
    public PondChatsEntranceViewBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.arrowRight = (ImageView) bindings[3];
        this.avatar1 = (FishAvatarImageView) bindings[4];
        this.avatar2 = (FishAvatarImageView) bindings[5];
        this.avatar3 = (FishAvatarImageView) bindings[6];
        this.label1 = (TextView) bindings[1];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the layout-name tag on the root now that mapBindings has read it.
        this.mboundView0.setTag(null);
        this.tvChatsNums = (TextView) bindings[2];
        // Links the root back to this binding before invalidateAll asks for the first rebind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value counts as pending until executeBindings resets it to 0.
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
     * Keeps nothing, so getViewModel returns null even after a call.
     */
    public void setViewModel(ChatsEntranceViewModel ViewModel) {
    }

    public ChatsEntranceViewModel getViewModel() {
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
     * Overloads without a component use the default one. The ViewGroup forms inflate through
     * DataBindingUtil. The others inflate unattached and go through bind.
     */
    public static PondChatsEntranceViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    public static PondChatsEntranceViewBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        return DataBindingUtil.<PondChatsEntranceViewBinding>inflate(inflater, R.layout.pond_chats_entrance_view, root, attachToRoot, bindingComponent);
    }
    public static PondChatsEntranceViewBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    public static PondChatsEntranceViewBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.pond_chats_entrance_view, null, false), bindingComponent);
    }
    public static PondChatsEntranceViewBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static PondChatsEntranceViewBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag must read layout/pond_chats_entrance_view_0; a view from another layout, or one
        // with no tag, throws RuntimeException.
        if (!"layout/pond_chats_entrance_view_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PondChatsEntranceViewBinding(bindingComponent, view);
    }
}
