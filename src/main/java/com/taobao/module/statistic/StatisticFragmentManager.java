package com.taobao.module.statistic;

import android.app.FragmentManager;

/**
 * Holds the fragment manager of a platform activity whose fragments are tracked.
 */
class StatisticFragmentManager {
    private final FragmentManager mFragmentManager;

    StatisticFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }
}
