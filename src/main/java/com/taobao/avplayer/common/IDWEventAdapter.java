package com.taobao.avplayer.common;

/**
 * The host's event bus for the player's interactive components.
 */
public interface IDWEventAdapter {
}
