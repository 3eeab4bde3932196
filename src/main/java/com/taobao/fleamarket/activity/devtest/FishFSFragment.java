/*
 * Shows the status text from FishFSHelper in a scrollable TextView on a yellow background. The
 * text loads once when the view is created and again on each tap of the text. show fetches the
 * status on a background thread and posts the result back to the view.
 */
package com.taobao.fleamarket.activity.devtest;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taobao.fleamarket.activity.base.BaseFragment;
import com.taobao.fleamarket.function.fishfs.FishFSHelper;

public class FishFSFragment extends BaseFragment {
    private TextView mText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout parent = new FrameLayout(getActivity());
        parent.setBackgroundColor(0xffffff00);
        // The ScrollView fills the frame, so long status text can scroll while the TextView sizes
        // to its content.
        ScrollView scroll = new ScrollView(getContext());
        FrameLayout.LayoutParams _p1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        _p1.gravity = Gravity.CENTER;
        scroll.setLayoutParams(_p1);
        parent.addView(scroll);
        mText = new TextView(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        _p1.gravity = Gravity.TOP;
        mText.setLayoutParams(params);
        mText.setText("FishFS");
        scroll.addView(mText);
        show();
        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                show();
            }
        });

        return parent;
    }

    // Loads the text on a worker thread and posts it back to the view
    private void show() {
        // Each call starts a new thread. Rapid taps run several fetches at once, and the text
        // shows whichever result posts last.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String str = FishFSHelper.getStatusInfo();
                // Posting to the view runs setText on the UI thread, since the fetch finished on
                // the worker thread.
                mText.post(new Runnable() {
                    @Override
                    public void run() {
                        mText.setText(str);
                    }
                });
            }
        }).start();
    }
}
