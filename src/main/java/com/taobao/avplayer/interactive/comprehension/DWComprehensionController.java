package com.taobao.avplayer.interactive.comprehension;

import android.view.KeyEvent;

import com.taobao.avplayer.DWInstance;
import com.taobao.avplayer.IDWVideoPlayerLifecycleListener;
import com.taobao.avplayer.view.DWContainer;

/**
 * Plain stand-in for the video comprehension (finding goods in the playing video's frames, shown
 * in a weex page): neither the frame recognition nor the weex engine is in this build, so
 * isSupport answers false and the controller does nothing.
 */
public class DWComprehensionController implements IDWVideoPlayerLifecycleListener {
    public DWComprehensionController(DWInstance instance, DWContainer container, String ringSearchType) {
    }

    public static boolean isSupport() {
        return false;
    }

    public void setVideoId(String videoId) {
    }

    public void setVideoUrl(String videoUrl) {
    }

    public void setInteractiveVideoId(long interactiveVideoId) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public void destroy() {
    }
}
