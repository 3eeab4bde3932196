/*
 * Keeps pending missions in a concurrent map through one lazily created shared manager. Callers
 * add missions, look one up by type, and drop them on completion or clear them all; the second set
 * of names only delegates to the first.
 */
package com.taobao.fleamarket.datamanage.mission;

import com.taobao.fleamarket.bean.Mission;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MissionManager {

    /**
     * Keys come from id and type, so adding a mission with the same id and type replaces the
     * earlier one.
     */
    private Map<String, Mission> missionQueue = new ConcurrentHashMap<String, Mission>();

    private static MissionManager mMissionManager;

    public static MissionManager getMissionManager() {
        if (mMissionManager == null) {
            mMissionManager = new MissionManager();
        }
        return mMissionManager;
    }

    //获取某一个类型的任务
    public Mission getMission(Mission.MissionType type) {
        Iterator<Map.Entry<String, Mission>> iterator = missionQueue.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Mission> next = iterator.next();
            // Returns the first matching mission whose guide is not the string "false"; with
            // several matches, which is first depends on map iteration order, and none gives null.
            if (type.equals(next.getValue().getMissionType())) {
                if ("false".equals(next.getValue().getGuide())) {//不是引导任务的话，跳过
                    continue;
                }
                return next.getValue();
            }
        }
        return null;
    }

    //添加一个任务
    public void add(Mission mission) {
        String missionKey = generatorMissionKey(mission);
        missionQueue.put(missionKey, mission);
    }

    //完成一个任务
    public void complete(Mission mission) {
        String missionKey = generatorMissionKey(mission);
        // Removal rebuilds the key, so only id and type must match.
        missionQueue.remove(missionKey);
    }

    //生成任务的key
    private String generatorMissionKey(Mission mission) {
        // For example, id 7 with type T gives key "7_T".
        return mission.getId() + "_" + mission.getMissionType();
    }

    public void clear() {
        missionQueue.clear();
    }

    // The same manager and operations under the names that other callers use.
    public static MissionManager getInstance() {
        return getMissionManager();
    }

    public void addMission(Mission mission) {
        add(mission);
    }

    public void completeMission(Mission mission) {
        complete(mission);
    }

    public void removeMission(Mission mission) {
        complete(mission);
    }

    public void reset() {
        clear();
    }
}
