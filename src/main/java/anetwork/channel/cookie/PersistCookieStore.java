/*
 * Keeps HTTP cookies in memory, keyed by domain, name and path, and writes every change through to
 * a private preferences file so they outlast the process. The constructor rebuilds the map by
 * parsing each stored entry back into a cookie. add and remove update both the map and the
 * preferences, and get drops expired cookies from both as it scans. All public methods are
 * synchronized on the store.
 */
package anetwork.channel.cookie;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cookie store kept in the app's preferences: cookies by domain, name and path, expired ones
 * dropped when read. Session cookies are kept too, until the app's data is cleared.
 */
class PersistCookieStore implements CookieStore {
    private static final String PREFS = "anet_cookies";

    private final SharedPreferences preferences;
    private final Map<String, HttpCookie> cookies = new LinkedHashMap<String, HttpCookie>();

    PersistCookieStore(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        for (Map.Entry<String, ?> entry : preferences.getAll().entrySet()) {
            try {
                // The stored text is the attribute form written by encode, ending in Version=1,
                // and the set-cookie2: prefix makes HttpCookie.parse read it that way. A cookie
                // stored without Max-Age comes back with the default -1, so a session cookie stays
                // a session cookie.
                for (HttpCookie cookie : HttpCookie.parse("set-cookie2:" + entry.getValue())) {
                    cookies.put(entry.getKey(), cookie);
                }
            } catch (IllegalArgumentException e) {
                preferences.edit().remove(entry.getKey()).apply();
            }
        }
    }

    private static String key(HttpCookie cookie) {
        return cookie.getDomain() + "|" + cookie.getName() + "|" + cookie.getPath();
    }

    private static String encode(HttpCookie cookie) {
        StringBuilder s = new StringBuilder(cookie.getName()).append("=\"").append(cookie.getValue()).append('"');
        if (cookie.getDomain() != null) s.append(";Domain=").append(cookie.getDomain());
        if (cookie.getPath() != null) s.append(";Path=").append(cookie.getPath());
        if (cookie.getMaxAge() >= 0) s.append(";Max-Age=").append(cookie.getMaxAge());
        if (cookie.getSecure()) s.append(";Secure");
        return s.append(";Version=1").toString();
    }

    @Override
    public synchronized void add(URI uri, HttpCookie cookie) {
        if (cookie.getDomain() == null && uri != null) {
            cookie.setDomain(uri.getHost());
        }
        if (cookie.getPath() == null) {
            cookie.setPath("/");
        }
        String key = key(cookie);
        // Max-Age 0 asks for deletion, so the cookie with the same key leaves both the map and the
        // preferences.
        if (cookie.getMaxAge() == 0) {
            cookies.remove(key);
            preferences.edit().remove(key).apply();
        } else {
            cookies.put(key, cookie);
            preferences.edit().putString(key, encode(cookie)).apply();
        }
    }

    @Override
    public synchronized List<HttpCookie> get(URI uri) {
        List<HttpCookie> result = new ArrayList<HttpCookie>();
        String host = uri.getHost();
        String path = uri.getPath() == null || uri.getPath().length() == 0 ? "/" : uri.getPath();
        for (Iterator<Map.Entry<String, HttpCookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, HttpCookie> entry = it.next();
            HttpCookie cookie = entry.getValue();
            if (cookie.hasExpired()) {
                it.remove();
                preferences.edit().remove(entry.getKey()).apply();
            } else if (host != null && HttpCookie.domainMatches(cookie.getDomain(), host)
                    && path.startsWith(cookie.getPath()) && (!cookie.getSecure() || "https".equals(uri.getScheme()))) {
                // A cookie is returned only when the host domain-matches it and the request path
                // starts with the cookie's path (for example, /a/b under /a). A secure cookie also
                // needs https. A uri without a host matches nothing.
                result.add(cookie);
            }
        }
        return result;
    }

    @Override
    public synchronized List<HttpCookie> getCookies() {
        return new ArrayList<HttpCookie>(cookies.values());
    }

    @Override
    public synchronized List<URI> getURIs() {
        List<URI> uris = new ArrayList<URI>();
        for (HttpCookie cookie : cookies.values()) {
            uris.add(URI.create("http://" + cookie.getDomain() + cookie.getPath()));
        }
        return uris;
    }

    @Override
    public synchronized boolean remove(URI uri, HttpCookie cookie) {
        String key = key(cookie);
        // The uri is ignored: the cookie's domain, name and path alone pick the entry. The result
        // is true only if it was in memory.
        preferences.edit().remove(key).apply();
        return cookies.remove(key) != null;
    }

    @Override
    public synchronized boolean removeAll() {
        boolean had = !cookies.isEmpty();
        cookies.clear();
        // Clears every entry of the preferences file, not just the keys present in the map.
        preferences.edit().clear().apply();
        return had;
    }
}
