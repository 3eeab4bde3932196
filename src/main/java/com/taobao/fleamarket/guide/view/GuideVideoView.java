package com.taobao.fleamarket.guide.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * The first-launch guide shown over the launch screen. The guide video itself is not part of
 * this build, so the view shows the button that goes on to the app; start() shows it, the
 * button calls onNext, close() hides it.
 */
public class GuideVideoView extends FrameLayout {

    public interface Callback {
        void onShow();

        void onStart();

        void onClose();

        void onNext();
    }

    private Callback mCallback;

    public GuideVideoView(Context context) {
        this(context, null);
    }

    public GuideVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.WHITE);
        Button next = new Button(context);
        next.setText("开始使用");
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onNext();
                }
            }
        });
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (48 * context.getResources().getDisplayMetrics().density);
        addView(next, lp);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public void start() {
        setVisibility(View.VISIBLE);
        if (mCallback != null) {
            mCallback.onShow();
            mCallback.onStart();
        }
    }

    public void close() {
        setVisibility(View.GONE);
    }
}
