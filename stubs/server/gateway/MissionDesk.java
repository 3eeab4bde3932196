// Part of the gateway replacement (see Gateway.java): the first-publish missions, from the server's own rows of
// kind "mission" (seed.json), each in the form the app's mission bean reads (id, missionType, its texts, pictures,
// button). A picture named by a file kept beside seed.json is answered as the address it is served at.
// - mtop.taobao.idle.firstpublish.guide (after a login) answers the signed-in caller's missions not yet completed:
//   the first of type PublishMission as publishGuide, the first of type LoginMission (the home screen's guide) as indexGuide.
// - mtop.taobao.idle.firstpublish.updateguide completes the mission it names (by id) for the caller; a caller who
//   published an item has completed them all.
// - mtop.taobao.idle.firstpublish.awards answers the award (the mission of type AwardsMission) to a caller who
//   completed a mission (the guide's 去逛逛 asks it after the guide's update call, before the user publishes; the
//   award shows once the first item's detail opens with withAwards=1), else FAIL_BIZ_NO_AWARDS.
// - com.taobao.idle.home.firstpublish.banner answers the home banner (the LoginMission) unless the caller completed it.
package server.gateway;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

class MissionDesk implements Gateway.Desk {
    private final Gateway gateway;

    MissionDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        boolean guide = api.endsWith("idle.firstpublish.guide");
        boolean update = api.endsWith("idle.firstpublish.updateguide");
        boolean awards = api.endsWith("idle.firstpublish.awards");
        if (api.endsWith("home.firstpublish.banner")) {
            JSONObject banner = due(uid, "LoginMission");
            if (banner == null) {
                return "FAIL_BIZ_NO_BANNER::no banner";
            }
            put(banner, data);
            return "SUCCESS::ok";
        }
        if (!guide && !update && !awards) {
            return null;
        }
        if (uid == null) {
            return "FAIL_SYS_SESSION_EXPIRED::请先登录";
        }
        if (guide) {
            data.putOpt("publishGuide", picturesOf(due(uid, "PublishMission")));
            data.putOpt("indexGuide", picturesOf(due(uid, "LoginMission")));
        } else if (update) {
            JSONObject mission = Gateway.find(gateway.rows("mission"), in.optString("id"));
            if (mission == null) {
                return "FAIL_BIZ_NOT_FOUND::no such mission";
            }
            if (!done(uid, mission)) {
                gateway.rows("missionDone").add(new JSONObject().put("userId", uid).put("id", mission.getString("id")));
            }
            data.put("result", true);
        } else {
            JSONObject award = first("AwardsMission");
            boolean completed = false; // the guide that the caller was shown (its update call), or an item published
            for (JSONObject mission : gateway.rows("mission")) {
                completed |= mission != award && done(uid, mission);
            }
            if (award == null || !completed) {
                return "FAIL_BIZ_NO_AWARDS::完成首发任务后才有奖励";
            }
            put(award, data);
        }
        return "SUCCESS::ok";
    }

    /** The first mission of the type, when the user has not completed it (anyone who is not signed in has not). */
    private JSONObject due(String uid, String type) {
        JSONObject mission = first(type);
        return mission == null || uid != null && done(uid, mission) ? null : mission;
    }

    private JSONObject first(String type) {
        for (JSONObject mission : gateway.rows("mission")) {
            if (type.equals(mission.optString("missionType"))) {
                return mission;
            }
        }
        return null;
    }

    /** Whether the user completed the mission: an update call named it, or the user published an item. */
    private boolean done(String uid, JSONObject mission) {
        for (JSONObject row : gateway.rows("missionDone")) {
            if (uid.equals(row.optString("userId")) && mission.optString("id").equals(row.optString("id"))) {
                return true;
            }
        }
        return !Gateway.ownedBy(gateway.rows("item"), uid).isEmpty();
    }

    /** The mission with its pictures as addresses. */
    private JSONObject picturesOf(JSONObject mission) throws JSONException {
        if (mission == null) {
            return null;
        }
        JSONObject answer = new JSONObject(mission.toString());
        for (String key : new String[]{"picUrl", "firstPictUrl"}) {
            String url = answer.has(key) ? gateway.fileUrl(answer.getString(key)) : null;
            if (url != null) {
                answer.put(key, url);
            }
        }
        return answer;
    }

    private void put(JSONObject mission, JSONObject data) throws JSONException {
        JSONObject answer = picturesOf(mission);
        for (Iterator<String> keys = answer.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, answer.get(key));
        }
    }
}
