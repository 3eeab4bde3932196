package com.taobao.avplayer;

import java.util.Map;

/**
 * The host's user-track log: the player commits its events through it.
 */
public interface IDWUserTrackAdapter {

    void commit(String page, String event, String arg, Map<String, String> args, Map<String, String> params);
}
