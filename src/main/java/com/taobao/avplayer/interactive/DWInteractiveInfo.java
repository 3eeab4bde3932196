package com.taobao.avplayer.interactive;

import java.util.Map;

/**
 * One entry of the video's timeline: the time span in ms, its portrait and landscape components
 * and its track params.
 */
public class DWInteractiveInfo {
    public long startTime;
    public long endTime;
    public boolean fullScreen;
    public DWComponentInfo portraitComponent;
    public DWComponentInfo landscapeComponent;
    public Map<String, String> utParams;
}
