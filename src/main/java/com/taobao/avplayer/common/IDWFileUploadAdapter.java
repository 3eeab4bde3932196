package com.taobao.avplayer.common;

/**
 * The host's file upload, offered to the player's interactive components.
 */
public interface IDWFileUploadAdapter {
}
