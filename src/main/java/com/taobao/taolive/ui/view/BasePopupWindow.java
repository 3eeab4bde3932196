package com.taobao.taolive.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.taobao.taolive.TaoLiveResource;
import com.taobao.taolive.ui.model.Product;

/**
 * A panel of the live room that rises from the bottom (portrait) or stands at the right
 * (landscape). Subclasses make its view in {@link #createView()}, called once when built.
 */
public abstract class BasePopupWindow extends Dialog {

    protected boolean isLandscape;

    public BasePopupWindow(Context context) {
        super(context);
        isLandscape = context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(createView());
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            WindowManager.LayoutParams params = window.getAttributes();
            if (isLandscape) {
                params.gravity = Gravity.RIGHT;
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                params.gravity = Gravity.BOTTOM;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.windowAnimations = 0;
            }
            window.setAttributes(params);
        }
    }

    /** Makes the panel's view. */
    public abstract View createView();

    /** Adds a product to a panel that lists products; others ignore it. */
    public void addProduct(Product product) {
    }

    /** Shows the panel when it has something to show. */
    public void showIfProducts() {
        show();
    }

    /** Shows the panel, sliding in from the bottom in portrait. */
    public void showPopup() {
        show();
        View content = findViewById(android.R.id.content);
        if (!isLandscape && content != null) {
            content.startAnimation(android.view.animation.AnimationUtils.loadAnimation(getContext(),
                    TaoLiveResource.AnimIds.taolive_popup_from_bottom));
        }
    }

    /** Lets go of what the panel holds. */
    public void release() {
        dismiss();
    }
}
