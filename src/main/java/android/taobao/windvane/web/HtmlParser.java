package android.taobao.windvane.web;

import android.taobao.windvane.util.TaoLog;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * parser html get res url.
 */
public class HtmlParser {
    // quoted urls starting with "http" or "/" that contain ".js" or ".css"
    private static Pattern PATTERN_RES = Pattern.compile("\"(http|\\/)([^\\s|^\\>|^\"])*?(\\.js|\\.css)([^\"])*?\"");

    /**
     * get css and js url List
     *
     * @return css and js urls, or null if none found
     */
    public static String[] filterRes(String str) {
        ArrayList<String> resObjList = new ArrayList<String>();
        Matcher matcher = PATTERN_RES.matcher(str);
        // Matches are kept in page order and duplicates are not removed.
        while (matcher.find()) {
            String url = matcher.group();
            // Drops the opening and closing quote the pattern always matches, then trims; "\"
            // /a.js \"" becomes "/a.js".
            url = new String(url.substring(1, url.length() - 1).trim());
            resObjList.add(url);
            TaoLog.d("HtmlParser", "css and js:" + url);
        }
        // An empty result is returned as null, not as an empty array.
        if (resObjList.size() == 0)
            return null;
        String[] retObjList = new String[resObjList.size()];
        return resObjList.toArray(retObjList);
    }
}
