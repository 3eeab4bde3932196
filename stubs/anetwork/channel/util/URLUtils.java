package anetwork.channel.util;

/** URL checks of the network SDK. */
public final class URLUtils {

    private URLUtils() {
    }

    public static boolean isHttpsUrl(String url) {
        return url != null && url.regionMatches(true, 0, "https:", 0, 6);
    }

    public static boolean isHttps(String url) {
        return isHttpsUrl(url);
    }
}
