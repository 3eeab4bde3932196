package android.taobao.windvane.cache;

import java.util.Locale;

/** Turns a file suffix into the short type code kept in the cache index, and a code into its MIME type. */
public class FileInfoParser {

    private static final String[][] TYPES = {
            {"html", "text/html"}, {"htm", "text/html"}, {"js", "application/x-javascript"},
            {"css", "text/css"}, {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"},
            {"gif", "image/gif"}, {"json", "application/json"}};

    public static String getTypeCode(String suffix) {
        if (suffix == null) {
            return null;
        }
        String s = suffix.toLowerCase(Locale.US);
        for (String[] t : TYPES) {
            if (t[0].equals(s)) {
                return t[0];
            }
        }
        return null;
    }

    public static String getMimeType(String code) {
        for (String[] t : TYPES) {
            if (t[0].equals(code)) {
                return t[1];
            }
        }
        return "application/octet-stream";
    }
}
