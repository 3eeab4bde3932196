package com.taobao.avplayer.common;

/**
 * Hears about the rendering of a live room's interactive layer.
 */
public interface IDWLiveRenderListener {
}
