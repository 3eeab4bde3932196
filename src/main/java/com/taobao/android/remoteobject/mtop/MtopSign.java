/*
 * Builds a request signature by joining fields with "&" in a fixed order and returning the MD5 hex
 * of the joined string. The order is the ecode (only when the info asks for it), the secret key,
 * the MD5 of the app key, the api, the version, imei, imsi, the MD5 of the payload and the time
 * divided by 1000. Both keys come from setters, so they must be set before sign is called, or they
 * sign as empty strings.
 */
package com.taobao.android.remoteobject.mtop;

import com.taobao.android.remoteobject.core.ClientInfo;
import com.taobao.android.remoteobject.core.RemoteCallback;
import com.taobao.android.remoteobject.core.RemoteContext;
import com.taobao.android.remoteobject.core.Sign;
import com.taobao.android.remoteobject.util.DigestUtil;

public class MtopSign<P, C extends RemoteCallback> implements Sign<String, MtopInfo, P, C> {

    /**
     * Put after every field except the last, so the string has one separator fewer than it has
     * fields.
     */
    private static final String SEPARATOR = "&";

    private String appKey;
    
    private String appSecretKey;
    
    @Override
    public String sign(RemoteContext<MtopInfo, P, C> context, String data) {
        ClientInfo clientInfo = context.getClientInfo();
        MtopInfo mtopInfo = context.getInfo();
        StringBuilder stringBuilder = new StringBuilder();

        // Adds the ecode field only when needed, so signatures with and without it differ in field
        // count as well as content.
        if (mtopInfo.isNeedEcode()) {
            stringBuilder.append(safeConvertString(mtopInfo.getEcode()));
            stringBuilder.append(SEPARATOR);
        }

        stringBuilder.append(safeConvertString(appSecretKey));
        stringBuilder.append(SEPARATOR);

        // The app key is hashed before it is joined, while the secret key above is joined as is.
        stringBuilder.append(DigestUtil.md5Hex(safeConvertString(appKey)));
        stringBuilder.append(SEPARATOR);

        stringBuilder.append(safeConvertString(mtopInfo.getApi()));
        stringBuilder.append(SEPARATOR);

        stringBuilder.append(safeConvertString(mtopInfo.getVersion()));
        stringBuilder.append(SEPARATOR);

        stringBuilder.append(safeConvertString(clientInfo.getImei()));
        stringBuilder.append(SEPARATOR);

        stringBuilder.append(safeConvertString(clientInfo.getImsi()));
        stringBuilder.append(SEPARATOR);

        stringBuilder.append(DigestUtil.md5Hex(safeConvertString(data))); // 数据摘要

        stringBuilder.append(SEPARATOR);

        // Integer division drops the last three digits, e.g. 12345 becomes "12", so calls within
        // the same thousand sign alike.
        stringBuilder.append(safeConvertString(String.valueOf(clientInfo.getTime() / 1000L))); // 请求时间戳

        // The whole joined string is hashed once more, so the result is always a 32-character hex
        // digest, whatever the field lengths.
        return DigestUtil.md5Hex(stringBuilder.toString());
    }

    /**
     * Maps null to an empty string, so a missing field still leaves its separator and the
     * positions of later fields stay fixed.
     */
    private static String safeConvertString(String string) {
        return string == null ? "" : string;
    }

    /**
     * @return the appKey
     */
    public String getAppKey() {
        return appKey;
    }

    /**
     * @param appKey the appKey to set
     */
    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * @param appSecretKey the appSecretKey to set
     */
    public void setAppSecretKey(String appSecretKey) {
        this.appSecretKey = appSecretKey;
    }

    
    
}
