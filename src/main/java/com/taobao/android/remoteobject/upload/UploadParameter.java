package com.taobao.android.remoteobject.upload;

import com.taobao.android.remoteobject.core.ClientInfo;

import java.util.Map;

import lombok.Data;

/**
 * deviceId and ttid are read from ClientInfo when this object is constructed. Later changes there
 * only apply through the setters.
 */
@Data
public class UploadParameter {

    /**
     * 文件的路径
     */
    private String filePath;

    /**
     * 文件名称
     */
    private String fileName;

    /**
     * 文件的使用方
     */
    private String bizCode;

    /**
     * 上传用户的昵称
     */
    private String userNick;

    /**
     * 上传客户端使用的AppKey
     */
    private String appKey;

    /**
     * 文件上传时的网络状态
     * 可以选 NONE，WWAN，WIFI； 默认是 WIFI
     */
    private NetworkType networkType = NetworkType.WIFI;

    /**
     * 传输的私有数据
     */
    private Map privateData;

    /**
     * 设备ID（deviceId）。默认参数，可以不需要填。
     */
    private String deviceId = ClientInfo.getInstance().getDeviceId();

    /**
     * 淘宝ttid。默认参数（ttid），可以不需要填。
     */
    private String ttid = ClientInfo.getInstance().getTtid();

    /**
     * 需要mtop登录校验。默认是true。
     */
    private boolean needLogin = true;

    public static enum NetworkType {

        /**
         * getType returns the constructor argument, and for WWAN this is "2G/3G", which differs
         * from the constant name.
         */
        NONE("NONE"), WWAN("2G/3G"), WIFI("WIFI");

        private String type;
        private NetworkType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
