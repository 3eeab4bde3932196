package com.taobao.fleamarket.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The "ct" values that avatar urls carry so that caches refetch them: the user's own avatar once
 * per run of the app (it may have just been changed), other users' avatars once a day.
 */
public class AvatarParams {

    private static final AvatarParams INSTANCE = new AvatarParams();

    private final String selfAvatarCt = String.valueOf(System.currentTimeMillis());

    public static AvatarParams getInstance() {
        return INSTANCE;
    }

    public String getSelfAvatarCt() {
        return selfAvatarCt;
    }

    public String getOtherAvatarCt() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
