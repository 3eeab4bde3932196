package com.taobao.taolive.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

/**
 * A part of the live room's screen that fills a ViewStub of the room's layout with its own layout
 * and can be shown, hidden and reset.
 */
public abstract class BaseFrame {

    protected Context mContext;
    protected View mContainer;

    protected BaseFrame(Context context) {
        mContext = context;
    }

    /** The frame's layout. */
    protected abstract int getLayoutId();

    /** Looks up the frame's views once its layout is in place. */
    protected abstract void onViewCreated(View container);

    public void inflateFrame(ViewStub stub) {
        if (stub == null || mContainer != null) {
            return;
        }
        if (mContext == null) {
            mContext = stub.getContext();
        }
        stub.setLayoutResource(getLayoutId());
        mContainer = stub.inflate();
        onViewCreated(mContainer);
    }

    public void inflate(ViewStub stub) {
        inflateFrame(stub);
    }

    public void show() {
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    /** Shows the frame again for a new room. */
    public void reset() {
        show();
    }

    public void destroy() {
    }
}
