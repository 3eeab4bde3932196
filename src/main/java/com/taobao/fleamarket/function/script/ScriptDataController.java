/*
 * One instance per process shares a url-keyed map of cards between init, which fills it from the
 * files, and the loader threads, which add to it. A cached card is answered straight away. A miss
 * starts a thread that fetches the JSON, adds the url to it, stores it in the map, and writes it
 * to a file named by the url's MD5; the result is then posted through a main-looper Handler. Cards
 * from earlier runs are used only once init has run.
 */
package com.taobao.fleamarket.function.script;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.fleamarket.function.script.data.ScriptBean;
import com.taobao.fleamarket.util.MD5Util;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads the scripted cards (a layout and its script, as JSON {"xml", "script"} at a url) and keeps
 * them on the device under files/script/, so that a card shows without waiting for the network.
 * init() reads what earlier runs stored; loadScript answers from that or fetches the url.
 */
public class ScriptDataController {

    /**
     * Each load ends in exactly one of these two calls. code is the HTTP status as text or
     * "NETWORK_ERROR".
     */
    public interface DataModelCallBack {
        void onSuccess(ScriptBean data);

        void onError(String code, String msg);
    }

    private static ScriptDataController instance;

    private final File dir;
    /**
     * Loader threads write this map while callers read it, which is why it is a ConcurrentHashMap.
     */
    private final Map<String, ScriptBean> scripts = new ConcurrentHashMap<String, ScriptBean>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private ScriptDataController(Context context) {
        dir = new File(context.getFilesDir(), "script");
    }

    public static synchronized ScriptDataController getInstance(Context context) {
        if (instance == null) {
            // Only the first call's context is used, and only to find its files dir; later calls
            // get the same instance whatever context they pass.
            instance = new ScriptDataController(context.getApplicationContext());
        }
        return instance;
    }

    /** Reads the cards stored by earlier runs. */
    public void init() {
        // listFiles gives null when the directory doesn't exist yet, as before the first fetch, or
        // can't be read.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            try {
                ScriptBean bean = parse(new JSONObject(new String(read(new FileInputStream(file)), "UTF-8")));
                // The key comes from the url stored inside the JSON, since a file named by hash
                // can't give the url back.
                if (bean.url != null) {
                    scripts.put(bean.url, bean);
                }
            } catch (Exception e) {
                // A file that can't be read or parsed is deleted, so it isn't tried again on a
                // later run.
                file.delete();
            }
        }
    }

    /** Answers on the main thread, from the stored card or else from the url (which is then stored). */
    public void loadScript(final String url, final DataModelCallBack callBack) {
        // A stored card is returned at once on the caller's thread, without contacting the url
        // again.
        ScriptBean bean = scripts.get(url);
        if (bean != null) {
            callBack.onSuccess(bean);
            return;
        }
        // Each miss starts its own thread, so two loads of the same url at once both fetch, and
        // the later put replaces the earlier one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    final int code = connection.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        answer(callBack, null, String.valueOf(code), connection.getResponseMessage());
                        connection.disconnect();
                        return;
                    }
                    JSONObject json = new JSONObject(new String(read(connection.getInputStream()), "UTF-8"));
                    // The url is added before parsing and writing, so the stored file carries its
                    // own key for init.
                    json.put("url", url);
                    ScriptBean loaded = parse(json);
                    scripts.put(url, loaded);
                    dir.mkdirs();
                    // The same url always maps to the same file name, so a later fetch overwrites
                    // the file.
                    FileOutputStream out = new FileOutputStream(new File(dir, MD5Util.getMD5(url)));
                    try {
                        out.write(json.toString().getBytes("UTF-8"));
                    } finally {
                        out.close();
                    }
                    answer(callBack, loaded, null, null);
                } catch (Exception e) {
                    // Any failure here, whether a bad url, IO, JSON or the file write, is reported
                    // as NETWORK_ERROR, even when the card was already put in the map.
                    answer(callBack, null, "NETWORK_ERROR", String.valueOf(e.getMessage()));
                }
            }
        }, "script-load").start();
    }

    private void answer(final DataModelCallBack callBack, final ScriptBean bean, final String code, final String msg) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (bean != null) {
                    callBack.onSuccess(bean);
                } else {
                    callBack.onError(code, msg);
                }
            }
        });
    }

    private static ScriptBean parse(JSONObject json) {
        ScriptBean bean = new ScriptBean();
        // A missing field stays null; init skips beans that have no url.
        bean.url = json.optString("url", null);
        bean.xml = json.optString("xml", null);
        bean.script = json.optString("script", null);
        return bean;
    }

    private static byte[] read(InputStream in) throws java.io.IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            // The stream is closed in every case, including the FileInputStream that init opens.
            in.close();
        }
    }
}
