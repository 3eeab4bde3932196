/*
 * Process-wide client details: a singleton whose fields callers fill in, and of which each new
 * RemoteContext takes a copy. The time is fetched lazily from Sync on the first read and then
 * cached.
 */
package com.taobao.android.remoteobject.core;

import com.taobao.android.remoteobject.sync.Sync;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ClientInfo {

    private static ClientInfo clientInfo = new ClientInfo();

    private long              time;

    private String            deviceId;

    private String            imei;

    private String            imsi;

    private String            ip;

    private String            ttid;

    private ClientInfo() {
    }

    public static ClientInfo getInstance() {
        return clientInfo;
    }

    public long getTime() {
        // Zero marks the time as not yet fetched, so if Sync returns 0 the lookup repeats on every
        // call.
        if (time == 0) {
            time = Sync.getInstance().getDate();
        }
        return time;
    }

    public String timeForString() {
        // A 24-hour pattern of year-month-day followed by hour:minute:second.
        return timeForStringWithFormat("yyyy-MM-dd HH:mm:ss");
    }

    public String timeForStringWithFormat(String format) {
        // A new formatter is made per call, in the default time zone and locale, so no formatter
        // is shared between threads.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        return formatter.format(new Date(getTime()));
    }

    public ClientInfo copy() {
        // Only imei, imsi, ttid and ip are carried over; the copy's deviceId is null and its time
        // is fetched afresh on its first getTime.
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setImei(getImei());
        clientInfo.setImsi(getImsi());
        clientInfo.setTtid(getTtid());
        clientInfo.setIp(getIp());
        return clientInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    public String getIp() {
        return ip;
    }

    public String getTtid() {
        return ttid;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setTtid(String ttid) {
        this.ttid = ttid;
    }

}
