// The server's settings desk: each user's message push flags, the app's upgrade packages and the
// app's remote configuration.
// - com.taobao.idle.message.push.flags answers the caller's flags as {"success", "result": {"commentFlag",
//   "chatFlag"}} (both on until the user turns one off); ...push.open / ...push.close turn one on or off
//   (pushType 2 the comment flag, 3 the chat flag) and answer {"success", "result"}.
// - mtop.taobao.wireless.wop.release.package (the release call, not the app's) keeps a package: its
//   version, httpUrl, updateMsg and, when given, itemUrl, preUpgrade and mustUpgrade.
//   mtop.taobao.wireless.wop.check.upgrade.package answers the newest kept package when it is newer than
//   the version the app sends (its x-app-ver header), as the app's check-update data reads it; its itemUrl, which
//   the app downloads, is the package's httpUrl when it was released without one.
// - com.taobao.idle.get.config answers the kept config's values (rows of kind "config", later ones
//   overriding earlier ones; the example values come from seed.json).
// - com.taobao.idle.share.short.url (asked before each share, e.g. 告诉朋友 in settings) answers the link
//   that the share names (its link, else its url) as its shareShortUrl: the gateway shortens nothing.
// - com.taobao.idle.host.authorize (the scanner's lists) answers the hosts that a scanned link opens at once
//   (whitelist), those it never opens (blacklist) and the schemes it never opens (schemeBlacklist), from the
//   kept rows of kind "hosts" (none: empty lists, so the scanner asks before it opens a link).
// - mtop.taobao.wireless.wop.switch.match answers the same config values as the app's remote switches, as its switch
//   classes read them ({"version", "result": [{"switchItems": [{"itemName", "itemValue"}]}]}); each answer of the
//   gateway names their version in its header MTOP-X-WopSwitch (switchVersion: "v=0" when none are kept), and the
//   app asks switch.match when that version is not the one it holds.
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class SettingsDesk implements Gateway.Desk {

    private final Gateway gateway;

    SettingsDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (api.startsWith("com.taobao.idle.message.push.")) {
            if (uid == null) {
                return "FAIL_SYS_SESSION_EXPIRED::not signed in";
            }
            List<JSONObject> own = Gateway.ownedBy(gateway.rows("pushflags"), uid);
            JSONObject flags = own.isEmpty() ? null : own.get(0);
            if (flags == null) {
                flags = new JSONObject().put("userId", uid).put("commentFlag", true).put("chatFlag", true);
                gateway.rows("pushflags").add(flags);
            }
            if (api.endsWith(".flags")) {
                data.put("success", true).put("result", new JSONObject().put("commentFlag", flags.getBoolean("commentFlag"))
                        .put("chatFlag", flags.getBoolean("chatFlag")));
                return "SUCCESS::ok";
            }
            String flag = in.optInt("pushType") == 2 ? "commentFlag" : in.optInt("pushType") == 3 ? "chatFlag" : null;
            if (flag == null || !api.endsWith(".open") && !api.endsWith(".close")) {
                return "FAIL_BIZ_PARAM_ERROR::no such push type";
            }
            flags.put(flag, api.endsWith(".open"));
            data.put("success", true).put("result", true);
            return "SUCCESS::ok";
        }
        if (api.equals("mtop.taobao.wireless.wop.release.package")) {
            if (in.optString("version").isEmpty()) {
                return "FAIL_BIZ_PARAM_ERROR::a package names its version";
            }
            gateway.rows("package").add(new JSONObject(in.toString()));
            data.put("version", in.getString("version"));
            return "SUCCESS::ok";
        }
        if (api.equals("mtop.taobao.wireless.wop.check.upgrade.package")) {
            JSONObject newest = null;
            for (JSONObject row : gateway.rows("package")) {
                if (newest == null || compare(row.optString("version"), newest.optString("version")) > 0) {
                    newest = row;
                }
            }
            String running = Gateway.APP_VERSION.get();
            boolean newer = newest != null && compare(newest.optString("version"), running == null ? "" : running) > 0;
            data.put("hasNewVersion", newer);
            if (newer) {
                data.put("newestVersion", newest.getString("version")).put("httpUrl", newest.optString("httpUrl"))
                        .put("itemUrl", newest.optString("itemUrl", newest.optString("httpUrl"))).put("updateMsg", newest.optString("updateMsg"))
                        .put("preUpgrade", newest.optBoolean("preUpgrade")).put("mustUpgrade", newest.optBoolean("mustUpgrade"));
            }
            return "SUCCESS::ok";
        }
        if (api.equals("com.taobao.idle.share.short.url")) {
            data.put("shareShortUrl", in.optString("link").isEmpty() ? in.optString("url") : in.getString("link"));
            return "SUCCESS::ok";
        }
        if (api.equals("com.taobao.idle.host.authorize")) {
            for (String list : new String[]{"whitelist", "blacklist", "schemeBlacklist"}) {
                JSONArray all = new JSONArray();
                for (JSONObject row : gateway.rows("hosts")) {
                    JSONArray some = row.optJSONArray(list);
                    for (int i = 0; some != null && i < some.length(); i++) {
                        all.put(some.get(i));
                    }
                }
                data.put(list, all);
            }
            return "SUCCESS::ok";
        }
        if (api.equals("mtop.taobao.wireless.wop.switch.match")) {
            JSONArray items = new JSONArray();
            for (Map.Entry<String, String> kept : switches(gateway).entrySet()) {
                items.put(new JSONObject().put("itemName", kept.getKey()).put("itemValue", kept.getValue()));
            }
            data.put("version", switchVersion(gateway)).put("result", new JSONArray().put(new JSONObject().put("switchItems", items)));
            return "SUCCESS::ok";
        }
        if (api.equals("com.taobao.idle.get.config")) {
            List<JSONObject> config = gateway.rows("config");
            for (JSONObject row : config) {
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, row.get(key));
                }
            }
            return "SUCCESS::ok";
        }
        return null;
    }

    /** The kept config's values as switches, by name (later rows overriding earlier ones), each as its text. */
    private static TreeMap<String, String> switches(Gateway gateway) {
        TreeMap<String, String> switches = new TreeMap<String, String>();
        for (JSONObject row : gateway.rows("config")) {
            for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                String key = keys.next();
                switches.put(key, String.valueOf(row.opt(key)));
            }
        }
        return switches;
    }

    /** The version of the kept switches, which changes with any of their values; "v=0" (none) when no config is kept. */
    static String switchVersion(Gateway gateway) {
        synchronized (gateway) {
            TreeMap<String, String> switches = switches(gateway);
            return switches.isEmpty() ? "v=0" : Integer.toHexString(switches.toString().hashCode());
        }
    }

    /** Compares dotted versions part by part as numbers ("3.10.0" is newer than "3.9.2"); a missing part counts 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? Gateway.number(x[i]) : 0;
            long q = i < y.length ? Gateway.number(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }
}
