package com.taobao.android.remoteobject.mtop;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.MtopSetting;

/**
 * The gateway environments. The address of each is the gateway's base address for its mode (a
 * setting, see {@link MtopSetting}; this machine unless set otherwise) followed by the path of
 * the gateway's api entry.
 */
public enum MtopEnv {
    Release(EnvModeEnum.ONLINE, "rest/api3.do"),
    PreRelease(EnvModeEnum.PREPARE, "rest/api3.do"),
    Daily(EnvModeEnum.TEST, "rest/api3.do");

    private final EnvModeEnum mode;
    private final String path;

    private MtopEnv(EnvModeEnum mode, String path) {
        this.mode = mode;
        this.path = path;
    }

    public String getHost() {
        return MtopSetting.getGatewayUrl(mode) + path;
    }
}
