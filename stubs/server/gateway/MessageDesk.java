// The messages part of the replacement server: what the messages tab and its lists read, made from the
// kept chat messages, comments and favours. message.list answers one conversation a row (type 3, chat)
// for each peer and item that the caller wrote with, its last message, and one row for the comments
// (type 2) and one for the favours (type 4) that others made on the caller's items, the newest of each;
// message.comment.list and message.favor.list answer those comments and favours one a row. The server's own
// notices are system messages (type 1): one for each of the caller's items that is off the shelf (subtype 1,
// 宝贝被下架, the kind SystemMessageSubType names), the newest a row of message.list, all of them the
// system conversation's page (message.detail.list of msgType 1). Rows are
// MessageSubjects as the app reads them (uniqKey "caller_type_item_peer", peerUserId and peerUserNick,
// content, createTimeStamp), newest first, a page of them with nextPage as "true" or "false".
// wangwang.info (the older client api) tells whether the user of a nick is connected to the chat relay.
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MessageDesk implements Gateway.Desk {

    /** The app's message types (MessageType). */
    private static final int SYSTEM = 1, COMMENT = 2, CHAT = 3, FAVOR = 4;

    private final Gateway gateway;

    MessageDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (api.endsWith("wangwang.info")) {
            // a user's chat presence by nick: "1" while connected to the chat relay, else "0"
            JSONObject user = gateway.users.byNick(in.optString("nick"));
            data.put("nick", in.optString("nick")).put("status", user != null && gateway.online(user.getString("userId")) ? "1" : "0");
            return "SUCCESS::ok";
        }
        boolean notices = api.endsWith("message.detail.list") && in.optInt("msgType", SYSTEM) == SYSTEM;
        if (uid == null || !notices && !Gateway.has(api, "message.list", "message.comment.list", "message.favor.list")) {
            return null;
        }
        List<JSONObject> system = system(uid);
        if (notices) {
            int size = Math.max(1, in.optInt("pageSize", 20));
            int from = (Math.max(1, in.optInt("pageNo", 1)) - 1) * size;
            data.put("resultList", new JSONArray(system.subList(Math.min(from, system.size()), Math.min(from + size, system.size()))));
            data.put("success", "true").put("nextPage", String.valueOf(from + size < system.size()));
            return "SUCCESS::ok";
        }
        List<JSONObject> comments = received(gateway.rows("comment"), COMMENT, uid);
        List<JSONObject> favours = received(gateway.rows("favor"), FAVOR, uid);
        List<JSONObject> rows;
        if (api.endsWith("message.comment.list")) {
            rows = comments;
        } else if (api.endsWith("message.favor.list")) {
            rows = favours;
        } else {
            rows = conversations(uid);
            for (List<JSONObject> some : new List[]{comments, favours}) {
                if (!some.isEmpty()) {
                    rows.add(some.get(0));
                }
            }
            if (!system.isEmpty()) {
                JSONObject notice = system.get(0);
                rows.add(new JSONObject(notice.toString()).put("peerUserNick", notice.getString("typeDesc")).put("peerUserId", 0));
            }
            String type = in.optString("messageType", "");
            for (int i = rows.size() - 1; i >= 0 && !type.isEmpty(); i--) {
                if (!type.equals(rows.get(i).optString("type"))) {
                    rows.remove(i);
                }
            }
            newestFirst(rows);
        }
        int page = Math.max(1, in.optInt("pageNumber", 1));
        int size = Math.max(1, in.optInt("rowsPerPage", 20));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            items.put(rows.get(i));
        }
        data.put("items", items);
        data.put("totalCount", rows.size());
        data.put("nextPage", String.valueOf(page * size < rows.size()));
        return "SUCCESS::ok";
    }

    /** The caller's conversations: the last message of each peer and item, as a chat row. */
    private List<JSONObject> conversations(String uid) throws JSONException {
        Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>();
        for (JSONObject message : gateway.rows("message")) {
            String from = message.optString("senderId");
            String to = message.optString("receiverId");
            String peer = uid.equals(from) ? to : uid.equals(to) ? from : null;
            if (peer != null) {
                String key = uid + "_" + CHAT + "_" + message.optLong("itemId") + "_" + peer;
                last.remove(key);
                last.put(key, subject(key, CHAT, uid, peer, message)
                        .put("senderId", message.optLong("senderId")).put("receiverId", message.optLong("receiverId"))
                        .put("messageId", message.optLong("id")).put("mediaType", message.optInt("mediaType", 1))
                        .put("mediaUrl", message.optString("mediaUrl")));
            }
        }
        return new ArrayList<JSONObject>(last.values());
    }

    /** The rows (comments or favours) that others made on the caller's items, newest first. */
    private List<JSONObject> received(List<JSONObject> kept, int type, String uid) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : kept) {
            JSONObject item = Gateway.find(gateway.rows("item"), row.optString("itemId", null));
            String from = row.optString("userId");
            if (item != null && uid.equals(item.optString("userId")) && !from.isEmpty() && !uid.equals(from)) {
                JSONObject subject = subject(uid + "_" + type + "_" + item.optString("id") + "_" + row.optString("id"), type, uid, from, row);
                JSONArray pics = item.optJSONArray("mainPic");
                rows.add(subject.put("createTimeStamp", time(row)).put("mediaUrl", pics != null && pics.length() > 0 ? pics.getString(0) : ""));
            }
        }
        newestFirst(rows);
        return rows;
    }

    /** The system messages to the caller: one for each of the caller's items off the shelf, newest first. */
    private List<JSONObject> system(String uid) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject item : Gateway.ownedBy(gateway.rows("item"), uid)) {
            if (!ItemOpsDesk.onShelf(item)) {
                JSONArray pics = item.optJSONArray("mainPic");
                rows.add(new JSONObject().put("id", item.optLong("id")).put("uniqKey", uid + "_" + SYSTEM + "_" + item.optString("id"))
                        .put("type", SYSTEM).put("typeDesc", "系统消息").put("subType", 1).put("subTypeDesc", "宝贝被下架")
                        .put("systemMessageTitle", "宝贝被下架").put("content", item.optString("title"))
                        .put("itemId", item.optLong("id")).put("userId", uid).put("receiverId", Gateway.number(uid))
                        .put("sysMsgPicUrl", pics != null && pics.length() > 0 ? pics.getString(0) : "")
                        .put("createTimeStamp", item.optLong("offShelfTime")));
            }
        }
        newestFirst(rows);
        return rows;
    }

    private JSONObject subject(String key, int type, String uid, String peer, JSONObject row) throws JSONException {
        return new JSONObject().put("uniqKey", key).put("type", type).put("userId", uid).put("itemId", row.optLong("itemId"))
                .put("peerUserId", Gateway.number(peer)).put("peerUserNick", gateway.users.nickOf(peer))
                .put("content", row.optString("content")).put("createTimeStamp", row.optLong("createTimeStamp"));
    }

    private static void newestFirst(List<JSONObject> rows) {
        Collections.sort(rows, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.optLong("createTimeStamp"), a.optLong("createTimeStamp"));
            }
        });
    }

    /** When a comment was made (its reportTime), in milliseconds; 0 when it keeps no time. */
    private static long time(JSONObject row) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(row.optString("reportTime")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
