/*
 * Supplies the SSO remote request with client identity values, each looked up afresh on every call
 * from the data provider or ClientIdentity singleton.
 */
package com.ali.user.mobile.login.sso;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.device.ClientIdentity;
import com.ali.user.mobile.device.PhoneInfo;
import com.taobao.android.ssologinwrapper.remote.ISsoRemoteRequestParam;

public class SsoRequestParam implements ISsoRemoteRequestParam {

    @Override
    public String getTtid() {
        return DataProviderHolder.getDataProvider().getTTID();
    }

    @Override
    public String getImsi() {
        // IMSI and IMEI come from PhoneInfo static accessors rather than the data provider.
        return PhoneInfo.getImsi();
    }

    @Override
    public String getImei() {
        return PhoneInfo.getImei();
    }

    @Override
    public String getDeviceId() {
        return DataProviderHolder.getDataProvider().getDeviceId();
    }

    @Override
    public String getAppKey() {
        return DataProviderHolder.getDataProvider().getAppkey();
    }

    @Override
    public String getApdid() {
        return ClientIdentity.getInstance().getApdid();
    }

    // Current time in seconds since the epoch
    @Override
    public String getServerTime() {
        // Read from the local device clock; integer division drops the remainder, so 12,345,678 ms
        // yields "12345".
        return (System.currentTimeMillis() / 1000) + "";
    }

    @Override
    public String getUmidToken() {
        return ClientIdentity.getInstance().getUmid();
    }


}
