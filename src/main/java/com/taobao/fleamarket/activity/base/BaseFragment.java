/*
 * Fragment base that binds InjectBinder to the fragment in onCreate and unbinds it in onDestroy,
 * pairing the two over the fragment's lifetime.
 */
package com.taobao.fleamarket.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.taobao.fleamarket.annotation.InjectBinder;

public class BaseFragment extends Fragment{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        InjectBinder.bind(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InjectBinder.unbind(this);
    }
}
