/*
 * Holds the views of the subject_item layout and copies a SubjectItemViewModel's text fields and
 * click handlers onto them. A setViewModel call, or a change reported by the observed view model,
 * sets bits in mDirtyFlags and schedules a rebind. executeBindings later takes and clears those
 * bits under the object's lock, reads four strings from the model and points four reusable
 * listener objects at it. Each listener forwards a click to one model method, so views with the
 * same action share one listener. The static inflate and bind methods either inflate the layout or
 * wrap an already inflated root.
 */
package com.taobao.fleamarket.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.imageview.FishAvatarImageView;
import com.taobao.fleamarket.imageview.FishNetworkImageView;
import com.taobao.fleamarket.subject.viewmodel.SubjectItemViewModel;
import com.taobao.fleamarket.ui.widget.FishTextView;
import com.taobao.fleamarket.ui.widget.MultiImageTagTextView;

public class SubjectItemBinding extends ViewDataBinding {
    /**
     * There are no included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps view ids to slots 9 through 16 of the bindings array; those views are found by id,
     * while slots 0 through 8 are found by binding tags in the layout.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.avatar, 9);
        sViewsWithIds.put(R.id.level, 10);
        sViewsWithIds.put(R.id.reply_user, 11);
        sViewsWithIds.put(R.id.reply, 12);
        sViewsWithIds.put(R.id.comment_user, 13);
        sViewsWithIds.put(R.id.comment, 14);
        sViewsWithIds.put(R.id.comment_count, 15);
        sViewsWithIds.put(R.id.love_count, 16);
    }

    public final FishAvatarImageView avatar;
    public final FishTextView comment;
    public final LinearLayout commentBlock;
    public final FishTextView commentCount;
    public final FishTextView commentUser;
    public final MultiImageTagTextView desc;
    public final FishNetworkImageView imgItem;
    public final FishNetworkImageView level;
    public final FishTextView location;
    public final FishTextView loveCount;
    /**
     * Bit 0x1 means the view model reference or its properties changed, and bit 0x2 means a full
     * refresh was asked for; executeBindings tests both with the mask 0x3.
     */
    private long mDirtyFlags = -1L;
    /**
     * Each listener field is created on the first bind with a non-null model, then reused and
     * pointed at each later model.
     */
    private ItemDetailClickListener mItemDetailListener;
    private ItemCommentClickListener mCommentListener;
    private UserHomeClickListener mUserHomeListener;
    private LocationClickListener mLocationListener;
    private SubjectItemViewModel mViewModel;

    private final RelativeLayout mboundView0;
    private final LinearLayout mboundView1;
    public final FishTextView nick;
    public final FishTextView reply;
    public final LinearLayout replyBlock;
    public final FishTextView replyUser;
    public final FishTextView time;

