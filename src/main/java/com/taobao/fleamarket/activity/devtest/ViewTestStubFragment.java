/*
 * Debug screen for opening an item detail page by id. An edit field at the bottom is prefilled
 * with the last id used. A button at the top saves the field's text to this fragment's private
 * SharedPreferences under "history", then starts ItemDetailActivity with it. When the field is
 * empty, a fixed id is used instead.
 */
package com.taobao.fleamarket.activity.devtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taobao.fleamarket.detail.activity.ItemDetailActivity;
import com.taobao.fleamarket.util.StringUtil;

public class ViewTestStubFragment extends Fragment implements View.OnClickListener{
    private Button mButton = null;
    private SharedPreferences mPref;
    private EditText mTestView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Naming the preference file after this class keeps it separate from other preference
        // files. mPref is set here, and onClick relies on it; the button that triggers onClick
        // only exists once this method has run.
        mPref = getActivity().getSharedPreferences(ViewTestStubFragment.class.getName(),Context.MODE_PRIVATE);
        FrameLayout root = new FrameLayout(getActivity());
        root.setBackgroundColor(Color.YELLOW);
        mButton = new Button(getActivity());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The button sits top-center and the edit field at the bottom, both inside the same
        // FrameLayout.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        mButton.setLayoutParams(params);
        mButton.setText("tigger");
        root.addView(mButton);
        mButton.setOnClickListener(this);

        mTestView = new EditText(getActivity());
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.gravity = Gravity.BOTTOM;
        mTestView.setLayoutParams(params1);
        root.addView(mTestView);
        // Restores the last id used; on first run the default "" leaves the field empty.
        mTestView.setText(mPref.getString("history",""));
        return root;
    }


    @Override
    public void onClick(View v) {

        // When StringUtil.isEmpty reports the text empty, the hard-coded id is used and also saved
        // as history.
        String str = mTestView.getEditableText().toString();
        if(StringUtil.isEmpty(str)){
            str = "2200775152970";
        }
        // commit writes synchronously before the launch, so returning to this screen shows the id
        // just used.
        mPref.edit().putString("history",str).commit();
        ItemDetailActivity.startActivity(getActivity(),str);

    }

    /**
     * Same main-looper posting as in ABTestFragment, so the toast can be requested from any
     * thread.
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
