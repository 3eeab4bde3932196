// The home part of the server replacement: the home screen's server content (its banners, top entries
// and the cards set between the feed's items, and the row of ponds), the themes with their items and the
// ponds' topics (subjects, those published kept with them; those the caller took part in, the caller's own),
// answered from the rows the gateway keeps
// (seed.json's "banner", "entry", "card", "theme", "pond" and "subject" rows, and the items published
// with a theme's themeTabId, or recommended into it by a pond's owner (PondOwnerDesk), or into a pond); the launch screen's pictures, the newest "advert" row (the advert
// screen's picture, link and times) and "splash" row (the launch picture), when one is kept.
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class HomeDesk implements Gateway.Desk {
    private final Gateway gateway;

    HomeDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (api.endsWith("home.mixdata")) {
            // the banners, the five top entries and the cards, each with its index and link
            data.put("bannerInfos", new JSONArray(gateway.rows("banner")));
            data.put("hotInfos", new JSONArray(gateway.rows("entry")));
            data.put("mixInfos", new JSONArray(gateway.rows("card")));
            return "SUCCESS::ok";
        }
        if (api.endsWith("home.welcome.pic") || api.endsWith("welcome.uninitialized.pic")) {
            List<JSONObject> kept = gateway.rows(api.endsWith("uninitialized.pic") ? "splash" : "advert");
            JSONObject newest = kept.isEmpty() ? new JSONObject() : kept.get(kept.size() - 1);
            for (Iterator<String> keys = newest.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, newest.get(key));
            }
            return "SUCCESS::ok";
        }
        if (api.endsWith("fishpool.homelist")) {
            // the home screen's pond row: each kept pond as the row reads it (fpInfoData), with its item count,
            // whether the caller joined it, its distance from the place the call gives (lat, lang) when it has a
            // place, and the pictures of its newest items
            double[] here = PondDesk.parse(in.optString("lat") + "," + in.optString("lang"));
            JSONArray ponds = new JSONArray();
            for (JSONObject pond : gateway.rows("pond")) {
                JSONObject info = new JSONObject(pond.toString()).put("itemNum", String.valueOf(PondDesk.itemsIn(gateway, pond.optString("id"))))
                        .put("isAlreadyLike", gateway.joined(uid, pond.optString("id")));
                double[] center = PondDesk.parse(pond.optString("gpsCenter"));
                if (here != null && center != null) {
                    info.put("distanceString", String.format(Locale.US, "%.1fkm", PondDesk.km(here, center)));
                }
                JSONArray pictures = new JSONArray();
                List<JSONObject> items = gateway.rows("item");
                for (int i = items.size() - 1; i >= 0 && pictures.length() < 3; i--) {
                    JSONObject item = items.get(i);
                    if (item.optString("fishPoolId").equals(pond.optString("id")) && Gateway.itemOf(item).has("picUrl")) {
                        pictures.put(Gateway.itemOf(item).getString("picUrl"));
                    }
                }
                ponds.put(new JSONObject().put("fpInfoData", info).put("itemUrls", pictures));
            }
            data.put("items", ponds);
            return "SUCCESS::ok";
        }
        if (api.endsWith("get.theme.info") || api.endsWith("get.theme.data")) {
            JSONObject theme = theme(gateway, in);
            if (theme == null) {
                return "FAIL_BIZ_NOT_FOUND::没有这个专题";
            }
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (JSONObject item : gateway.rows("item")) {
                if (item.optString("themeTabId").equals(theme.optString("themeTabId")) || PondOwnerDesk.recommended(gateway, item, theme)) {
                    items.add(item);
                }
            }
            if (api.endsWith("get.theme.info")) {
                for (Iterator<String> keys = theme.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, theme.get(key));
                }
                data.put("themeItemCount", String.valueOf(items.size()));
            } else {
                // a page of the theme's items, newest first (the caller's own id is no filter here), both as
                // items and as the card list's cards: the theme's header card on the first page, then an item card each
                JSONObject page = new JSONObject().put("pageNumber", in.optInt("pageNumber", 1));
                gateway.list(items, page, data, true);
                JSONArray cards = new JSONArray();
                if (page.getInt("pageNumber") <= 1) {
                    cards.put(new JSONObject().put("cardType", 1008).put("cardData", theme));
                }
                JSONArray listed = data.getJSONArray("items");
                for (int i = 0; i < listed.length(); i++) {
                    cards.put(new JSONObject().put("cardType", 1003).put("cardData", listed.get(i)));
                }
                data.put("cardList", cards).put("nextPage", String.valueOf(data.getBoolean("nextPage")));
            }
            return "SUCCESS::ok";
        }
        if (api.endsWith("idle.topic.list") || api.endsWith("topic.list.my.attend") || api.endsWith("idle.user.topic")) {
            // a pond's topics (those of the pond that the rules or the call name), the one asked for first; the
            // caller's part (my.attend: those the caller published or commented on) and the caller's own (user.topic)
            JSONObject rules = new JSONObject(in.optString("topicRules", "{}"));
            String pond = rules.optString("fishpoolId", in.optString("fishpoolId"));
            boolean all = api.endsWith("idle.topic.list");
            List<JSONObject> topics = new ArrayList<JSONObject>();
            for (JSONObject topic : gateway.rows("subject")) {
                boolean mine = uid != null && uid.equals(topic.optString("userId"));
                if ((pond.isEmpty() || pond.equals(topic.optString("fishpoolId")))
                        && (all || mine || api.endsWith("my.attend") && uid != null && gateway.count("comment", topic, uid) > 0)) {
                    topics.add(topic.optString("id").equals(in.optString("id")) ? 0 : topics.size(), PondDesk.tagged(gateway, new JSONObject(topic.toString())));
                }
            }
            int size = 20;
            int from = (Math.max(1, in.optInt("pageNumber", 1)) - 1) * size;
            data.put("topics", new JSONArray(topics.subList(Math.min(from, topics.size()), Math.min(from + size, topics.size()))));
            data.put("nextPage", from + size < topics.size());
            return "SUCCESS::ok";
        }
        if (api.endsWith("idle.topic.publish") || api.endsWith("idle.topic.edit")) {
            // a topic published in a pond, or one of the caller's edited: kept with the pond's subjects,
            // its pictures (mainPic, then otherPics) as the lists read them; the editor reads the kept topic
            JSONObject topic = api.endsWith("edit") ? Gateway.find(Gateway.ownedBy(gateway.rows("subject"), uid), in.optString("id")) : null;
            if (topic == null && api.endsWith("edit")) {
                return "FAIL_BIZ_NOT_FOUND::你没有这个话题";
            }
            if (topic == null) {
                topic = new JSONObject().put("id", String.valueOf(gateway.nextId++)).put("userId", uid).put("userNick", gateway.users.nickOf(uid))
                        .put("firstModified", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                gateway.rows("subject").add(topic);
            }
            for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("id")) {
                    topic.put(key, in.get(key));
                }
            }
            String pondId = topic.optString("fishpoolId", topic.optString("fishPoolId"));
            JSONObject pond = Gateway.find(gateway.rows("pond"), pondId);
            topic.put("fishpoolId", pondId).putOpt("fishpoolName", pond == null ? null : pond.optString("poolName"));
            JSONArray pictures = new JSONArray();
            for (String key : new String[]{"mainPic", "otherPics"}) {
                JSONArray some = topic.optJSONArray(key);
                for (int i = 0; some != null && i < some.length(); i++) {
                    pictures.put(some.getString(i));
                }
            }
            topic.put("imageUrls", pictures).put("picUrl", pictures.optString(0, null));
            data.put("topic", topic);
            return "SUCCESS::ok";
        }
        if (api.endsWith("idle.topic.detail")) {
            JSONObject topic = Gateway.find(gateway.rows("subject"), in.optString("id"));
            if (topic == null) {
                return "FAIL_BIZ_NOT_FOUND::没有这个话题";
            }
            data.put("topic", topic);
            return "SUCCESS::ok";
        }
        return null;
    }

    /** The kept theme that the call names by its id (themeId) or its code name (name, the theme's link, or the name it shows). */
    static JSONObject theme(Gateway gateway, JSONObject in) {
        for (JSONObject theme : gateway.rows("theme")) {
            if (theme.optString("themeTabId").equals(in.optString("themeId")) || theme.optString("link").equals(in.optString("name", null))
                    || theme.optString("name").equals(in.optString("name", null))) {
                return theme;
            }
        }
        return null;
    }
}
