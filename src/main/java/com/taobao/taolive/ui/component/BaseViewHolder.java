package com.taobao.taolive.ui.component;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.taolive.business.common.TypedObject;

/**
 * A row of the live module's lists: binds one list entry; image loading pauses while the list
 * scrolls and resumes when it stops.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Activity mHostActivity;

    public BaseViewHolder(View root, Activity activity) {
        super(root);
        mHostActivity = activity;
    }

    public abstract void bindData(TypedObject obj);

    public abstract void resumeBmpLoading();

    public abstract void pauseBmpLoading();
}
