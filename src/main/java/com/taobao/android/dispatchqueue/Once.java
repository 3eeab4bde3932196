package com.taobao.android.dispatchqueue;

/**
 * Runs a block the first time only.
 */
public interface Once {

    void run(Runnable block);
}
