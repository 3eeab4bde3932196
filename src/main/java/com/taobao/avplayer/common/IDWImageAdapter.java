package com.taobao.avplayer.common;

/**
 * The host's image loader, offered to the player's interactive components.
 */
public interface IDWImageAdapter {
}
