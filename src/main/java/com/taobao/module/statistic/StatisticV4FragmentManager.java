package com.taobao.module.statistic;

import android.support.v4.app.FragmentManager;

/**
 * Holds the fragment manager of a support activity whose fragments are tracked.
 */
class StatisticV4FragmentManager {
    private final FragmentManager mFragmentManager;

    StatisticV4FragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }
}
