package com.taobao.avplayer;

/**
 * The host's switches for the player, handed to the video container.
 */
public interface IDWConfigAdapter {
}
