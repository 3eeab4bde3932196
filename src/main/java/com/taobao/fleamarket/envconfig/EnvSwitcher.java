package com.taobao.fleamarket.envconfig;

import android.content.Context;

/**
 * The developer menu that switches the environment; see EnvChanged.
 */
public class EnvSwitcher extends EnvChanged {

    public EnvSwitcher(Context context) {
        super(context);
    }

    public void show() {
        changeEnv();
    }
}
