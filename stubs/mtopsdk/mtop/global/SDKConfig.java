package mtopsdk.mtop.global;

import mtopsdk.security.ISign;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Global settings of the gateway client. Plain stand-in for the security SDK's signer: c() signs
 * with an MD5 digest of the sorted parameters and the app key, which this machine's gateway
 * does not check.
 */
public class SDKConfig {

    private static final SDKConfig INSTANCE = new SDKConfig();

    private final ISign sign = new ISign() {
        @Override
        public String getMtopSignApi4(HashMap<String, String> params, String appKey) {
            StringBuilder sb = new StringBuilder(String.valueOf(appKey));
            if (params != null) {
                for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
                    sb.append('&').append(e.getKey()).append('=').append(e.getValue());
                }
            }
            try {
                byte[] d = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
                StringBuilder hex = new StringBuilder();
                for (byte b : d) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (Exception e) {
                return null;
            }
        }
    };

    public static SDKConfig a() {
        return INSTANCE;
    }

    public static SDKConfig getInstance() {
        return INSTANCE;
    }

    /** The signer. */
    public ISign c() {
        return sign;
    }
}
