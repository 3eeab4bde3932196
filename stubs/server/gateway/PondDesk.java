// The ponds part of the replacement server. It keeps where each caller last said they are (a call's
// lat with lon, lng or lang, or its "gps" as "lat,lon") and answers:
// - fishpool.list: the kept ponds as lists give them (items, each with its itemNum and isAlreadyLike, and
//   itemUrls: the pictures of each one's items), and those whose gpsCenter ("lat,lon") lies
//   within the asked distance (m) of the asked place as the map reads them (fishPools: id, poolName,
//   gpsCenter, gpsRadius);
// - fishpool.search: the ponds that hold the keyword, each with its distance from the caller (distanceKm),
//   or as a pond of an interest (poolDimension 2) when it has no place;
// - fishpool.userList: the users who joined the pond (its fishpool.like rows), its admin marked;
// - fishpool.comment.create / fishpool.comment.list: the pond's group chat, kept apart from items'
//   comments; a page of lines, oldest first, page 1 the newest.
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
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
        if (api.endsWith("idle.fishpool.list")) {
            gateway.list(ponds, in, data, false);
            // each pond listed with its item count and whether the caller joined it, and its items' pictures
            // (itemUrls, a list a pond), as my city's pond rows read them
            JSONArray listed = data.getJSONArray("items");
            JSONArray urls = new JSONArray();
            for (int i = 0; i < listed.length(); i++) {
                String id = listed.getJSONObject(i).optString("id");
                listed.put(i, new JSONObject(listed.getJSONObject(i).toString()).put("itemNum", String.valueOf(itemsIn(gateway, id)))
                        .put("isAlreadyLike", gateway.joined(uid, id)));
                JSONArray pictures = new JSONArray();
                for (JSONObject item : gateway.rows("item")) {
                    if (item.optString("fishPoolId").equals(id) && Gateway.itemOf(item).has("picUrl")) {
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
                JSONObject pond = new JSONObject(items.getJSONObject(i).toString()).put("itemNum", String.valueOf(itemsIn(gateway, items.getJSONObject(i).optString("id"))));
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
