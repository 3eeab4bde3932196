package com.taobao.avplayer.common;

import android.view.KeyEvent;

/**
 * The hosting activity's lifecycle and keys, passed on to the player.
 */
public interface IDWActivityListener {

    void onCreate();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    boolean onKeyDown(int keyCode, KeyEvent event);
}
