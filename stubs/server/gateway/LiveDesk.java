// Part of the gateway replacement (see Gateway.java): the live rooms (mtop.taolive.*).
// An anchor puts a room with mtop.taolive.live.publish (the app has no anchor screen: a room is put
// with this call, e.g. by curl, as the README says): its title, cover (coverImg, which a new room names),
// location, stream addresses (liveUrl, liveUrlList, replayUrl), goods (itemList), opening lines (conventionList), status (0 live
// unless given) and the gifts that can be sent in it (gifts: taskId, name, displayName, picUrl, price in
// points), with the anchor's accountName and headImg; the room gets an id and a chat code
// (groupChatNum), and a publish that names the anchor's room changes it. The room's calls are answered
// from what is kept: its detail (the anchor as broadCaster, with whether the viewer follows them, and its
// goods with the picture and price of the kept item each names), its
// viewers (each detail asked by a user enters them), the gift list, the viewer's points (kept per user;
// they are bought with money, which this server never takes, so only a test's own row gives any), and
// a sent gift, paid from those points at the price the room keeps.
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

class LiveDesk implements Gateway.Desk {

    private final Gateway gateway;

    LiveDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (!api.startsWith("mtop.taolive.")) {
            return null;
        }
        List<JSONObject> rooms = gateway.rows("live");
        if (api.endsWith("live.publish")) {
            if (uid == null) {
                return "FAIL_SYS_SESSION_EXPIRED::the anchor is not signed in";
            }
            JSONObject room = Gateway.find(Gateway.ownedBy(rooms, uid), in.optString("id", null));
            if (room == null && in.optString("coverImg").isEmpty()) {
                return "FAIL_BIZ_PARAM_ERROR::a room names its cover"; // its share shows the cover
            }
            if (room == null) {
                String id = String.valueOf(gateway.nextId++);
                room = new JSONObject().put("id", id).put("userId", uid).put("groupChatNum", "live" + id).put("status", 0);
                rooms.add(room);
            }
            for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("id") && !key.equals("groupChatNum")) {
                    room.put(key, in.get(key));
                }
            }
            data.put("id", room.getString("id")).put("groupChatNum", room.getString("groupChatNum"));
        } else if (api.endsWith("live.detail")) {
            JSONObject room = Gateway.find(rooms, in.optString("liveId", null));
            for (int i = rooms.size() - 1; room == null && i >= 0 && !in.optString("creatorId").isEmpty(); i--) {
                room = in.optString("creatorId").equals(rooms.get(i).optString("userId")) ? rooms.get(i) : null;
            }
            if (room == null) {
                return "FAIL_BIZ_NOT_FOUND::no such room";
            }
            String viewer = in.optString("userId", uid == null ? "" : uid);
            JSONArray viewers = viewers(room);
            boolean entered = viewer.isEmpty();
            for (int i = 0; i < viewers.length() && !entered; i++) {
                entered = viewer.equals(viewers.getString(i));
            }
            if (!entered) {
                viewers.put(viewer); // the viewer enters the room
            }
            JSONObject detail = new JSONObject(room.toString());
            for (String own : new String[]{"userId", "accountName", "headImg", "gifts", "viewers"}) {
                detail.remove(own);
            }
            detail.put("roomNum", viewers(room).length()).put("broadCaster", new JSONObject().put("accountId", room.getString("userId"))
                    .putOpt("accountName", room.opt("accountName")).putOpt("headImg", room.opt("headImg"))
                    .put("follow", follows(viewer, room.getString("userId"))));
            JSONArray goods = detail.optJSONArray("itemList");
            for (int i = 0; goods != null && i < goods.length(); i++) {
                // a room's item that names a kept item shows its picture and price, as the item is kept
                JSONObject good = goods.getJSONObject(i), item = Gateway.find(gateway.rows("item"), good.optString("itemId"));
                if (item != null) {
                    JSONObject kept = Gateway.itemOf(item);
                    good.put("itemImg", good.optString("itemImg", kept.optString("picUrl"))).put("discountPrice", good.optString("discountPrice", kept.optString("price", "0")));
                }
            }
            copy(detail, data);
        } else if (api.endsWith("room.info") || api.endsWith("room.users")) {
            JSONObject room = byChat(rooms, in.optString("topic"));
            if (room == null) {
                return "FAIL_BIZ_NOT_FOUND::no such room";
            }
            JSONArray users = new JSONArray();
            JSONArray all = viewers(room);
            int from = Math.max(0, in.optInt("offset"));
            int to = api.endsWith("room.users") ? Math.min(all.length(), from + Math.max(1, in.optInt("limit", 20))) : all.length();
            for (int i = from; i < to; i++) {
                users.put(new JSONObject().put("userId", Gateway.number(all.getString(i))));
            }
            if (api.endsWith("room.users")) {
                data.put("users", users);
            } else {
                data.put("onlineCount", all.length()).put("favorCount", room.optLong("favorCount")).put("avatars", users);
            }
        } else if (api.endsWith("account.follow") || api.endsWith("account.unfollow")) {
            if (uid == null) {
                return "FAIL_SYS_SESSION_EXPIRED::not signed in";
            }
            List<JSONObject> follows = gateway.rows("follow");
            for (Iterator<JSONObject> it = follows.iterator(); it.hasNext(); ) {
                JSONObject follow = it.next();
                if (follow.optString("userId").equals(uid) && follow.optString("followedId").equals(in.optString("followedId"))) {
                    it.remove();
                }
            }
            if (api.endsWith("account.follow")) {
                follows.add(new JSONObject().put("userId", uid).put("followedId", in.optString("followedId")));
            }
            data.put("result", true);
        } else if (api.endsWith("reward.gift.list")) {
            JSONObject room = byChat(rooms, in.optString("groupChatNum"));
            if (room == null) {
                return "FAIL_BIZ_NOT_FOUND::no such room";
            }
            JSONArray gifts = new JSONArray();
            JSONArray kept = room.optJSONArray("gifts");
            for (int i = 0; kept != null && i < kept.length(); i++) {
                JSONObject gift = new JSONObject(kept.getJSONObject(i).toString());
                gift.put("animationImg", gift.optString("animationImg", gift.optString("picUrl")));
                gifts.put(gift);
            }
            // the room's gifts are its own campaign
            data.put("campaignId", room.getString("id")).put("gifts", gifts);
        } else if (api.endsWith("reward.point.query")) {
            if (uid == null) {
                return "FAIL_SYS_SESSION_EXPIRED::not signed in";
            }
            data.put("result", new JSONObject().put("point", points(uid).optLong("point")));
        } else if (api.endsWith("reward.order.create")) {
            data.put("result", String.valueOf(gateway.nextId++));
        } else if (api.endsWith("reward.task.create")) {
            JSONObject room = Gateway.find(rooms, in.optString("campaignId"));
            JSONObject gift = null;
            JSONArray kept = room == null ? null : room.optJSONArray("gifts");
            for (int i = 0; kept != null && i < kept.length(); i++) {
                gift = in.optString("activityId").equals(kept.getJSONObject(i).optString("taskId")) ? kept.getJSONObject(i) : gift;
            }
            if (uid == null) {
                return "FAIL_SYS_SESSION_EXPIRED::not signed in";
            }
            if (gift == null) {
                return "FAIL_BIZ_NOT_FOUND::no such gift in the room";
            }
            JSONObject points = points(uid);
            long left = points.optLong("point") - Math.max(0, gift.optLong("price"));
            if (left < 0) {
                return "FAIL_BIZ_POINT_NOT_ENOUGH::余额不足";
            }
            points.put("point", left);
            data.put("result", new JSONObject().put("activityId", gift.getString("taskId")).put("point", String.valueOf(left)));
        } else {
            return "FAIL_SYS_API_NOT_FOUNDED::no such api";
        }
        return "SUCCESS::ok";
    }

    private static JSONArray viewers(JSONObject room) throws JSONException {
        if (!room.has("viewers")) {
            room.put("viewers", new JSONArray());
        }
        return room.getJSONArray("viewers");
    }

    private static JSONObject byChat(List<JSONObject> rooms, String chat) {
        for (JSONObject room : rooms) {
            if (room.optString("groupChatNum").equals(chat)) {
                return room;
            }
        }
        return null;
    }

    private boolean follows(String userId, String anchor) {
        for (JSONObject follow : gateway.rows("follow")) {
            if (follow.optString("userId").equals(userId) && follow.optString("followedId").equals(anchor)) {
                return true;
            }
        }
        return false;
    }

    /** The user's gift points, a row of kind "point" (none: 0). */
    private JSONObject points(String uid) throws JSONException {
        for (JSONObject row : gateway.rows("point")) {
            if (row.optString("userId").equals(uid)) {
                return row;
            }
        }
        JSONObject row = new JSONObject().put("userId", uid).put("point", 0);
        gateway.rows("point").add(row);
        return row;
    }

    private static void copy(JSONObject from, JSONObject to) throws JSONException {
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            to.put(key, from.get(key));
        }
    }
}
