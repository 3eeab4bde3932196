/*
 * Shows a developer screen with one centered button, and pressing it runs an IdleFishDevTest whose
 * three branch callbacks each show a toast naming the branch that ran. The toast is posted to the
 * main looper, so it appears whatever thread runTest calls a branch on.
 */
package com.taobao.fleamarket.activity.devtest;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taobao.fleamarket.activity.base.BaseFragment;
import com.taobao.fleamarket.function.abtest.IdleFishDevTest;

public class ABTestFragment extends BaseFragment implements View.OnClickListener{
    private Button mButton = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is built in code with no XML resource; the yellow root matches the color
        // DevTestActivity gives its fragment container.
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.YELLOW);
        mButton = new Button(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        mButton.setLayoutParams(params);
        mButton.setText("idlefish_android_abtest");
        root.addView(mButton);
        mButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        // The anonymous subclass supplies one callback per branch, and runTest decides which of
        // them is invoked; this fragment only reports the choice.
        IdleFishDevTest test = new IdleFishDevTest() {
            @Override
            public void testA() {
                showToast("ABTest call testA");
            }

            @Override
            public void testB() {
                showToast("ABTest call testB");
            }

            @Override
            public void baseline() {
                showToast("ABTest call baseline");
            }
        };
        test.runTest();
    }

    /**
     * Posting through a Handler on the main looper lets any caller thread show the toast, and
     * getActivity() is read only when the runnable runs on the UI thread.
     */
    private void showToast(final String msg){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getActivity(), msg , Toast.LENGTH_SHORT).show();

            }
        });
    }
}
