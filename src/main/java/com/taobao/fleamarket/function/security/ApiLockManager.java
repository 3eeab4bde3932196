package com.taobao.fleamarket.function.security;

/**
 * Whether the server has locked the user's requests until the verification page is passed; the
 * page sets it while it shows.
 */
public class ApiLockManager {

    private static final ApiLockManager INSTANCE = new ApiLockManager();

    private volatile boolean locked;

    public static ApiLockManager getInstance() {
        return INSTANCE;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }
}
