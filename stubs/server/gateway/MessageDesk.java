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
// A member's talk with a pond's owner (sent as type 8, about the pond's id) is a row of type 6 for the member; the owner's
// talks with members are gathered into one row of type 7 (塘民消息, its newest line), and message.list with messageType
// "4" (what the 塘民消息 page asks) gives them as rows of type 6. The service window's page (message.service.window.list)
// gives a talk's lines as the window's cards.
// It keeps what each caller has read of the comments, favours and notices: their list (its page) marks what it
// holds as read; their row counts what came after (unreadMsgNum, the favours' row a dot), and message.list and
// message.unread.num give the totals (totalUnreadMsgNum, favours apart as favorUnreadMsgNum). A chat's lines
// come to an open chat screen without its page being asked again, so a conversation keeps no unread count.
// A row deleted (message.session.delete, by its uniqKey) is left out until something new comes into it.
// A conversation's page tells whether either side blocked the other (the users' blacklists), and a chat
// message to a user who blocked the sender is refused.
// Each trade step that TradeDesk keeps puts its line into the item's conversation between buyer and seller (tradeLine);
// comments on the caller's topics (rows of kind "subject") are received as those on items are, as rows of subType 27;
// item rows carry a comment on the item and the seller's reply to it (commentDO).
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import server.relay.Relay;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class MessageDesk implements Gateway.Desk {

    /** The app's message types (MessageType): a member's talk with a pond's owner is sent as 8, listed as 6. */
    private static final int SYSTEM = 1, COMMENT = 2, CHAT = 3, FAVOR = 4, MEMBER_TO_OWNER = 6, MEMBERCHAT = 7, SERVICE_WINDOW = 8;
    /** The trade lines' kinds, as ChatMessageSubType names them. */
    static final int ORDERED = 3, PRICE_CHANGED = 4, CLOSED_BY_SELLER = 5, CLOSED_BY_BUYER = 6, PAID = 7, REMIND_SEND = 8,
            REMIND_CONFIRM = 9, SHIPPED = 10;
    /** Each trade line's title and text, by its kind (from 3 on), in the app's words for the step. */
    private static final String[][] TRADE_LINES = {{"买家拍下未付款", "买家拍下了宝贝，还没付款哦"}, {"卖家修改价格", "卖家修改了价格"},
            {"交易关闭", "卖家关闭了这笔交易"}, {"交易关闭", "买家关闭了这笔交易"}, {"买家已付款", "买家拍下了宝贝，并且已经付款"},
            {"提醒发货", "买家提醒你尽快发货"}, {"提醒收货", "卖家提醒你确认收货"}, {"卖家已发货", "宝贝已发出，买家还没确认收货"}};

    private final Gateway gateway;
    /** How many rows of a caller's list ("uid_type") were read. */
    private final Map<String, Integer> read = new HashMap<String, Integer>();
    /** How many rows a caller's conversation or list held when its row was deleted. */
    private final Map<String, Integer> deleted = new HashMap<String, Integer>();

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
        if (uid != null && api.contains("chat.send") && gateway.users.blocked(in.optString("recevierUserId"), uid)) {
            return "FAIL_BIZ_IN_BLACKLIST::您已经被ta屏蔽，不能再给对方发送信息";
        }
        boolean notices = api.endsWith("message.detail.list") && in.optInt("msgType", SYSTEM) == SYSTEM;
        boolean chat = api.endsWith("message.detail.list") && in.optInt("msgType") == CHAT;
        if (uid == null || !notices && !chat && !Gateway.has(api, "message.list", "message.comment.list", "message.favor.list",
                "message.unread.num", "message.session.delete", "service.window")) {
            return null;
        }
        if (api.endsWith("service.window.list")) {
            window(uid, in, data);
            return "SUCCESS::ok";
        }
        if (api.endsWith("service.window.menu")) {
            data.put("resultList", new JSONArray()); // a pond keeps no menu
            return "SUCCESS::ok";
        }
        if (chat) {
            String peer = in.optString("peerUserId");
            gateway.conversation(gateway.rows("message"), in, uid, data);
            data.put("isYouInMyBlackList", gateway.users.blocked(uid, peer)).put("isMeInYourBlackList", gateway.users.blocked(peer, uid));
            return "SUCCESS::ok";
        }
        if (api.endsWith("message.session.delete")) {
            String key = in.optString("uniqKey");
            String[] parts = key.split("_");
            String list = parts.length > 2 && Integer.parseInt(parts[1]) != CHAT && Integer.parseInt(parts[1]) != MEMBER_TO_OWNER
                    ? uid + "_" + parts[1] : key;
            deleted.put(list, size(uid, list));
            read.put(list, size(uid, list));
            data.put("result", true);
            return "SUCCESS::ok";
        }
        List<JSONObject> system = system(uid);
        if (notices) {
            read.put(uid + "_" + SYSTEM, system.size());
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
            read.put(uid + "_" + COMMENT, comments.size());
        } else if (api.endsWith("message.favor.list")) {
            rows = favours;
            read.put(uid + "_" + FAVOR, favours.size());
        } else {
            rows = conversations(uid);
            // the owner's talks with the members of the owner's ponds, apart: one row (塘民消息) gathers them
            List<JSONObject> members = new ArrayList<JSONObject>();
            for (int i = rows.size() - 1; i >= 0; i--) {
                JSONObject pond = ownerTalk(uid, rows.get(i).getString("uniqKey"));
                if (pond != null) {
                    members.add(rows.remove(i).put("appendInfoMap", new JSONObject().put("fishPoolName", pond.optString("poolName"))));
                }
            }
            newestFirst(members);
            for (List<JSONObject> some : new List[]{comments, favours}) {
                if (!some.isEmpty() && shown(uid, uid + "_" + some.get(0).getInt("type"))) {
                    rows.add(some.get(0).put("unreadMsgNum", unread(uid, uid + "_" + some.get(0).getInt("type"))));
                }
            }
            if (!system.isEmpty() && shown(uid, uid + "_" + SYSTEM)) {
                JSONObject notice = system.get(0);
                rows.add(new JSONObject(notice.toString()).put("peerUserNick", notice.getString("typeDesc")).put("peerUserId", 0)
                        .put("unreadMsgNum", unread(uid, uid + "_" + SYSTEM)));
            }
            int favoured = unread(uid, uid + "_" + FAVOR);
            int total = unread(uid, uid + "_" + COMMENT) + unread(uid, uid + "_" + SYSTEM);
            data.put("totalUnreadMsgNum", total).put("favorUnreadMsgNum", favoured);
            if (api.endsWith("message.unread.num")) {
                return "SUCCESS::ok";
            }
            if ("4".equals(in.optString("messageType"))) {
                rows = members; // the members' messages page (塘民消息) asks for them so
            } else if (!members.isEmpty() && shown(uid, uid + "_" + MEMBERCHAT)) {
                JSONObject newest = members.get(0);
                rows.add(new JSONObject().put("uniqKey", uid + "_" + MEMBERCHAT).put("type", MEMBERCHAT).put("typeDesc", "塘民消息")
                        .put("userId", uid).put("peerUserNick", "塘民消息").put("createTimeStamp", newest.optLong("createTimeStamp"))
                        .put("content", newest.optString("peerUserNick") + "：" + newest.optString("content")));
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

    /** How many rows the caller's list ("uid_type") or conversation (its uniqKey: its lines both ways) holds. */
    private int size(String uid, String key) throws JSONException {
        if (key.split("_").length == 2) {
            int type = Integer.parseInt(key.substring(uid.length() + 1));
            if (type == MEMBERCHAT) {
                int n = 0;
                for (JSONObject message : gateway.rows("message")) {
                    String talk = keyOf(uid, message);
                    n += talk != null && ownerTalk(uid, talk) != null ? 1 : 0;
                }
                return n;
            }
            return (type == SYSTEM ? system(uid) : received(gateway.rows(type == COMMENT ? "comment" : "favor"), type, uid)).size();
        }
        int n = 0;
        for (JSONObject message : gateway.rows("message")) {
            n += key.equals(keyOf(uid, message)) ? 1 : 0;
        }
        return n;
    }

    /**
     * The caller's conversation that the message belongs to ("uid_type_item_peer"; a member's talk with a pond's
     * owner under the pond's id), or null when the caller neither sent nor received it.
     */
    private static String keyOf(String uid, JSONObject message) {
        String from = message.optString("senderId");
        String to = message.optString("receiverId");
        String peer = uid.equals(from) ? to : uid.equals(to) ? from : null;
        int type = message.optInt("type") == SERVICE_WINDOW ? MEMBER_TO_OWNER : CHAT;
        return peer == null ? null : uid + "_" + type + "_" + message.optLong("itemId") + "_" + peer;
    }

    /** The pond of the caller's conversation (its uniqKey) when it is a member's talk with the caller as the pond's owner, else null. */
    private JSONObject ownerTalk(String uid, String key) {
        String[] parts = key.split("_");
        JSONObject pond = parts.length > 3 && parts[1].equals(String.valueOf(MEMBER_TO_OWNER)) ? Gateway.find(gateway.rows("pond"), parts[2]) : null;
        return pond != null && uid.equals(pond.optString("adminUserId")) ? pond : null;
    }

    /**
     * A page of the caller's talk with a pond's owner or member (peerUserId about fishPoolId) as the service
     * window reads it: cards of the lines sent before startTimeStamp when one is given, oldest first.
     */
    private void window(String uid, JSONObject in, JSONObject data) throws JSONException {
        String key = uid + "_" + MEMBER_TO_OWNER + "_" + in.optLong("fishPoolId") + "_" + in.optString("peerUserId");
        JSONObject pond = Gateway.find(gateway.rows("pond"), in.optString("fishPoolId"));
        long before = in.optLong("startTimeStamp");
        List<JSONObject> lines = new ArrayList<JSONObject>();
        for (JSONObject message : gateway.rows("message")) {
            if (key.equals(keyOf(uid, message)) && (before <= 0 || message.optLong("createTimeStamp") < before)) {
                JSONObject body = new JSONObject().put("content", message.optString("content"))
                        .put("mediaUrl", message.optString("mediaUrl")).put("mediaAttr", message.optString("mediaAttr"));
                lines.add(new JSONObject().put("senderId", message.optLong("senderId")).put("createTimeStamp", message.optLong("createTimeStamp"))
                        .put("showType", message.optInt("mediaType", 1)).put("msgPayLoad", new JSONObject().put("body", body))
                        .put("fishPoolAdminTag", pond != null && message.optString("senderId").equals(pond.optString("adminUserId"))));
            }
        }
        int size = 20;
        data.put("resultList", new JSONArray(lines.subList(Math.max(0, lines.size() - size), lines.size())));
        data.put("nextPage", lines.size() > size);
    }

    /** What came into the caller's list since the caller last read it. */
    private int unread(String uid, String key) throws JSONException {
        Integer seen = read.get(key);
        return Math.max(0, size(uid, key) - (seen == null ? 0 : seen));
    }

    /** Whether the list or conversation is shown: not deleted, or something came into it since. */
    private boolean shown(String uid, String key) throws JSONException {
        Integer gone = deleted.get(key);
        return gone == null || size(uid, key) > gone;
    }

    /** The caller's conversations: the last message of each peer and item, as a chat row (those shown). */
    private List<JSONObject> conversations(String uid) throws JSONException {
        Map<String, JSONObject> last = new LinkedHashMap<String, JSONObject>();
        for (JSONObject message : gateway.rows("message")) {
            String key = keyOf(uid, message);
            if (key != null && shown(uid, key)) {
                String[] parts = key.split("_");
                last.remove(key);
                last.put(key, subject(key, Integer.parseInt(parts[1]), uid, parts[3], message)
                        .put("senderId", message.optLong("senderId")).put("receiverId", message.optLong("receiverId"))
                        .put("messageId", message.optLong("id")).put("mediaType", message.optInt("mediaType", 1))
                        .put("mediaUrl", message.optString("mediaUrl")));
            }
        }
        return new ArrayList<JSONObject>(last.values());
    }

    /**
     * The rows (comments or favours) that others made on the caller's items, newest first; comments on the caller's
     * topics too, as rows of subType 27 that name the topic (its id as itemId, its title as subTypeDesc).
     */
    private List<JSONObject> received(List<JSONObject> kept, int type, String uid) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject row : kept) {
            JSONObject item = Gateway.find(gateway.rows("item"), row.optString("itemId", null));
            JSONObject topic = item == null && type == COMMENT ? Gateway.find(gateway.rows("subject"), row.optString("itemId", null)) : null;
            item = topic != null ? topic : item;
            String from = row.optString("userId");
            if (item != null && uid.equals(item.optString("userId")) && !from.isEmpty() && !uid.equals(from)) {
                JSONObject subject = subject(uid + "_" + type + "_" + item.optString("id") + "_" + row.optString("id"), type, uid, from, row);
                JSONArray pics = item.optJSONArray("mainPic");
                if (type == FAVOR) {
                    subject.put("content", "赞了你的宝贝 " + item.optString("title")); // a favour sends no text
                }
                if (topic != null) {
                    subject.put("subType", 27).put("subTypeDesc", topic.optString("title"));
                }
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

    /**
     * Puts the line of a trade's step (its kind, one of ORDERED to SHIPPED) into the item's conversation between the
     * trade's buyer and seller, from the side that took the step to the other: kept with the chat messages and pushed
     * through the chat relay as they are (nothing without a relay). Its card (appendInfoMap) gives the step's title and
     * the order; the order's line offers 分享 (actionType "1"), and the payment's once the receipt is confirmed (the
     * payment service's report that pays the seller: trade status 4, 交易成功) 去评价 ("2").
     */
    static void tradeLine(Gateway gateway, JSONObject trade, String by, int subType) throws JSONException {
        Relay relay = gateway.relay;
        if (relay == null) {
            return;
        }
        boolean received = subType == PAID && trade.optInt("status") == 4;
        String[] words = received ? new String[]{"交易成功", "买家已确认收货，交易成功"} : TRADE_LINES[subType - ORDERED];
        JSONObject card = new JSONObject().put("msgTitle", words[0]).put("orderId", trade.optString("bizOrderId"))
                .put("sharePicUrl", trade.optString("auctionPictUrl"));
        if (subType == ORDERED || received) {
            card.put("actionType", received ? "2" : "1").put("actionTitle", received ? "去评价" : "分享");
        }
        String to = by.equals(trade.optString("buyerId")) ? trade.optString("sellerId") : trade.optString("buyerId");
        JSONObject sent = new JSONObject().put("itemId", Gateway.number(trade.optString("auctionId"))).put("recevierUserId", to)
                .put("content", subType == PRICE_CHANGED ? words[1] + "：¥ " + trade.optString("totalFee") + "，含运费" + trade.optString("postFee") + "元" : words[1])
                .put("subType", subType).put("appendInfoMap", card).put("senderNick", gateway.users.nickOf(by));
        gateway.rows("message").add(new JSONObject(new String(relay.relay(by, sent), StandardCharsets.UTF_8)));
    }

    /**
     * An item row's comment block as the lists draw it (commentDO): the seller's newest reply to another's comment on the
     * item (a reply is kept as "回复@nick(their id,comment id):text"), with that comment; null when the seller answered none.
     */
    static JSONObject commentDO(Gateway gateway, JSONObject item) throws JSONException {
        String seller = item.optString("userId");
        List<JSONObject> comments = gateway.rows("comment");
        for (int i = comments.size() - 1; i >= 0; i--) {
            JSONObject reply = comments.get(i);
            if (!reply.has("beReplierId") || seller.isEmpty() || !seller.equals(reply.optString("userId"))
                    || !item.optString("id").equals(reply.optString("itemId"))) {
                continue;
            }
            for (JSONObject asked : comments) {
                String to = "回复@" + reply.optString("beReplierNick") + "(" + reply.optString("beReplierId") + "," + asked.optString("id") + "):";
                if (!asked.has("beReplierId") && !seller.equals(asked.optString("userId")) && reply.optString("content").startsWith(to)) {
                    return new JSONObject().put("itemId", Gateway.number(item.optString("id")))
                            .put("commentId", Gateway.number(asked.optString("id"))).put("buyerId", Gateway.number(asked.optString("userId")))
                            .put("buyerNick", asked.optString("reporterNick")).put("buyerComment", asked.optString("content"))
                            .put("replyCommentId", Gateway.number(reply.optString("id"))).put("sellerId", Gateway.number(seller))
                            .put("sellerNick", reply.optString("reporterNick")).put("sellerComment", reply.optString("content").substring(to.length()));
                }
            }
        }
        return null;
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

    /** When a comment or favour was made (its reportTime), in milliseconds; 0 when it keeps no time. */
    static long time(JSONObject row) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(row.optString("reportTime")).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
