// Stand-in for the video ad SDK: the auto-play setting (kept in memory).
package com.youdu.core;

import com.youdu.constant.SDKConstant;

public class XAdContextParameters {
    private static SDKConstant.AutoPlaySetting currentSetting = SDKConstant.AutoPlaySetting.AUTO_PLAY_ONLY_WIFI;

    public static void setCurrentSetting(SDKConstant.AutoPlaySetting setting) {
        currentSetting = setting;
    }

    public static SDKConstant.AutoPlaySetting getCurrentSetting() {
        return currentSetting;
    }
}
