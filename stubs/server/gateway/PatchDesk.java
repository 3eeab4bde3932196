// The server's hot-patch desk (a desk of server.gateway.Gateway), like the upgrade packages of SettingsDesk.
// - mtop.taobao.wireless.wop.release.patch (the release call, not the app's) keeps a patch (kind "patch"): its version
//   (a whole number, as the app reads it), downUrl (its file), packMd5 and packType ("1" the loader's patches).
// - mtop.taobao.wireless.wop.push.status keeps what an app reports of its patch (kind "patchstatus": statusCode,
//   version), as the caller's (x-uid, else the check's tbUid; none for a caller not signed in).
// - mtop.taobao.wireless.wop.check.package answers the newest kept patch (action "01", packageId, downUrl, packMd5,
//   packType, version) while it is newer than what the caller's app has: the newest version that its reports last
//   named downloaded (1002) or running (1009), not failed (1003, 1004) or taken off (1005, 1006); else no action.
package server.gateway;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class PatchDesk implements Gateway.Desk {

    private final Gateway gateway;

    PatchDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (api.equals("mtop.taobao.wireless.wop.release.patch")) {
            if (Gateway.number(in.optString("version")) <= 0 || in.optString("downUrl").isEmpty()) {
                return "FAIL_BIZ_PARAM_ERROR::a patch names its version (a number) and downUrl";
            }
            JSONObject patch = new JSONObject(in.toString()).put("id", String.valueOf(gateway.nextId++));
            gateway.rows("patch").add(patch);
            data.put("packageId", patch.getString("id")).put("version", patch.getString("version"));
            return "SUCCESS::ok";
        }
        if (api.equals("mtop.taobao.wireless.wop.push.status")) {
            gateway.rows("patchstatus").add(new JSONObject(in.toString()).put("caller", uid == null ? "" : uid));
            data.put("result", true);
            return "SUCCESS::ok";
        }
        if (!api.equals("mtop.taobao.wireless.wop.check.package")) {
            return null;
        }
        JSONObject newest = null;
        for (JSONObject row : gateway.rows("patch")) {
            if (newest == null || Gateway.number(row.optString("version")) > Gateway.number(newest.optString("version"))) {
                newest = row;
            }
        }
        if (newest != null && Gateway.number(newest.optString("version")) > has(uid == null ? in.optString("tbUid") : uid)) {
            data.put("action", "01").put("packageId", newest.getString("id")).put("downUrl", newest.getString("downUrl"))
                    .put("packMd5", newest.optString("packMd5")).put("packType", newest.optString("packType"))
                    .put("version", newest.getString("version"));
        }
        return "SUCCESS::ok";
    }

    /** The newest patch version that the caller's app has, by its reports (0: none). */
    private long has(String caller) {
        Map<Long, Boolean> held = new HashMap<Long, Boolean>();
        for (JSONObject report : gateway.rows("patchstatus")) {
            int code = report.optInt("statusCode");
            if (report.optString("caller").equals(caller) && report.optLong("version") > 0 && (code >= 1002 && code <= 1006 || code == 1009)) {
                held.put(report.optLong("version"), code == 1002 || code == 1009);
            }
        }
        long has = 0;
        for (Map.Entry<Long, Boolean> version : held.entrySet()) {
            if (version.getValue()) {
                has = Math.max(has, version.getKey());
            }
        }
        return has;
    }
}
