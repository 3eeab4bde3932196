package com.taobao.avplayer.interactive.live;

import com.taobao.avplayer.DWInstance;
import com.taobao.avplayer.common.IDWLiveRenderListener;
import com.taobao.avplayer.model.DWResponse;

/**
 * Plain stand-in for the live room's interactive layer: that layer is a weex page, and the weex
 * engine is not in this build, so render draws nothing.
 */
public class DWLiveController {
    public DWLiveController(DWInstance instance, IDWLiveRenderListener renderListener) {
    }

    public void render(DWResponse response) {
    }
}
