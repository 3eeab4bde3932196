/*
 * Drives interactive components from playback time. setDWInteractiveVideoObject must come before
 * preRender, which turns each timeline entry into a DWInteractiveInfo, registers its two
 * components with the instance's component manager and hands it to the instance. Playback time and
 * seek events then compare the position against each span, asking the instance to show or hide.
 * mShown records what is on screen, so each component gets one show and one hide per entry into
 * and exit from its span.
 */
package com.taobao.avplayer.interactive.timeline;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.avplayer.DWInstance;
import com.taobao.avplayer.IDWVideoPlayerLifecycleListener;
import com.taobao.avplayer.component.DWComponent;
import com.taobao.avplayer.interactive.DWComponentInfo;
import com.taobao.avplayer.interactive.DWInteractiveInfo;
import com.taobao.avplayer.protocol.DWInteractiveVideoObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows each interactive component of the video while the video's time is inside its span.
 */
public class DWTimelineController implements IDWVideoPlayerLifecycleListener {
    private final DWInstance mInstance;
    private DWInteractiveVideoObject mVideoObject;
    private final List<DWInteractiveInfo> mInfos = new ArrayList<>();
    /**
     * Subset of mInfos whose span holds the last reported position.
     */
    private final List<DWInteractiveInfo> mShown = new ArrayList<>();

    public DWTimelineController(DWInstance instance) {
        mInstance = instance;
    }

    public void setDWInteractiveVideoObject(DWInteractiveVideoObject videoObject) {
        mVideoObject = videoObject;
    }

    /** Builds the timeline's components and attaches them, hidden, before their time comes. */
    public void preRender() {
        // A non-empty mInfos means the timeline is already built, so a repeat call adds nothing
        // twice.
        if (mVideoObject == null || !mInfos.isEmpty()) {
            return;
        }
        JSONArray timeline = mVideoObject.getTimeline();
        if (timeline == null) {
            return;
        }
        for (int i = 0; i < timeline.size(); i++) {
            JSONObject entry = timeline.getJSONObject(i);
            // Entries that are not JSON objects are skipped.
            if (entry == null) {
                continue;
            }
            DWInteractiveInfo info = new DWInteractiveInfo();
            info.startTime = entry.getLongValue("startTime");
            info.endTime = entry.getLongValue("endTime");
            info.utParams = toStringMap(entry.getJSONObject("utParams"));
            info.portraitComponent = componentInfo(entry.getJSONObject("portrait"), false);
            info.landscapeComponent = componentInfo(entry.getJSONObject("landscape"), true);
            mInstance.addInteractiveComponent(info);
            mInfos.add(info);
        }
    }

    private DWComponentInfo componentInfo(JSONObject json, boolean landscape) {
        DWComponentInfo info = new DWComponentInfo();
        // Without a JSON object or a layout value, the layout defaults to "relative" and align to
        // 0.
        String layout = json == null ? null : json.getString("layout");
        info.layout = layout == null ? "relative" : layout;
        info.align = json == null ? 0 : json.getIntValue("align");
        info.component = new DWComponent(mInstance.getContext(), landscape);
        // Registering with the manager means the manager's destroy also detaches the view.
        mInstance.getDWComponentManager().add(info.component);
        return info;
    }

    private static Map<String, String> toStringMap(JSONObject json) {
        Map<String, String> map = new HashMap<>();
        if (json != null) {
            for (Map.Entry<String, Object> e : json.entrySet()) {
                // Each value is turned into text with String.valueOf, so a null value becomes
                // "null".
                map.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return map;
    }

    @Override
    public void onVideoTimeChanged(int currentPosition) {
        for (DWInteractiveInfo info : mInfos) {
            // Spans are half-open: with start 1000 and end 5000, position 4999 shows the component
            // and 5000 hides it.
            boolean inSpan = currentPosition >= info.startTime && currentPosition < info.endTime;
            if (inSpan && !mShown.contains(info)) {
                // The screen mode is recorded at show time. Later mode changes go through
                // showCurrentInteractiveComponent.
                info.fullScreen = mInstance.getFullScreen();
                mInstance.showInteractiveComponent(info);
                mShown.add(info);
            } else if (!inSpan && mShown.contains(info)) {
                mInstance.hideInteractiveComponent(info);
                mShown.remove(info);
            }
        }
    }

    @Override
    public void onVideoSeekTo(int position) {
        // Re-runs the span check right away for the new position, so after a jump components
        // change without waiting for the next time tick.
        onVideoTimeChanged(position);
    }

    @Override
    public void onVideoComplete() {
        // Hides every shown entry and empties mShown, so a replay shows them again when time
        // re-enters their spans.
        for (DWInteractiveInfo info : new ArrayList<>(mShown)) {
            mInstance.hideInteractiveComponent(info);
        }
        mShown.clear();
    }

    @Override
    public void onVideoFullScreen() {
        mInstance.showCurrentInteractiveComponent(true);
    }

    @Override
    public void onVideoNormalScreen() {
        mInstance.showCurrentInteractiveComponent(false);
    }

    public void destroy() {
        for (DWInteractiveInfo info : mInfos) {
            mInstance.removeInteractiveComponent(info);
        }
        // Clearing both lists lets a later preRender build the timeline again.
        mInfos.clear();
        mShown.clear();
    }
}
