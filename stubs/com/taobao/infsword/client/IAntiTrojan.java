package com.taobao.infsword.client;

import android.content.Context;

/** Plain stand-in for the anti-trojan SDK: no scan is run. */
public interface IAntiTrojan {

    void init(Context context, String account, String appId);

    /** Gives the instance. */
    final class a_2 {

        private static final IAntiTrojan INSTANCE = new IAntiTrojan() {
            @Override
            public void init(Context context, String account, String appId) {
            }
        };

        private a_2() {
        }

        public static IAntiTrojan a() {
            return INSTANCE;
        }
    }
}
