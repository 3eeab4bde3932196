package com.taobao.avplayer;

/**
 * Marks the objects of the video player's world (an instance, a weex module it serves); it has
 * no members.
 */
public interface IDWObject {
}
