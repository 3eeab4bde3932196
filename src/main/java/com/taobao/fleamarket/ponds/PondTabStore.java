package com.taobao.fleamarket.ponds;

/**
 * Reads the pond screen's stored track values (the current topic tab's name) kept in
 * PondTrackAids.
 */
public class PondTabStore {

    private static final PondTabStore INSTANCE = new PondTabStore();

    public static PondTabStore getInstance() {
        return INSTANCE;
    }

    public String get(String key) {
        return PondTrackAids.getInstance().getTrackInfo(key);
    }
}
