package com.taobao.fleamarket.util;

/**
 * The parts of an uploaded picture's url, e.g. "http://img/a/TB1abc.jpg": its file id ("TB1abc")
 * and its suffix ("jpg").
 */
public class PicUrlUtil {

    private static String fileName(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static String getTfsId(String url) {
        String name = fileName(url);
        int dot = name.indexOf('.');
        return dot >= 0 ? name.substring(0, dot) : name;
    }

    public static String getSuffix(String url) {
        String name = fileName(url);
        int dot = name.lastIndexOf('.');
        return dot >= 0 ? name.substring(dot + 1) : "";
    }
}