    public SubjectItemBinding(DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observed local field slots; slot 0 holds the view model
        // registered in setViewModel.
        super(bindingComponent, root, 1);
        // Fills 17 slots, indices 0 to 16; the casts below rely on the layout's views sitting at
        // these indices.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.avatar = (FishAvatarImageView) bindings[9];
        this.comment = (FishTextView) bindings[14];
        this.commentBlock = (LinearLayout) bindings[6];
        // Views found by tag have that tag cleared once captured here.
        this.commentBlock.setTag(null);
        this.commentCount = (FishTextView) bindings[15];
        this.commentUser = (FishTextView) bindings[13];
        this.desc = (MultiImageTagTextView) bindings[4];
        this.desc.setTag(null);
        this.imgItem = (FishNetworkImageView) bindings[7];
        this.imgItem.setTag(null);
        this.level = (FishNetworkImageView) bindings[10];
        this.location = (FishTextView) bindings[8];
        this.location.setTag(null);
        this.loveCount = (FishTextView) bindings[16];
        this.mboundView0 = (RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (LinearLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.nick = (FishTextView) bindings[2];
        this.nick.setTag(null);
        this.reply = (FishTextView) bindings[12];
        this.replyBlock = (LinearLayout) bindings[5];
        this.replyBlock.setTag(null);
        this.replyUser = (FishTextView) bindings[11];
        this.time = (FishTextView) bindings[3];
        this.time.setTag(null);
        // Stores this binding on the root view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings fills the views even before a model
        // is set; with no model the texts become null and no click listeners are attached.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending 0x1 bit is replaced, but 0x2 alone still
            // passes the 0x3 test.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings, and again after any change
            // until the next pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Generic setter for callers that only know a variable id; id 1 is the view model, and any
        // other id returns false and changes nothing.
        switch (variableId) {
            case 1:
                setViewModel((SubjectItemViewModel) variable);
                break;
            default:
                variableSet = false;
                break;
        }
        return variableSet;
    }

    public void setViewModel(SubjectItemViewModel ViewModel) {
        // Moves the observation in local field slot 0 to the new model, so changes reported by the
        // previous model no longer reach this binding.
        updateRegistration(0, ViewModel);
        this.mViewModel = ViewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies observers of this binding that property id 1 changed, then schedules
        // executeBindings rather than running it now.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public SubjectItemViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Called when an observed object in a local field slot reports a change; slot 0 is the
        // only slot registered.
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SubjectItemViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(SubjectItemViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only field id 0 marks the model dirty; any other property id returns false and sets
            // no bit here.
            case 0: {
                synchronized (this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        String viewModelDesc = null;
        String viewModelTime = null;
        String viewModelNick = null;
        String viewModelLocation = null;
        // Snapshots and clears the flags under the lock, so a change arriving mid-pass sets them
        // again and gets its own pass. Example: 0x2 from invalidateAll plus 0x1 from setViewModel
        // gives 0x3, the view updates below run once, and mDirtyFlags is left at 0.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so the whole pass uses one model even if setViewModel runs meanwhile.
        SubjectItemViewModel viewModel = mViewModel;
        SubjectItemBinding.ItemDetailClickListener viewModelItemDetailOnclickInstance = null;

        SubjectItemBinding.ItemCommentClickListener viewModelItemCommentOnclickInstance = null;

        SubjectItemBinding.UserHomeClickListener viewModelUserHomeOnclickInstance = null;

        SubjectItemBinding.LocationClickListener viewModelLocationOnclickInstance = null;

        if ((dirtyFlags & 0x3L) != 0) {

            // With a null model all four strings and all four listener locals stay null, so the
            // block below clears the texts and sets null click listeners.
            if (viewModel != null) {
                // read viewModel.desc
                viewModelDesc = viewModel.getDesc();
                // read viewModel.time
                viewModelTime = viewModel.getTime();
                // read viewModel.nick
                viewModelNick = viewModel.getNick();
                // read viewModel.location
                viewModelLocation = viewModel.getLocation();


                // bindViewModel's return value is not used here because the model is known to be
                // non-null.
                if (mItemDetailListener == null) {
                    mItemDetailListener = new ItemDetailClickListener();
                }
                viewModelItemDetailOnclickInstance = mItemDetailListener;
                viewModelItemDetailOnclickInstance.bindViewModel(viewModel);


                if (mCommentListener == null) {
                    mCommentListener = new ItemCommentClickListener();
                }
                viewModelItemCommentOnclickInstance = mCommentListener;
                viewModelItemCommentOnclickInstance.bindViewModel(viewModel);


                if (mUserHomeListener == null) {
                    mUserHomeListener = new UserHomeClickListener();
                }
                viewModelUserHomeOnclickInstance = mUserHomeListener;
                viewModelUserHomeOnclickInstance.bindViewModel(viewModel);


                if (mLocationListener == null) {
                    mLocationListener = new LocationClickListener();
                }
                viewModelLocationOnclickInstance = mLocationListener;
                viewModelLocationOnclickInstance.bindViewModel(viewModel);
            }
        }


        if ((dirtyFlags & 0x3L) != 0) {
            // One comment listener serves both the comment and reply blocks, and one detail
            // listener serves the root, the description and the image.
            this.commentBlock.setOnClickListener(viewModelItemCommentOnclickInstance);
            TextViewBindingAdapter.setText(this.desc, viewModelDesc);
            this.desc.setOnClickListener(viewModelItemDetailOnclickInstance);
            this.imgItem.setOnClickListener(viewModelItemDetailOnclickInstance);
            TextViewBindingAdapter.setText(this.location, viewModelLocation);
            this.location.setOnClickListener(viewModelLocationOnclickInstance);
            this.mboundView0.setOnClickListener(viewModelItemDetailOnclickInstance);
            this.mboundView1.setOnClickListener(viewModelUserHomeOnclickInstance);
            TextViewBindingAdapter.setText(this.nick, viewModelNick);
            this.replyBlock.setOnClickListener(viewModelItemCommentOnclickInstance);
            TextViewBindingAdapter.setText(this.time, viewModelTime);
        }
    }

    // Listener Stub Implementations
    public static class ItemDetailClickListener implements View.OnClickListener {
        /**
         * Assigned by bindViewModel and used by onClick to reach the model.
         */
        private SubjectItemViewModel viewModel;

        public ItemDetailClickListener bindViewModel(SubjectItemViewModel value) {
            this.viewModel = value;
            // Returns this for a non-null model and null otherwise; the field is assigned in both
            // cases.
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Passes the clicked view to the model's item detail handler.
            this.viewModel.goToItemDetail(arg0);
        }
    }

    public static class ItemCommentClickListener implements View.OnClickListener {
        private SubjectItemViewModel viewModel;

        public ItemCommentClickListener bindViewModel(SubjectItemViewModel value) {
            this.viewModel = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Passes the clicked view to the model's item comment handler.
            this.viewModel.goToItemDetailComment(arg0);
        }
    }

    public static class UserHomeClickListener implements View.OnClickListener {
        private SubjectItemViewModel viewModel;

        public UserHomeClickListener bindViewModel(SubjectItemViewModel value) {
            this.viewModel = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Passes the clicked view to the model's user home page handler.
            this.viewModel.goToUserHomePage(arg0);
        }
    }

    public static class LocationClickListener implements View.OnClickListener {
        private SubjectItemViewModel viewModel;

        public LocationClickListener bindViewModel(SubjectItemViewModel value) {
            this.viewModel = value;
            return value == null ? null : this;
        }

        @Override
        public void onClick(View arg0) {
            // Passes the clicked view to the model's location handler.
            this.viewModel.onLocationClicked(arg0);
        }
    }

    public static SubjectItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses DataBindingUtil's default component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static SubjectItemBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates subject_item and returns its binding; attachToRoot decides
        // whether the new view is added to root.
        return DataBindingUtil.<SubjectItemBinding>inflate(inflater, R.layout.subject_item, root, attachToRoot, bindingComponent);
    }

    public static SubjectItemBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static SubjectItemBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then wraps the new root through bind, which
        // checks its tag.
        return bind(inflater.inflate(R.layout.subject_item, null, false), bindingComponent);
    }

    public static SubjectItemBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static SubjectItemBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root must carry exactly this tag string; any other tag, or none, throws, so roots
        // not tagged for subject_item are rejected.
        if (!"layout/subject_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SubjectItemBinding(bindingComponent, view);
    }
}
