/*
 * Lays out a check-code input that stretches across the row, then the code picture, then a refresh
 * button, all built in code. Tapping the button or the picture disables the button and asks the
 * callback for a new picture. setCheckCodeImg shows the new picture and enables the button again.
 * stopAnimation enables the button without changing the picture, for example after a failed load.
 */
package com.ali.user.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A check-code row: the input, the code's picture, and a refresh button that asks the callback
 * for a new picture. The button stays off while a picture is loading.
 */
public class AUCheckCodeGetter extends LinearLayout {

    /** Asked for a new check-code picture. */
    public interface CheckCodeGetCallback {
        void onRefresh();
    }

    private final AUInputBox checkCodeInput;
    private final ImageView checkCodeImg;
    private final Button refreshButton;
    private CheckCodeGetCallback callback;

    public AUCheckCodeGetter(Context context) {
        this(context, null);
    }

    public AUCheckCodeGetter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        checkCodeInput = new AUInputBox(context);
        // Width 0 with weight 1 gives the input whatever space the picture and the button leave.
        addView(checkCodeInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        checkCodeImg = new ImageView(context);
        addView(checkCodeImg, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        refreshButton = new Button(context);
        refreshButton.setText("\u21bb");
        addView(refreshButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        View.OnClickListener refresh = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, a tap does nothing and the button stays enabled.
                if (callback != null) {
                    // The button is disabled before the callback runs. If the callback answers at
                    // once by calling setCheckCodeImg, that call then turns the button back on,
                    // rather than being undone by a later disable.
                    refreshButton.setEnabled(false);
                    callback.onRefresh();
                }
            }
        };
        refreshButton.setOnClickListener(refresh);
        checkCodeImg.setOnClickListener(refresh);
    }

    public AUInputBox getCheckCodeInput() {
        return checkCodeInput;
    }

    public void setCheckCodeImg(Drawable drawable) {
        checkCodeImg.setImageDrawable(drawable);
        // A new picture ends the load, so the button is enabled here. If a load fails, callers
        // must call stopAnimation themselves or the button stays off.
        stopAnimation();
    }

    public void setCheckCallback(CheckCodeGetCallback callback) {
        this.callback = callback;
    }

    /** The load has ended: the refresh button works again. */
    public void stopAnimation() {
        refreshButton.setEnabled(true);
    }
}
