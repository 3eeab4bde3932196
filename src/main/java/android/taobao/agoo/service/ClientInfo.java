/*
 * Holds one registered app's state as a plain bean that can be serialized and cloned. Java
 * serialization writes every field but msgCenter. Because msgCenter is transient, a record that is
 * read back has no message center until setMsgCenter is called, and until then destroy does
 * nothing.
 */
package android.taobao.agoo.service;

import android.taobao.push.MsgCenter;

import java.io.Serializable;
import java.util.HashMap;

/**
 * One app registered with the push service: its package, app key and version, settings, device id,
 * the bound user's token, the receive mode and its message center. Saved (without the message
 * center) so the registrations survive a restart.
 */
public class ClientInfo implements Serializable, Cloneable {

    private String packagePath;
    private String appKey;
    private String appVersion;
    private String ttId;
    private String deviceID;
    private String token;
    private boolean deviceManager;
    private boolean register;
    private int mode;
    private int lastMode;
    /**
     * Setting keys and values; clone shares this same map between the copy and the original.
     */
    private HashMap<String, String> config;
    /**
     * Transient: not serialized, so it is null after deserialization.
     */
    private transient MsgCenter msgCenter;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy. Strings and primitives are copied as values, but
        // config and msgCenter refer to the same objects in both copies, so changing the copy's
        // map also changes the original's.
        return super.clone();
    }

    /**
     * Stops the message center of this app.
     */
    public void destroy() {
        // Null when no message center was set or the record was just deserialized; then there is
        // nothing to stop.
        if (msgCenter != null) {
            msgCenter.stopReceiveMsg();
        }
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getTtId() {
        return ttId;
    }

    public void setTtId(String ttId) {
        this.ttId = ttId;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isDeviceManager() {
        return deviceManager;
    }

    public void setDeviceManager(boolean deviceManager) {
        this.deviceManager = deviceManager;
    }

    public boolean isRegister() {
        return register;
    }

    public void setRegister(boolean register) {
        this.register = register;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getLastMode() {
        return lastMode;
    }

    public void setLastMode(int lastMode) {
        this.lastMode = lastMode;
    }

    public HashMap<String, String> getConfig() {
        return config;
    }

    public void setConfig(HashMap<String, String> config) {
        this.config = config;
    }

    public MsgCenter getMsgCenter() {
        return msgCenter;
    }

    public void setMsgCenter(MsgCenter msgCenter) {
        this.msgCenter = msgCenter;
    }
}
