// The pond owner's part of the replacement server: an owner recommends items of their pond into the themes.
// - fishpool.admin.recommend.query (fishPoolId, itemId): the pond's quota (qualification: threshold, how many more
//   it may recommend; poolLevel, the pond's level (its "level", 1 when it names none); limit, what a pond of that
//   level may recommend, from the kept rows of kind "recommendLimit" {poolLevel, limit}) and the kept themes to
//   choose (id as themeTabId, name, rules as the theme's introduce);
// - fishpool.admin.recommend (fishPoolId, itemId, themeId): keeps a row of kind "recommend" naming the pond, item
//   and theme, so that the theme lists the item (HomeDesk); refused when the quota is full.
// Both answer only the pond's owner (its adminUserId) about an item published into the pond; the item detail
// tells its pond's owner so (isFishPoolAdmin, from owns()).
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
