// The gateway's part for an item's price offers (出价) and its likers.
// - An offer is a comment that carries a price (bidPrice, in fen): each bidder's offer on an item is their newest
//   priced comment (a deleted comment no longer offers); it stands for the days that the offers' rules name
//   (offerDays of the newest row of kind "bidRule", else 7) from its comment's time, then lapses.
// - Each answer of the item's comments (com.taobao.idle.comment.publish, reply, delete and list) carries the offers as
//   bidSum (bidTotal: how many bidders' offers stand, topBidPrice in fen and the top bidder, the item's id and the limits
//   the price box keeps: bidPriceDown the top price, bidPriceUp the item's price) and bidTips (the top price), see offers(...).
// - com.taobao.idle.bid.list answers a page of the item's offers, highest first (those that stand before those that
//   lapsed), each with its time left (countDown, in seconds; hasExpire) and status 1 once its bidder ordered the item;
//   the item's seller (and whether the caller is the seller), the caller's own offer (module), the top offer's id and
//   the offers' rules (bidRuleInfo: the rule row's title, desc and detail).
// - com.taobao.idle.favor.item.users answers a page of the users who liked (favoured) the item, newest first, with their
//   nick, id, gender ("m", "f") and introduction (the rows that UserDesk keeps); asking adds no like. An item's detail
//   names its likers, newest first (favoredUserIds, see likers(...)).
// - The item's detail asked by its seller from the chat with a bidder (peerUserid) names that bidder's standing offer, which
//   the seller may sell to (卖给Ta, TradeDesk), see offerOf(...).
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BidDesk implements Gateway.Desk {

    private final Gateway gateway;

    BidDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (api.endsWith("idle.favor.item.users")) {
            List<JSONObject> likers = new ArrayList<JSONObject>();
            for (String id : likers(gateway, in.optString("itemId"))) {
                JSONObject user = gateway.users.find(id);
                String gender = user == null ? "" : user.optString("gender");
                likers.add(new JSONObject().put("userId", id).put("userNick", gateway.users.nickOf(id))
                        .put("gender", "0".equals(gender) ? "m" : "1".equals(gender) ? "f" : "")
                        .putOpt("info", user == null ? null : user.opt("signature")));
            }
            page(likers, in.optInt("pageNumber", 1), in.optInt("pageSize", 20), data);
            data.put("itemId", in.optString("itemId"));
            return "SUCCESS::ok";
        }
        if (!api.endsWith("idle.bid.list")) {
            return null;
        }
        JSONObject item = Gateway.find(gateway.rows("item"), in.optString("itemId", null));
        if (item == null) {
            return "FAIL_BIZ_NOT_FOUND::宝贝不存在";
        }
        List<JSONObject> offers = offers(gateway, item.optString("id"));
        JSONObject rule = rule(gateway);
        for (JSONObject offer : offers) {
            if (uid != null && uid.equals(offer.optString("buyerId"))) {
                data.put("module", new JSONObject(offer.toString())); // the caller's own offer, shown above the others
            }
        }
        int page = Math.max(1, in.optInt("pageNo", 1));
        page(offers, page, in.optInt("pageSize", 20), data);
        data.put("result", data.remove("items")).put("total", data.remove("totalCount")).put("curPage", page)
                .put("sellerId", item.optString("userId")).put("seller", uid != null && uid.equals(item.optString("userId")))
                .put("showScore", false).put("serverTime", String.valueOf(System.currentTimeMillis()));
        if (!offers.isEmpty() && !offers.get(0).optBoolean("hasExpire")) {
            data.put("topBidId", offers.get(0).getLong("id"));
        }
        if (rule != null) {
            data.put("bidRuleInfo", new JSONObject().putOpt("bidRuleTitle", rule.opt("bidRuleTitle"))
                    .putOpt("bidRuleDesc", rule.opt("bidRuleDesc")).putOpt("bidRuleDetail", rule.opt("bidRuleDetail")));
        }
        return "SUCCESS::ok";
    }

    /**
     * Puts the item's offers as the comment answers carry them (bidSum, bidTips) into the answer of a call on the item's
     * comments that named a kept item.
     */
    static void offers(Gateway gateway, String api, JSONObject in, JSONObject data) throws JSONException {
        JSONObject item = api.startsWith("com.taobao.idle.comment.") ? Gateway.find(gateway.rows("item"), in.optString("itemId", null)) : null;
        if (item == null) {
            return;
        }
        int standing = 0;
        List<JSONObject> offers = offers(gateway, item.optString("id"));
        for (JSONObject offer : offers) {
            standing += offer.optBoolean("hasExpire") ? 0 : 1;
        }
        JSONObject top = standing > 0 ? offers.get(0) : null;
        JSONObject sum = new JSONObject().put("itemId", item.optString("id")).put("bidTotal", standing)
                .put("bidPriceUp", Gateway.number(item.optString("reservePrice")));
        if (top != null) {
            sum.put("topBidPrice", String.valueOf(top.getLong("bidPrice"))).put("topUserId", Gateway.number(top.optString("buyerId")))
                    .put("topUserNick", top.optString("buyerNick")).put("outId", top.getLong("id")).put("bidPriceDown", top.getLong("bidPrice"));
            data.put("bidTips", "目前最高出价￥" + top.getString("bidPriceShow"));
        }
        data.put("bidSum", sum);
    }

    /** Each bidder's offer on the item (their newest priced comment) as the offers list reads it, highest first, those that stand first. */
    static List<JSONObject> offers(Gateway gateway, String itemId) throws JSONException {
        Map<String, JSONObject> newest = new LinkedHashMap<String, JSONObject>();
        for (JSONObject comment : gateway.rows("comment")) {
            if (itemId.equals(comment.optString("itemId")) && Gateway.number(comment.optString("bidPrice")) > 0) {
                newest.remove(comment.optString("userId"));
                newest.put(comment.optString("userId"), comment);
            }
        }
        long days = rule(gateway) == null ? 7 : rule(gateway).optLong("offerDays", 7);
        Set<String> ordered = new HashSet<String>(); // the bidders who ordered the item
        for (JSONObject trade : gateway.rows("trade")) {
            if (itemId.equals(trade.optString("auctionId"))) {
                ordered.add(trade.optString("buyerId"));
            }
        }
        List<JSONObject> offers = new ArrayList<JSONObject>();
        for (JSONObject comment : newest.values()) {
            long price = Gateway.number(comment.optString("bidPrice"));
            long left = days * 86400 - (System.currentTimeMillis() - MessageDesk.time(comment)) / 1000;
            offers.add(new JSONObject().put("id", Gateway.number(comment.optString("id"))).put("itemId", itemId)
                    .put("buyerId", comment.optString("userId")).put("buyerNick", comment.optString("reporterNick"))
                    .put("bidPrice", price).put("bidPriceShow", Gateway.yuan(price)).put("gmtCreate", comment.optString("reportTime"))
                    .put("countDown", Math.max(0, left)).put("hasExpire", left <= 0)
                    .put("status", ordered.contains(comment.optString("userId")) ? 1 : 0));
        }
        offers.sort((a, b) -> a.optBoolean("hasExpire") != b.optBoolean("hasExpire") ? (a.optBoolean("hasExpire") ? 1 : -1)
                : Long.compare(b.optLong("bidPrice"), a.optLong("bidPrice")));
        return offers;
    }

    /** The bidder's offer on the item that stands and that they have not ordered on (the seller may sell to them at it), or null. */
    static JSONObject standing(Gateway gateway, String itemId, String bidder) throws JSONException {
        for (JSONObject offer : offers(gateway, itemId)) {
            if (offer.optString("buyerId").equals(bidder) && !offer.optBoolean("hasExpire") && offer.optInt("status") == 0) {
                return offer;
            }
        }
        return null;
    }

    /** An item's detail asked by its seller with a peer (the chat's, peerUserid) names the peer's standing offer: bidPrice (fen), bidPriceId. */
    static void offerOf(Gateway gateway, JSONObject detail, String peer, String uid) throws JSONException {
        boolean seller = uid != null && uid.equals(detail.optString("userId")) && detail.optBoolean("online", true);
        JSONObject offer = seller ? standing(gateway, detail.optString("id"), peer) : null;
        if (offer != null) {
            detail.put("bidPrice", offer.getLong("bidPrice")).put("bidPriceId", offer.getLong("id"));
        }
    }

    /** The ids of the users who liked the item, newest first. */
    static List<String> likers(Gateway gateway, String itemId) {
        List<String> ids = new ArrayList<String>();
        List<JSONObject> favours = gateway.rows("favor");
        for (int i = favours.size() - 1; i >= 0; i--) {
            if (itemId.equals(favours.get(i).optString("itemId")) && !favours.get(i).optString("userId").isEmpty()) {
                ids.add(favours.get(i).optString("userId"));
            }
        }
        return ids;
    }

    /** The offers' rules: the newest row of kind "bidRule", or null. */
    private static JSONObject rule(Gateway gateway) {
        List<JSONObject> rules = gateway.rows("bidRule");
        return rules.isEmpty() ? null : rules.get(rules.size() - 1);
    }

    private static void page(List<JSONObject> rows, int page, int size, JSONObject data) throws JSONException {
        page = Math.max(1, page);
        size = Math.max(1, size);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            items.put(rows.get(i));
        }
        data.put("items", items).put("totalCount", rows.size()).put("nextPage", page * size < rows.size());
    }
}
