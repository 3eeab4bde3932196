/*
 * Base class for app-side hooks that shape the connection, with a default for every hook: null, an
 * empty or fixed map, "/reg", or the "lwp.vhost" metadata. Bootstrap builds a subclass by
 * reflection through the Context constructor, or takes one directly. vipServerUri joins
 * Config.VIP_URI with the SDK version, the vhost, the encoded uid and vipParams. Token and device
 * callbacks come from the two implemented listener interfaces.
 */
package com.selrovel.protocol.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.http.DNS;
import com.selrovel.protocol.util.AndroidUtils;
import com.selrovel.protocol.util.LWTlsUtil;
import com.selrovel.protocol.util.StringUtils;

import java.net.URI;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class Extension implements TokenListener, DeviceListener {

    private Context context;

    /**
     * Leaves context null; the default vhost() reads metadata through context and would throw, so
     * ExtensionWrap, which uses this constructor, overrides vhost().
     */
    public Extension() {

    }

    public Extension(Context context) {
        this.context = context;
    }

    public URI vipServerUri() {
        // Builds "key=value&" pairs from vipParams and drops any "uid" key, in any case, because
        // uid has its own slot. For example, params {a=1} with uid "u 1" end in "uid=u+1&a=1&".
        // Values are not encoded, and if encoding fails the raw uid is used.
        StringBuilder extension = new StringBuilder();
        if (vipParams() != null && !vipParams().isEmpty()) {
            for (Map.Entry<String, String> entry : vipParams().entrySet()) {
                if (!"uid".equalsIgnoreCase(entry.getKey())) {
                    extension.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
                }
            }
        }

        String uid = AndroidUtils.getUid();
        if (StringUtils.isNotEmpty(uid)) {
            try {
                uid = URLEncoder.encode(uid, "UTF-8");
            } catch (Exception e) {}
        }

        return URI.create(String.format(Config.VIP_URI, Config.SDK_VERSION, vhost() == null ? "" : vhost(), uid, extension.toString()));
    }

    /**
     * Extra query parameters for vipServerUri; empty by default.
     */
    protected Map<String,String> vipParams() {
        return Collections.emptyMap();
    }

    public URI fixedServerURI() {
        return null;
    }

    public URI defaultServerURI() {
    	return null;
    }

    @Override
    public String authUri() {
        return "/reg";
    }

    public Map<String, String> authHeaders() {
        return Collections.emptyMap();
    }

    public String vhost() {
        return getMetaData("lwp.vhost");
    }

    @Override
    public String token() {
        return null;
    }

    @Override
    public String appSecret() {
        return null;
    }

    @Override
    public void deviceAuthResult(DeviceAuthResult result) {

    }

    /**
     * By default returns the shared LWTlsUtil.sniPubKeys map itself.
     */
    public Map<String, byte[]> pubkeys() {
        return LWTlsUtil.sniPubKeys;
    }

    public Map<String, String> cacheHeaders() {
        return null;
    }

    public DNS getDNSForHttp() {
        return null;
    }

    /**
     * Returns null when the package is not found or the app has no metadata bundle.
     */
    private String getMetaData(String name) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            return bundle == null ? null : bundle.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /***
     * 返回不需要ACK的RPC请求
     * Map<业务ID,超时(ms)>
     */
    public Map<String, Integer> noAckRpcUri() {
        // A new map is built on each call, so callers may change it without affecting later calls.
        Map<String, Integer> noAckUriMapping = new HashMap<String, Integer>();
        noAckUriMapping.put("/r/Typing/send", 1);
        return noAckUriMapping;
    }

    /**
     * 返回不需要ACK的推送URI
     */
    public Map<Integer, String> noAckPushUri() {
        // Likewise a new map on each call; it maps key 2 to "/s/typing".
        Map<Integer, String> noAckPushMapping = new HashMap<Integer, String>();
        noAckPushMapping.put(2, "/s/typing");
        return noAckPushMapping;
    }
}
