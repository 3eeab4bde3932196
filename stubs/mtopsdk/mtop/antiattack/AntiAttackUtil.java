package mtopsdk.mtop.antiattack;

import mtopsdk.mtop.util.Result;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/** Fetches a check-code image and sends the user's answer to the challenge's check path. */
public final class AntiAttackUtil {

    private static volatile boolean loaded;

    private AntiAttackUtil() {
    }

    public static Result<byte[]> parseCheckCodeImageData(String imageUrl) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(imageUrl).openConnection();
            try {
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return new Result<byte[]>(false, "HTTP_" + conn.getResponseCode(), "image not served");
                }
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                loaded = true;
                return new Result<byte[]>(out.toByteArray());
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return new Result<byte[]>(false, "NETWORK_ERROR", String.valueOf(e.getMessage()));
        }
    }

    /** True when the check path accepts the code (HTTP 200). */
    public static Result<Boolean> parseCheckCodeValidateResult(String code, CheckCodeDO checkCode) {
        if (checkCode == null || checkCode.checkPath == null) {
            return new Result<Boolean>(false, "NO_CHECK_PATH", "no check path");
        }
        try {
            String sep = checkCode.checkPath.contains("?") ? "&" : "?";
            String url = checkCode.checkPath + sep + "code=" + URLEncoder.encode(String.valueOf(code), "UTF-8")
                    + (checkCode.key == null ? "" : "&key=" + URLEncoder.encode(checkCode.key, "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                return new Result<Boolean>(conn.getResponseCode() == HttpURLConnection.HTTP_OK);
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return new Result<Boolean>(false, "NETWORK_ERROR", String.valueOf(e.getMessage()));
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }

    public static void removeLoadedFlag() {
        loaded = false;
    }
}
