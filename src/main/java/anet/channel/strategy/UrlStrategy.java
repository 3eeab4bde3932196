package anet.channel.strategy;

/**
 * Puts urls in the form the network layer sends: a url without a scheme gets "http:".
 */
public class UrlStrategy {
    private static final UrlStrategy INSTANCE = new UrlStrategy();

    public static UrlStrategy getInstance() {
        return INSTANCE;
    }

    public String formalizeUrl(String url) {
        if (url == null) {
            return null;
        }
        if (url.startsWith("//")) {
            return "http:" + url;
        }
        return url;
    }
}
