package com.taobao.fleamarket.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The "ct" values that avatar urls carry so that caches refetch them: the user's own avatar each
 * time it changes (the app clears its own avatar suffix then), other users' avatars once a day.
 */
public class AvatarParams {

    private static final AvatarParams INSTANCE = new AvatarParams();

    public static AvatarParams getInstance() {
        return INSTANCE;
    }

    public String getSelfAvatarCt() {
        return ApplicationUtil.getFishApplicationInfo().getOwnAvarerSuffx();
    }

    public String getOtherAvatarCt() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
