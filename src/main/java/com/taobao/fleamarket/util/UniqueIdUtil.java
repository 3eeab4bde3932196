package com.taobao.fleamarket.util;

import java.util.UUID;

/**
 * Names for new files that no other file has.
 */
public class UniqueIdUtil {

    public static String getUniqueId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static String newId() {
        return getUniqueId();
    }
}
