// The ponds part of the replacement server. It keeps where each caller last said they are (a call's
// lat with lon, lng or lang, or its "gps" as "lat,lon") and answers:
// - fishpool.list and fishpool.nearby.list: the kept ponds as lists give them (items, with their items and
//   members counted, whether the caller joined it (isAlreadyLike) and why each is listed for the caller, and
//   itemUrls: the pictures of each one's items; the nearby list nearest first), and those whose
//   gpsCenter ("lat,lon") lies within the asked distance (m) of the asked place as the map reads them
//   (fishPools: id, poolName, gpsCenter, gpsRadius);
// - fishpool.search: the ponds that hold the keyword, each with its items and members counted and its distance
//   from the caller (distanceKm), or as a pond of an interest (poolDimension 2) when it has no place;
// - fishpool.userList: the users who joined the pond (its fishpool.like rows), its admin marked;
// - fishpool.comment.create / fishpool.comment.list: the pond's group chat, kept apart from items'
//   comments; a page of lines, oldest first, page 1 the newest.
// - user.fishpool.issilence and the pond lists (isInPondSilenceList, also fishpool.pubList's): whether the caller is
//   silenced in the pond (PondOwnerDesk); a silenced member's publish into the pond is kept out of it, their joining
//   it again and their lines in its group chat refused;
// - score.fishpool.signin (fishpoolid): a member's sign-in to the pond, one a day (kind "signin": userId, fishpoolId,
//   day), answering its award and the next day's (signInAward, nextSignInAward, scoreIcon) from signIns().
// A pond's page (fishpool.id, answered by the gateway) gives its members and newest chat lines, whether the caller is
// silenced there and signed in today with the awards, from page(). Items (and topics) as lists and details answer them
// carry the tags of their pond and theme, from tagged().
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PondDesk implements Gateway.Desk {

    private final Gateway gateway;
    /** Where each caller ("" when not signed in) last said they are: {lat, lon}. */
    private final Map<String, double[]> places = new HashMap<String, double[]>();

    PondDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        double[] place = placeOf(in);
        if (place != null) {
            places.put(uid == null ? "" : uid, place);
        }
        List<JSONObject> ponds = gateway.rows("pond");
        if (PondOwnerDesk.silenced(gateway, uid, in.optString("fishpoolId", in.optString("poolId", in.optString("fishPoolId"))))) {
            if (Gateway.has(api, "item.publish")) {
                in.remove("fishPoolId"); // his items are kept out of the pond
            } else if (api.endsWith("fishpool.like")) {
                return "FAIL_BIZ_USER_SILENCED::你已被塘主关进小黑屋，不能再加入这个鱼塘";
            } else if (api.endsWith("fishpool.comment.create")) {
                return "FAIL_BIZ_USER_SILENCED::您已被塘主禁言";
            }
        }
        if (api.endsWith("fishpool.issilence")) {
            data.put("result", PondOwnerDesk.silenced(gateway, uid, in.optString("fishpoolId")));
        } else if (api.endsWith("fishpool.publist")) {
            // the ponds to publish into, as the common list gives them with the caller's own first (the publish screen takes the first),
            // each telling whether the caller joined it and is silenced there
            List<JSONObject> listed = new ArrayList<JSONObject>(ponds);
            listed.sort(Comparator.comparing((JSONObject pond) -> gateway.joined(uid, pond.optString("id")))); // joined last: listed first
            gateway.list(listed, in, data, false);
            JSONArray items = data.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                items.put(i, new JSONObject(items.getJSONObject(i).toString())
                        .put("isAlreadyLike", gateway.joined(uid, items.getJSONObject(i).optString("id")))
                        .put("isInPondSilenceList", PondOwnerDesk.silenced(gateway, uid, items.getJSONObject(i).optString("id"))));
            }
        } else if (api.endsWith("score.fishpool.signin")) {
            String id = in.optString("fishpoolid", in.optString("fishpoolId"));
            if (uid == null || !gateway.joined(uid, id)) {
                return "FAIL_BIZ_NOT_MEMBER::加入鱼塘才能签到哦!";
            }
            if (signedIn(gateway, uid, id, 0)) {
                return "FAIL_BIZ_SIGNED_IN::今日已签到过啦";
            }
            gateway.rows("signin").add(new JSONObject().put("userId", uid).put("fishpoolId", id).put("day", LocalDate.now().toString()));
            signIns(gateway, uid, id, data);
        } else if (api.endsWith("idle.fishpool.list") || api.endsWith("fishpool.nearby.list")) {
            List<JSONObject> listed = new ArrayList<JSONObject>(ponds);
            if (api.endsWith("fishpool.nearby.list") && place != null) {
                // nearest first (the list gives the kept rows last first): those without a place at the end
                listed.sort(Comparator.comparingDouble((JSONObject pond) -> parse(pond.optString("gpsCenter")) == null
                        ? Double.MAX_VALUE : km(place, parse(pond.optString("gpsCenter")))).reversed());
            }
            gateway.list(listed, in, data, false);
            JSONArray items = data.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                items.put(i, counted(items.getJSONObject(i), place, uid));
            }
            // each pond's items' pictures (itemUrls, a list a pond), as my city's pond rows read them
            JSONArray urls = new JSONArray();
            for (int i = 0; i < items.length(); i++) {
                JSONArray pictures = new JSONArray();
                for (JSONObject item : gateway.rows("item")) {
                    if (item.optString("fishPoolId").equals(items.getJSONObject(i).optString("id")) && Gateway.itemOf(item).has("picUrl")) {
                        pictures.put(Gateway.itemOf(item).getString("picUrl"));
                    }
                }
                urls.put(pictures);
            }
            data.put("itemUrls", urls);
            JSONArray near = new JSONArray();
            for (JSONObject pond : ponds) {
                double[] center = parse(pond.optString("gpsCenter"));
                if (place != null && center != null && km(place, center) * 1000 <= in.optDouble("distance", Double.MAX_VALUE)) {
                    near.put(new JSONObject().put("id", pond.opt("id")).put("poolName", pond.optString("poolName"))
                            .put("gpsCenter", pond.getString("gpsCenter")).put("gpsRadius", pond.optLong("gpsRadius")));
                }
            }
            if (near.length() > 0) {
                data.put("fishPools", near); // none near: the map says so
            }
        } else if (api.endsWith("fishpool.search")) {
            gateway.list(ponds, in, data, false);
            JSONArray items = data.getJSONArray("items");
            double[] caller = places.get(uid == null ? "" : uid);
            for (int i = 0; i < items.length(); i++) {
                String id = items.getJSONObject(i).optString("id");
                JSONObject pond = new JSONObject(items.getJSONObject(i).toString()).put("itemNum", String.valueOf(itemsIn(gateway, id)))
                        .put("uvSum", String.valueOf(members(gateway, id).size()));
                double[] center = parse(pond.optString("gpsCenter"));
                if (center == null) {
                    pond.put("poolDimension", 2);
                } else if (caller != null) {
                    pond.put("distanceKm", String.format(Locale.US, "%.3f", km(caller, center)));
                }
                items.put(i, pond);
            }
        } else if (api.endsWith("fishpool.userlist")) {
            JSONObject pond = Gateway.find(ponds, in.optString("fishpoolId", null));
            List<JSONObject> members = new ArrayList<JSONObject>();
            for (JSONObject like : gateway.rows("like")) {
                if (pond != null && like.optString("fishpoolId").equals(pond.optString("id"))) {
                    String user = like.optString("userId");
                    members.add(new JSONObject().put("userId", user).put("userNick", gateway.users.nickOf(user))
                            .put("info", "").put("tag", "").put("admin", user.equals(pond.optString("adminUserId"))));
                }
            }
            page(members, in, data, false);
        } else if (api.endsWith("fishpool.comment.create")) {
            JSONObject line = new JSONObject().put("commentId", String.valueOf(gateway.nextId++))
                    .put("poolId", in.optString("poolId")).put("reporterId", uid).put("content", in.optString("content"))
                    .put("longReportTime", System.currentTimeMillis());
            String urlType = in.optString("urlType", "");
            // the app's kinds of lines: 0 text, 1 picture (its size as imgSize), 5 face
            line.put("type", "1".equals(urlType) ? 1 : "5".equals(urlType) ? 5 : 0);
            if (!urlType.isEmpty()) {
                line.put("imgUrl", in.optString("url")).put("imgSize", in.optString("mediaAttr"));
            }
            gateway.rows("pond.comment").add(line);
            data.put("poolId", in.opt("poolId")).put("commentId", line.getString("commentId"));
        } else if (api.endsWith("fishpool.comment.list")) {
            JSONObject pond = Gateway.find(ponds, in.optString("poolId", null));
            List<JSONObject> lines = new ArrayList<JSONObject>();
            for (JSONObject line : gateway.rows("pond.comment")) {
                if (line.optString("poolId").equals(in.optString("poolId"))) {
                    lines.add(new JSONObject(line.toString()).put("reporterNick", gateway.users.nickOf(line.optString("reporterId"))));
                }
            }
            page(lines, in, data, true);
            data.put("poolId", in.opt("poolId")).put("poolName", pond == null ? "" : pond.optString("poolName"));
        } else {
            return null;
        }
        return "SUCCESS::ok";
    }

    /**
     * A pond as the pond lists read it: its items (itemNum) and members (uvSum) counted, and why it is listed for
     * the caller (joinPoolReason 3 its admin, 5 joined, else 2 with its distance from the place the call gives).
     */
    private JSONObject counted(JSONObject pond, double[] place, String uid) throws JSONException {
        String id = pond.optString("id");
        JSONObject row = new JSONObject(pond.toString()).put("itemNum", String.valueOf(itemsIn(gateway, id)))
                .put("uvSum", String.valueOf(members(gateway, id).size())).put("isAlreadyLike", gateway.joined(uid, id))
                .put("isInPondSilenceList", PondOwnerDesk.silenced(gateway, uid, id));
        double[] center = parse(pond.optString("gpsCenter"));
        if (uid != null && uid.equals(pond.optString("adminUserId"))) {
            row.put("joinPoolReason", "3");
        } else if (gateway.joined(uid, id)) {
            row.put("joinPoolReason", "5");
        } else if (place != null && center != null) {
            double km = km(place, center); // and as the row shows it (distanceString): metres below 1 km
            row.put("joinPoolReason", "2").put("distanceKm", String.format(Locale.US, "%.3f", km))
                    .put("distanceString", km < 1 ? (int) (km * 1000) + "m" : String.format(Locale.US, "%.1fkm", km));
        }
        return row;
    }

    /** The users who joined the pond, in the order they joined. */
    static List<String> members(Gateway gateway, String pondId) {
        List<String> users = new ArrayList<String>();
        for (JSONObject like : gateway.rows("like")) {
            if (like.optString("fishpoolId").equals(pondId)) {
                users.add(like.optString("userId"));
            }
        }
        return users;
    }

    /**
     * A pond's page as it reads the pond: its members (followerIds, followerNum), the newest lines of its group
     * chat (listComment), its admin's nick and whether the caller is its admin (adminStatus "1"), silenced there
     * (isInPondSilenceList) and signed in today, with the awards (signIns()).
     */
    static JSONObject page(Gateway gateway, JSONObject pond, String uid) throws JSONException {
        List<String> members = members(gateway, pond.optString("id"));
        JSONArray lines = new JSONArray();
        List<JSONObject> chat = gateway.rows("pond.comment");
        for (int i = chat.size() - 1; i >= 0 && lines.length() < 3; i--) {
            if (chat.get(i).optString("poolId").equals(pond.optString("id")) && chat.get(i).optInt("type") == 0) {
                lines.put(gateway.users.nickOf(chat.get(i).optString("reporterId")) + "：" + chat.get(i).optString("content"));
            }
        }
        pond.put("followerIds", new JSONArray(members)).put("followerNum", String.valueOf(members.size())).put("listComment", lines)
                .put("isInPondSilenceList", PondOwnerDesk.silenced(gateway, uid, pond.optString("id")));
        signIns(gateway, uid, pond.optString("id"), pond);
        if (pond.has("adminUserId")) {
            pond.put("adminUserNick", gateway.users.nickOf(pond.optString("adminUserId")))
                    .put("adminStatus", pond.optString("adminUserId").equals(uid) ? "1" : "0");
        }
        return pond;
    }

    /**
     * Whether the caller signed in to the pond today (hasSignIn), and the awards of today's sign-in and the next day's
     * (signInAward, nextSignInAward) by the days in a row that it makes, from the row of kind "signInRule" (awards: by
     * the day of the run, the last for any longer run; scoreIcon: the award's picture, a file beside seed.json).
     */
    static void signIns(Gateway gateway, String uid, String pondId, JSONObject data) throws JSONException {
        int run = 1;
        while (signedIn(gateway, uid, pondId, run)) {
            run++;
        }
        List<JSONObject> rules = gateway.rows("signInRule");
        JSONObject rule = rules.isEmpty() ? new JSONObject() : rules.get(rules.size() - 1);
        JSONArray awards = rule.optJSONArray("awards");
        int last = awards == null ? 0 : awards.length() - 1;
        data.put("hasSignIn", signedIn(gateway, uid, pondId, 0)).put("signInAward", last < 0 ? 0 : awards.optInt(Math.min(run - 1, last)))
                .put("nextSignInAward", last < 0 ? 0 : awards.optInt(Math.min(run, last))).putOpt("scoreIcon", gateway.fileUrl(rule.optString("scoreIcon")));
    }

    /** Whether the user signed in to the pond the given number of days ago. */
    private static boolean signedIn(Gateway gateway, String uid, String pondId, int daysAgo) {
        String day = LocalDate.now().minusDays(daysAgo).toString();
        for (JSONObject row : gateway.rows("signin")) {
            if (row.optString("userId").equals(uid) && row.optString("fishpoolId").equals(pondId) && row.optString("day").equals(day)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The item (or topic) with the tags of the pond it was published into (type "3", search.pondId) and of the theme it
     * is in (type "2", search.themeTabId and link: its themeTabId's, or one a pond's owner recommended it into) beside
     * its own, as the rows and the detail head show them (a tap opens the pond or the theme).
     */
    static JSONObject tagged(Gateway gateway, JSONObject item) throws JSONException {
        JSONArray tags = item.optJSONArray("subTags");
        tags = tags == null ? new JSONArray() : tags;
        JSONObject pond = Gateway.find(gateway.rows("pond"), item.optString("fishPoolId", item.optString("fishpoolId", null)));
        if (pond != null && !tagged(tags, "3")) {
            tags.put(new JSONObject().put("type", "3").put("name", pond.optString("poolName"))
                    .put("search", new JSONObject().put("pondId", pond.optString("id"))));
        }
        for (JSONObject theme : gateway.rows("theme")) {
            if (!tagged(tags, "2") && (theme.optString("themeTabId").equals(item.optString("themeTabId")) || PondOwnerDesk.recommended(gateway, item, theme))) {
                tags.put(new JSONObject().put("type", "2").put("name", theme.optString("name"))
                        .put("search", new JSONObject().put("themeTabId", theme.optString("themeTabId")).put("link", theme.optString("link"))));
            }
        }
        return tags.length() == 0 ? item : item.put("subTags", tags);
    }

    private static boolean tagged(JSONArray tags, String type) {
        for (int i = 0; i < tags.length(); i++) {
            if (type.equals(tags.optJSONObject(i) == null ? null : tags.optJSONObject(i).optString("type"))) {
                return true;
            }
        }
        return false;
    }

    /** How many kept items were published into the pond. */
    static int itemsIn(Gateway gateway, String pondId) {
        int n = 0;
        for (JSONObject item : gateway.rows("item")) {
            if (item.optString("fishPoolId").equals(pondId)) {
                n++;
            }
        }
        return n;
    }

    /** A page of rows: first first, or (newestFirst) page 1 the last rows, each page in its kept order. */
    private static void page(List<JSONObject> rows, JSONObject in, JSONObject data, boolean newestFirst) throws JSONException {
        int page = Math.max(1, in.optInt("pageNumber", 1));
        int size = Math.max(1, in.optInt("rowsPerPage", 20));
        int from = newestFirst ? Math.max(0, rows.size() - page * size) : (page - 1) * size;
        int to = newestFirst ? Math.max(0, rows.size() - (page - 1) * size) : Math.min(rows.size(), page * size);
        data.put("items", new JSONArray(rows.subList(Math.min(from, to), to)));
        data.put("totalCount", rows.size());
        data.put("nextPage", page * size < rows.size());
    }

    /** The place a call gives: lat with lon, lng or lang, else gps "lat,lon"; null when it gives none. */
    private static double[] placeOf(JSONObject in) {
        String lon = in.optString("lon", in.optString("lng", in.optString("lang", "")));
        return in.has("lat") && !lon.isEmpty() ? parse(in.optString("lat") + "," + lon) : parse(in.optString("gps"));
    }

    static double[] parse(String latLon) {
        String[] parts = latLon.split(",");
        try {
            return parts.length == 2 ? new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The great-circle distance in km between two places {lat, lon}. */
    static double km(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]);
        double dLon = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371 * Math.asin(Math.sqrt(Math.min(1, h)));
    }
}
