// The users' part of the app's server (a desk of server.gateway.Gateway). It keeps a row per user id (kind "person":
// userId, nick, avatar, credit, gender, signature as the introduction, and what the user's updates send), made when
// a user first calls signed in (the sign-in's user.init) or publishes, with the nick that the publish names, else
// the user id (the sign-in stand-in's nick is its login id). It answers a user's page head with its link to share (user.page.headinfo and
// user.page.info, by userId or nick), the signed-in user's updates (user.page.update, user.tags.update), an item's
// views (add.item.browse.count), the signed-in user's blacklist (message.blacklist.add, remove and list; kind
// "blacklist", one row per blocked user), an activity's popup on a user page (activity.popup; kind "popup"), and
// what the show-off page shares (share.personal.config): what the user's sales brought in, with the templates kept
// as rows of kind "flauntMould".
// A user page's list of a user's items (user.items or user.item.search naming the user by nick) lists their items on
// sale (those whose "online" is not false), of the auctionType asked (as the drafts); the signed-in user's own
// lists (user.items naming no nick) it leaves to the common answer.
// The identity check before the credit service's authorisation (zhima.user.verify.get, an outside service's stand-in)
// answers the real name and certificate number that the user's row keeps (certName, certNo, as a real-name check gave
// them): the user is verified (success) only when the row keeps both. The payment account check (idle.user.alipay)
// answers the account that the row names (alipayName), enabled when it is bound and the user verified. The credit
// service's authorisation (zhima.auth.redirect) succeeds only for a verified user and is then kept on the row
// (zhimaAuth); its check (zhima.auth.check) answers whether the row of the user asked (else the caller's) holds it.
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class UserDesk implements Gateway.Desk {

    private final Gateway gateway;

    UserDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        boolean publish = Gateway.has(api, "item.publish");
        JSONObject me = uid == null ? null : user(uid, publish ? in.optString("userNick", null) : null);
        if (publish && me != null && !in.has("userNick")) {
            in.put("userNick", me.getString("nick")); // an item names its seller's nick, as lists give it
        }
        if (Gateway.has(api, "user.item")) {
            // a user page's list names its user by nick; the signed-in user's own lists name none
            String nick = in.optString("userNick", in.optString("sellerNick", ""));
            if (!in.has("userId") && !nick.isEmpty()) {
                JSONObject named = byNick(nick);
                in.put("userId", named == null ? nick : named.getString("userId"));
            }
            if (nick.isEmpty()) {
                return null;
            }
            String owner = in.optString("userId", uid);
            List<JSONObject> onSale = new ArrayList<JSONObject>();
            for (JSONObject item : gateway.rows("item")) {
                if (item.optString("userId").equals(owner) && ItemOpsDesk.onShelf(item)
                        && (!in.has("auctionType") || in.optString("auctionType").equals(item.optString("auctionType")))) {
                    onSale.add(item);
                }
            }
            // a user page lists the items on sale (of the auctionType asked, as the drafts), as "list" (the readers'
            // BaseList) or, for the user page's cards, each item as an item card with nextPage as "true" or "false"
            gateway.list(onSale, in, data, true);
            data.put("list", data.get("items"));
            if (api.endsWith("user.item.search")) {
                JSONArray cards = new JSONArray();
                JSONArray listed = data.getJSONArray("items");
                for (int i = 0; i < listed.length(); i++) {
                    cards.put(new JSONObject().put("cardType", 1003).put("cardData", listed.get(i)));
                }
                data.put("cardList", cards).put("nextPage", String.valueOf(data.getBoolean("nextPage")));
            }
            return "SUCCESS::ok";
        }
        if (api.endsWith("user.page.headinfo") || api.endsWith("user.page.info")) {
            JSONObject user = in.has("userId") ? find(in.optString("userId"))
                    : in.has("nick") ? byNick(in.optString("nick")) : me;
            if (user == null) {
                return "FAIL_BIZ_NOT_FOUND::no such user";
            }
            head(user, in.optString("myUserId", uid), data);
            PondOwnerDesk.head(gateway, in.optString("myUserId", uid), user.getString("userId"), data); // the viewer's ponds
            return "SUCCESS::ok";
        }
        if (api.endsWith("user.init")) {
            return me == null ? "FAIL_SYS_SESSION_EXPIRED::请先登录" : "SUCCESS::ok";
        }
        if (api.endsWith("user.page.update") || api.endsWith("user.tags.update")) {
            if (me == null) {
                return "FAIL_SYS_SESSION_EXPIRED::请先登录";
            }
            for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!key.equals("appKey") && !key.equals("userId")) {
                    me.put(key, in.get(key));
                }
            }
            data.put("result", true);
            return "SUCCESS::ok";
        }
        if (api.endsWith("add.item.browse.count")) {
            JSONObject item = Gateway.find(gateway.rows("item"), in.optString("id"));
            if (item != null) {
                item.put("browseCount", item.optInt("browseCount") + 1);
            }
            return "SUCCESS::ok";
        }
        if (api.endsWith("share.personal.config")) {
            return me == null ? "FAIL_SYS_SESSION_EXPIRED::请先登录" : flaunt(in, uid, data);
        }
        if (api.endsWith("activity.popup")) {
            // an activity's popup over a user page: the one kept under its activityId (kind "popup"), shown when kept
            JSONObject popup = Gateway.find(gateway.rows("popup"), in.optString("activityId"));
            data.put("display", popup != null);
            if (popup != null) {
                data.put("content", popup.optString("content")).put("action", popup.optString("action"));
            }
            return "SUCCESS::ok";
        }
        if (api.endsWith("zhima.auth.check")) {
            JSONObject user = find(in.optString("userId", uid));
            data.put("success", true).put("auth", user != null && user.optBoolean("zhimaAuth"));
            return "SUCCESS::ok";
        }
        if (api.endsWith("zhima.user.verify.get") || api.endsWith("idle.user.alipay") || api.endsWith("zhima.auth.redirect")) {
            if (me == null) {
                return "FAIL_SYS_SESSION_EXPIRED::请先登录";
            }
            boolean verified = me.has("certName") && me.has("certNo");
            if (api.endsWith("zhima.auth.redirect")) {
                if (verified) {
                    me.put("zhimaAuth", true);
                }
                data.put("result", true).put("success", verified).putOpt("errorMsg", verified ? null : "您还未进行支付宝实名认证");
                return "SUCCESS::ok";
            }
            if (api.endsWith("idle.user.alipay")) {
                data.put("alipayEnable", verified && me.has("alipayName")).putOpt("alipayName", me.opt("alipayName"));
                return "SUCCESS::ok";
            }
            data.put("success", verified);
            if (verified) {
                data.put("name", me.getString("certName")).put("certNo", me.getString("certNo"));
            }
            return "SUCCESS::ok";
        }
        if (Gateway.has(api, "message.blacklist")) {
            return me == null ? "FAIL_SYS_SESSION_EXPIRED::请先登录" : blacklist(api, in, uid, data);
        }
        return null;
    }

    /** The signed-in user's blacklist: add or remove the peerUserId, or a page of the users blocked, newest first. */
    private String blacklist(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        List<JSONObject> rows = gateway.rows("blacklist");
        String peer = in.optString("peerUserId");
        boolean listed = blocked(uid, peer);
        if (api.endsWith(".add")) {
            if (!listed) {
                rows.add(new JSONObject().put("userId", uid).put("peerUserId", peer));
            }
            data.put("success", true).put("result", true);
        } else if (api.endsWith(".remove")) {
            for (Iterator<JSONObject> it = rows.iterator(); it.hasNext(); ) {
                JSONObject row = it.next();
                if (row.optString("userId").equals(uid) && row.optString("peerUserId").equals(peer)) {
                    it.remove();
                }
            }
            data.put("success", listed).put("result", listed);
        } else if (api.endsWith(".list")) {
            List<JSONObject> mine = Gateway.ownedBy(rows, uid);
            int size = Math.max(1, in.optInt("rowsPerPage", 10));
            int from = (Math.max(1, in.optInt("pageNumber", 1)) - 1) * size;
            JSONArray users = new JSONArray();
            for (int i = mine.size() - 1 - from; i >= 0 && i > mine.size() - 1 - from - size; i--) {
                String id = mine.get(i).getString("peerUserId");
                JSONObject user = find(id);
                users.put(new JSONObject().put("userId", Gateway.number(id)).put("userNick", user == null ? id : user.getString("nick")));
            }
            data.put("success", true).put("result", users).put("totalCount", mine.size()).put("hasNextPage", from + size < mine.size());
        } else {
            data.put("success", true).put("result", listed);
        }
        return "SUCCESS::ok";
    }

    /**
     * A user's page head as the user pages read it: what the row keeps, the gender as its word, the credit as the
     * appraisal count, the drafts on the shelf, whether the viewer blocked the user, the page's link to share, and the personal centre's counts
     * (trades sold and bought among them) with what the user's succeeded sales brought in (tradeIncome in whole yuan).
     */
    private void head(JSONObject user, String viewer, JSONObject data) throws JSONException {
        String id = user.getString("userId");
        for (Iterator<String> keys = user.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, user.get(key));
        }
        String gender = user.optString("gender");
        data.put("gender", "0".equals(gender) ? "男" : "1".equals(gender) ? "女" : gender);
        long credit = user.optLong("credit");
        data.put("feedNum", credit).put("feedContent", "信用 " + credit).put("hasGoodFeedNum", false);
        data.put("weiboCertify", user.optInt("weiboCertify"));
        data.put("isInMyBlackList", blocked(viewer, id));
        // the page's link as the newer user page builds it, and its share text, which the older page's 分享 shares
        data.put("shareUrl", "http://www.market.example/2shou/appRedirect.html?page=sellerlist&userid=" + id + "&usernick=" + user.optString("nick"))
                .put("commonShareContent", user.optString("nick") + "的主页");
        int drafts = 0;
        int selling = 0;
        for (JSONObject item : gateway.rows("item")) {
            if (item.optString("userId").equals(id)) {
                // a draft (求购) counts while it is listed: resolved, it is off the shelf
                drafts += "d".equals(item.optString("auctionType")) && ItemOpsDesk.onShelf(item) ? 1 : 0;
                selling += ItemOpsDesk.onShelf(item) ? 1 : 0;
            }
        }
        int sold = 0;
        int bought = 0;
        BigDecimal income = BigDecimal.ZERO;
        for (JSONObject trade : gateway.rows("trade")) {
            sold += trade.optString("sellerId").equals(id) ? 1 : 0;
            bought += trade.optString("buyerId").equals(id) ? 1 : 0;
            if (trade.optString("sellerId").equals(id) && trade.optInt("status") == 4) {
                income = income.add(new BigDecimal(trade.getString("totalFee"))); // a trade that succeeded
            }
        }
        data.put("tradeIncome", income.setScale(0, RoundingMode.DOWN).toPlainString())
                .put("tradeIncomeContent", income.signum() > 0 ? "共赚了" + income.stripTrailingZeros().toPlainString() + "元" : "");
        data.put("draftNum", drafts).put("idleSellingNum", selling).put("idleSoldNum", sold).put("idleBuyNum", bought)
                .put("myFavorNum", Gateway.ownedBy(gateway.rows("favor"), id).size());
    }

    /**
     * What the show-off page shares: what the user's sales brought in (in whole yuan), those that succeeded or
     * ("single") the paid one that the id names; the link that the page sent, and the templates that the server keeps.
     */
    private String flaunt(JSONObject in, String uid, JSONObject data) throws JSONException {
        boolean single = "single".equals(in.optString("shareType"));
        BigDecimal amount = null;
        for (JSONObject trade : gateway.rows("trade")) {
            int status = trade.optInt("status"); // 2 to 4: paid (to send, sent, succeeded)
            if (trade.optString("sellerId").equals(uid) && (single ? trade.optString("bizOrderId").equals(in.optString("id"))
                    && status >= 2 && status <= 4 : status == 4)) {
                amount = new BigDecimal(trade.getString("totalFee")).add(amount == null ? BigDecimal.ZERO : amount);
            }
        }
        if (single && amount == null) {
            return "FAIL_BIZ_TRADE_NOT_FOUND::订单不存在";
        }
        data.put("amount", amount == null ? 0 : amount.setScale(0, RoundingMode.DOWN).longValue()).put("shortUrl", in.optString("url"))
                .put("personalShareConfigDOList", new JSONArray(gateway.rows("flauntMould")));
        return "SUCCESS::ok";
    }

    /** Whether the viewer's blacklist holds the user. */
    boolean blocked(String viewer, String userId) {
        for (JSONObject row : gateway.rows("blacklist")) {
            if (row.optString("userId").equals(viewer) && row.optString("peerUserId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The user's row, made when the user is first seen, with the nick given or else the user id. */
    JSONObject user(String uid, String nick) throws JSONException {
        JSONObject user = find(uid);
        if (user == null) {
            user = new JSONObject().put("userId", uid).put("nick", nick == null || nick.isEmpty() ? uid : nick).put("credit", 0);
            gateway.rows("person").add(user);
        }
        return user;
    }

    JSONObject find(String uid) {
        for (JSONObject user : gateway.rows("person")) {
            if (user.optString("userId").equals(uid)) {
                return user;
            }
        }
        return null;
    }

    /** The user's nick as their row keeps it; "" when no row is kept. */
    String nickOf(String uid) {
        JSONObject user = find(uid);
        return user == null ? "" : user.optString("nick");
    }

    JSONObject byNick(String nick) {
        for (JSONObject user : gateway.rows("person")) {
            if (user.optString("nick").equals(nick)) {
                return user;
            }
        }
        return null;
    }
}
