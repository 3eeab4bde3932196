/*
 * Builds a debug screen whose only content is a scrollable text view showing the patch message
 * from AppLinkChecker. The message is read on a background thread and posted back to the text
 * view. Tapping the text asks AppLinkChecker to apply a patch on the main thread, then re-reads
 * the message the same way, so the shown text follows each apply.
 */
package com.taobao.fleamarket.activity.devtest;

import android.graphics.Color;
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
import com.taobao.fleamarket.function.hotpatch.AppLinkChecker;

public class HotpatchFragment extends BaseFragment {

    /**
     * Assigned in onCreateView and used by the runnable that show() posts, so show() must only run
     * after the view is built.
     */
    private TextView mText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getActivity());
        frameLayout.setBackgroundColor(Color.YELLOW);

        ScrollView scrollView = new ScrollView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        scrollView.setLayoutParams(layoutParams);
        frameLayout.addView(scrollView);

        mText = new TextView(getActivity());
        FrameLayout.LayoutParams textLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP;
        mText.setLayoutParams(textLayoutParams);
        mText.setText("hotpatch");
        scrollView.addView(mText);
        // The first read replaces the placeholder "hotpatch" text once the background call
        // returns.
        show();
        mText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // applyPatch runs synchronously inside the click handler, before show() starts a
                // new read.
                AppLinkChecker.applyPatch();
                show();
            }
        });
        return frameLayout;
    }

    private void show() {
        // Each call starts its own thread. getPatchMessage runs off the UI thread, and mText.post
        // hands the result back so setText runs on the UI thread. Overlapping calls can finish in
        // any order, and the last post to run sets the text.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String patchMessage = AppLinkChecker.getPatchMessage();
                mText.post(new Runnable() {
                    @Override
                    public void run() {
                        mText.setText(patchMessage);
                    }
                });
            }
        }).start();
    }
}
