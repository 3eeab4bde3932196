// The pond owner's part of the replacement server: an owner recommends items of their pond into the themes.
// - fishpool.admin.recommend.query (fishPoolId, itemId): the pond's quota (qualification: threshold, how many more
//   it may recommend; poolLevel, the pond's level (its "level", 1 when it names none); limit, what a pond of that
//   level may recommend, from the kept rows of kind "recommendLimit" {poolLevel, limit}) and the kept themes to
//   choose (id as themeTabId, name, rules as the theme's introduce);
// - fishpool.admin.recommend (fishPoolId, itemId, themeId): keeps a row of kind "recommend" naming the pond, item
//   and theme, so that the theme lists the item (HomeDesk); refused when the quota is full.
// Both answer only the pond's owner (its adminUserId) about an item published into the pond; the item detail
// tells its pond's owner so (isFishPoolAdmin, from owns()).
// - fishpool.item.pushtotop (itemId, isPushToTop "1" or "0") and fishpool.item.remove (itemId), from the owner of the
//   item's pond: the item kept topped (fishpoolTopitem 99, which its detail and the pond's list give; the list shows
//   topped items first) or not, or taken out of the pond (its fishPoolId dropped); both answer pushResult.
// - user.fishpool.silence / .silence.cancel (targetUserId): keep (kind "silence": fishpoolId, userId) or remove the
//   user's silence in each pond of the caller's that the user joined, answering result; a silenced member's items
//   in the pond are taken out of it (PondDesk keeps out what they publish into it, their joining and their lines).
//   A user page's head tells its viewer whether the user joined a pond the viewer owns (isInMyPond) and is
//   silenced there (isInPondSilenceList), from head().
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PondOwnerDesk implements Gateway.Desk {

    private final Gateway gateway;

    PondOwnerDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (api.endsWith("fishpool.item.pushtotop") || api.endsWith("fishpool.item.remove")) {
            JSONObject item = Gateway.find(gateway.rows("item"), in.optString("itemId", null));
            if (item == null || !owns(gateway, item, uid)) {
                return "FAIL_BIZ_NOT_POOL_ADMIN::只有塘主才能操作本塘的宝贝";
            }
            if (api.endsWith("remove")) {
                item.remove("fishPoolId");
                item.remove("fishpoolTopitem");
            } else if ("1".equals(in.optString("isPushToTop"))) {
                item.put("fishpoolTopitem", 99);
            } else {
                item.remove("fishpoolTopitem");
            }
            data.put("pushResult", true);
            return "SUCCESS::ok";
        }
        if (api.endsWith("user.fishpool.silence") || api.endsWith("user.fishpool.silence.cancel")) {
            String target = in.optString("targetUserId");
            boolean done = false;
            for (JSONObject pond : gateway.rows("pond")) {
                String id = pond.optString("id");
                if (uid == null || !uid.equals(pond.optString("adminUserId")) || !gateway.joined(target, id)) {
                    continue;
                }
                done = true;
                if (api.endsWith("cancel")) {
                    gateway.rows("silence").removeIf(row -> row.optString("fishpoolId").equals(id) && row.optString("userId").equals(target));
                } else if (!silenced(gateway, target, id)) {
                    gateway.rows("silence").add(new JSONObject().put("fishpoolId", id).put("userId", target));
                    for (JSONObject item : gateway.rows("item")) {
                        if (item.optString("userId").equals(target) && item.optString("fishPoolId").equals(id)) {
                            item.remove("fishPoolId"); // his items in the pond are taken out of it
                        }
                    }
                }
            }
            data.put("result", done);
            return done ? "SUCCESS::ok" : "FAIL_BIZ_NOT_IN_POND::他不在你的鱼塘里";
        }
        boolean query = api.endsWith("fishpool.admin.recommend.query");
        if (!query && !api.endsWith("fishpool.admin.recommend")) {
            return null;
        }
        JSONObject pond = Gateway.find(gateway.rows("pond"), in.optString("fishPoolId", null));
        JSONObject item = Gateway.find(gateway.rows("item"), in.optString("itemId", null));
        if (item == null || pond == null || !owns(gateway, item, uid)) {
            return "FAIL_BIZ_NOT_POOL_ADMIN::只有塘主才能推荐本塘的宝贝";
        }
        int level = pond.optInt("level", 1);
        int limit = 0;
        for (JSONObject row : gateway.rows("recommendLimit")) {
            if (row.optInt("poolLevel") == level) {
                limit = row.optInt("limit");
            }
        }
        int used = 0;
        for (JSONObject row : gateway.rows("recommend")) {
            used += row.optString("fishPoolId").equals(pond.optString("id")) ? 1 : 0;
        }
        if (!query) {
            JSONObject theme = HomeDesk.theme(gateway, in);
            if (theme == null) {
                return "FAIL_BIZ_NOT_FOUND::没有这个专题";
            }
            if (used >= limit) {
                return "FAIL_BIZ_RECOMMEND_FULL::本塘的推荐名额已用完";
            }
            gateway.rows("recommend").add(new JSONObject().put("fishPoolId", pond.optString("id")).put("itemId", item.optString("id"))
                    .put("themeId", theme.optString("themeTabId")).put("userId", uid).put("time", System.currentTimeMillis()));
            used++;
        }
        JSONArray themes = new JSONArray();
        for (JSONObject theme : gateway.rows("theme")) {
            themes.put(new JSONObject().put("id", theme.optString("themeTabId")).put("name", theme.optString("name"))
                    .put("rules", theme.optString("introduce")));
        }
        data.put("qualification", new JSONObject().put("threshold", Math.max(0, limit - used)).put("poolLevel", level).put("limit", limit));
        data.put("themes", themes);
        return "SUCCESS::ok";
    }

    /** Whether the caller owns the pond that the item was published into. */
    static boolean owns(Gateway gateway, JSONObject item, String uid) {
        JSONObject pond = Gateway.find(gateway.rows("pond"), item.optString("fishPoolId", null));
        return uid != null && pond != null && uid.equals(pond.optString("adminUserId"));
    }

    /** Whether the user is silenced in the pond. */
    static boolean silenced(Gateway gateway, String uid, String pondId) {
        for (JSONObject row : gateway.rows("silence")) {
            if (row.optString("userId").equals(uid) && row.optString("fishpoolId").equals(pondId)) {
                return true;
            }
        }
        return false;
    }

    /** A user page's head as its viewer reads it: whether the user joined a pond that the viewer owns, and is silenced there. */
    static void head(Gateway gateway, String viewer, String userId, JSONObject data) throws JSONException {
        boolean member = false;
        boolean silenced = false;
        for (JSONObject pond : gateway.rows("pond")) {
            if (viewer != null && viewer.equals(pond.optString("adminUserId")) && gateway.joined(userId, pond.optString("id"))) {
                member = true;
                silenced |= silenced(gateway, userId, pond.optString("id"));
            }
        }
        data.put("isInMyPond", member).put("isInPondSilenceList", silenced);
    }

    /** Whether an owner recommended the item into the theme. */
    static boolean recommended(Gateway gateway, JSONObject item, JSONObject theme) {
        for (JSONObject row : gateway.rows("recommend")) {
            if (row.optString("itemId").equals(item.optString("id")) && row.optString("themeId").equals(theme.optString("themeTabId"))) {
                return true;
            }
        }
        return false;
    }
}
