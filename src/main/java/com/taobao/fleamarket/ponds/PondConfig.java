package com.taobao.fleamarket.ponds;

/**
 * Reads the pond screen's stored track values (the current topic tab's name) kept in
 * PondTrackAids.
 */
public class PondConfig {

    private static final PondConfig INSTANCE = new PondConfig();

    public static PondConfig getInstance() {
        return INSTANCE;
    }

    public String getValue(String key) {
        return PondTrackAids.getInstance().getTrackInfo(key);
    }
}
