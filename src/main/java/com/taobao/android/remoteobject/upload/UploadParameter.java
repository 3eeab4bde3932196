/*
 * Holds the settings for one file upload: file path and name, bizCode, user nick, app key, network
 * state and login need. Device ID and ttid are read from ClientInfo when each instance is created.
 * Later ClientInfo changes therefore don't reach existing objects unless the setters are used.
 */
package com.taobao.android.remoteobject.upload;

import com.taobao.android.remoteobject.core.ClientInfo;

import java.util.Map;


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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getBizCode() {
        return bizCode;
    }

    public void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getUserNick() {
        return userNick;
    }

    public void setUserNick(String userNick) {
        this.userNick = userNick;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public NetworkType getNetworkType() {
        return networkType;
    }

    /**
     * Defaults to WIFI. A null passed here is stored as-is.
     */
    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Replaces the ClientInfo device ID captured at construction.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTtid() {
        return ttid;
    }

    /**
     * Replaces the ClientInfo ttid captured at construction.
     */
    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

    public boolean isNeedLogin() {
        return needLogin;
    }

    public static enum NetworkType {

        /**
         * Each constant carries a label read through getType: WWAN yields "2G/3G", while NONE and
         * WIFI yield their own names.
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
