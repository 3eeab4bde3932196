// Stand-in for the video ad SDK: its settings' values.
package com.youdu.constant;

public class SDKConstant {
    public enum AutoPlaySetting {
        AUTO_PLAY_3G_4G_WIFI, AUTO_PLAY_ONLY_WIFI, AUTO_PLAY_NEVER
    }
}
