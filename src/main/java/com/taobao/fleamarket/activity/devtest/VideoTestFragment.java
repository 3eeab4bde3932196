/*
 * Builds a debug screen with one centered button that opens a fixed video page URL through
 * JumpUtil. While resumed, the fragment's root view holds focus and watches for the back key. When
 * a first, non-repeated back press is released and the chrome client has a stored custom-view
 * callback, the handler tells that callback the custom view is hidden and consumes the key;
 * otherwise the back press passes on. The nested chrome client stores the callback when a custom
 * view is shown and clears it in hideCustomView. The key listener reads that state.
 */
package com.taobao.fleamarket.activity.devtest;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.taobao.fleamarket.activity.base.BaseFragment;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCSettings;
import com.uc.webview.export.utility.SetupTask;

public class VideoTestFragment extends BaseFragment implements View.OnClickListener {
    public static final String URL = "http://h5.m.taobao.com/we/video/main.html?id=2200264038 ";
    private Button mButton = null;
    /**
     * Created with the fragment. Its mCustomViewCallback is set when a custom view is shown and
     * stays set until hideCustomView clears it.
     */
    private MyWebChromeClient mChromeClient = new MyWebChromeClient();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Starts UC core setup under the given key and enables full-screen playback for UC video
     * views.
     */
    private void initUCSDK() {
        SetupTask setupTask = UCCore.setup("VIDEO_AC", true);
        setupTask.start();
        UCSettings.setEnableUCVideoViewFullscreen(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(Color.YELLOW);
        mButton = new Button(getActivity());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        mButton.setLayoutParams(layoutParams);
        mButton.setText("video test");
        frameLayout.addView(mButton);
        mButton.setOnClickListener(this);
        return frameLayout;
    }

    @Override
    public void onClick(View v) {
        JumpUtil.openUrl(getContext(), URL);
    }


    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        // The root view must be focusable in touch mode so it can take focus and receive key
        // events through the OnKeyListener set below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) { //只需要处理一次就可以了
                    if (keyCode == KeyEvent.KEYCODE_BACK) { //表示按返回键 时的操作
                        boolean intercept = false;
                        if (event.getRepeatCount() == 0) { //表示按返回键后的操作
                            // The back key is consumed only when a callback is stored. With none,
                            // intercept stays false and back is handled as usual.
                            if (mChromeClient != null && mChromeClient.mCustomViewCallback != null) {
                                intercept = true;
                                mChromeClient.mCustomViewCallback.onCustomViewHidden();
                            }
                        }
                        return intercept;    //是否拦截返回键
                    }
                }
                return false;
            }
        });
    }


    private static class MyWebChromeClient extends WebChromeClient {
        CustomViewCallback mCustomViewCallback;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Forwards to the orientation overload with 0, so both show paths store the callback
            // in one place.
            onShowCustomView(view, 0, callback);
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            mCustomViewCallback = callback;
        }

        /**
         * Needs a stored callback. Clearing it afterwards means the back key listener stops
         * intercepting until the next show.
         */
        public void hideCustomView() {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }

    }
}
