/*
 * Keeps the switch's whole state in one boolean, mChecked, which the click handler, setChecked and
 * onDraw all share. Drawing reads that flag and isEnabled afresh on every frame, so any change
 * needs only invalidate. The drawables are looked up on each draw rather than kept.
 */
package com.taobao.fleamarket.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;

/**
 * An on/off switch drawn as a track with a slider: on shows the slider at the right over the
 * "state" track, off at the left over the frame. A click toggles it; every change of state, by
 * click or by setChecked, is told to the OnCheckedChanageListener.
 */
public class BaseSlidingToggleButton extends View {

    public interface OnCheckedChanageListener {
        void onCheckedChanage(BaseSlidingToggleButton view, boolean isChecked);
    }

    private boolean mChecked;
    private OnCheckedChanageListener mListener;

    public BaseSlidingToggleButton(Context context) {
        this(context, null);
    }

    public BaseSlidingToggleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseSlidingToggleButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        // The click listener is set on super from inside the view, and it toggles through
        // setChecked, so a tap notifies the listener just as a call from code does.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!mChecked);
            }
        });
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        // Setting the state the switch already has does nothing: there is no redraw and no
        // callback, so listeners hear only real changes.
        if (mChecked != checked) {
            mChecked = checked;
            invalidate();
            if (mListener != null) {
                mListener.onCheckedChanage(this, checked);
            }
        }
    }

    public void setOnCheckedChanageListener(OnCheckedChanageListener listener) {
        mListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Redraws because both the track and the slider drawable depend on isEnabled.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize keeps the 52 by 30 dp default unless the spec is exact or caps it lower; at
        // density 2 the default is 104 by 60 pixels.
        setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
                resolveSize((int) (30 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        Drawable track = getResources().getDrawable(!isEnabled() ? R.drawable.btn_sliding_state_disable
                : mChecked ? R.drawable.btn_sliding_state_normal : R.drawable.btn_sliding_frame);
        track.setBounds(0, 0, w, h);
        track.draw(canvas);
        Drawable slider = getResources().getDrawable(isEnabled() ? R.drawable.btn_sliding_slider_normal
                : R.drawable.btn_sliding_slider_disable);
        // The slider is a square inset by an eighth of the height on every side. With h = 80 the
        // inset is 10 and the size 60, so in a 140-wide view it sits at left 10 when off and at
        // 140 - 10 - 60 = 70 when on.
        int inset = h / 8;
        int size = h - 2 * inset;
        int left = mChecked ? w - inset - size : inset;
        slider.setBounds(left, inset, left + size, inset + size);
        slider.draw(canvas);
    }
}
