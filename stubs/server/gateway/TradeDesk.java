// The gateway's trade side: each user's delivery addresses (added by com.taobao.mtop.deliver.addAddress, the call
// that the outside address page makes), the orders that buyers create on items and their course (paid, shipped,
// received, rated) as the buyer's and the seller's trade lists, a trade's full info and the chat's orders give
// them, the logistics companies (stubs/server/gateway/companies.json, read from the working folder) and the
// shipment's tracking, the reminders (to send, to confirm receipt, kept on the trade and answered to the other side
// as its order's attentions while the trade is in that state), the closing of an order (by the seller before sending,
// by the buyer before paying), a trade's rates (with their pictures) as the rate detail reads them, the rates a user
// received as the rate list reads them, and the bought orders that resale lists. The older screens read a trade in the
// open platform's form (taobao.trade.fullinfo.get), and its seller changes the price and postage of an unpaid order
// (trade.price.modify, in fen): the order and its payment show the new total.
// 卖给Ta: the item's seller makes the order of a bidder's standing offer (trade.createOrderbySeller: the offer's price, the
// buyer's default address). Each order keeps its item as it was when it was made, which 宝贝快照 (trade.get.snapshot)
// answers to either side; a resold item's detail links its original order's snapshot (resellData.shortUrl, 原购买信息).
// A paid order's item is sold: off the shelf (itemStatus 1, 已售出), so no new order is made on it.
// Payment is the payment service's: its stand-in on the device reports a payment that it answered paid
// (alipay.trade.notify, with the payOrderId as tradeNo); nothing else sets an order paid or received.
// Each step puts its line into the item's chat between buyer and seller (MessageDesk.tradeLine).
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class TradeDesk implements Gateway.Desk {

    private static final String OK = "SUCCESS::ok";
    private static final String NO_LOGIN = "FAIL_SYS_SESSION_EXPIRED::请先登录";
    private static final String NO_TRADE = "FAIL_BIZ_TRADE_NOT_FOUND::订单不存在";
    private static final String WRONG_STATE = "FAIL_BIZ_TRADE_STATUS::订单状态不允许此操作";
    // trade status, as the app's TradeStatus reads it
    private static final int TO_PAY = 1, TO_SEND = 2, TO_CONFIRM = 3, SUCCESS = 4, CLOSED_BY_SELLER = 5, CLOSED_BY_BUYER = 6;
    // rate status: 5 not yet rated, 4 rated
    private static final int NOT_RATED = 5, RATED = 4;

    private final Gateway gateway;

    TradeDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (api.endsWith("logistics.new.get.companies")) {
            List<JSONObject> companies = companies();
            data.put("items", new JSONArray(companies)).put("totalCount", companies.size()).put("nextPage", false);
            return OK;
        }
        if (api.endsWith("alipay.trade.notify")) {
            return paid(in.optString("tradeNo"), "confirm_goods".equals(in.optString("bizType")));
        }
        if (api.endsWith("idle.rate.detail")) {
            return rateDetail(in, uid, data);
        }
        if (api.endsWith("idle.rate.list")) {
            return rateList(in, data);
        }
        boolean own = api.endsWith("deliver.addaddress") || api.endsWith("deliver.getaddresslist") || api.endsWith("trade.createorder")
                || api.endsWith("trade.bought.get") || api.endsWith("trade.sold.get") || api.endsWith("trade.full.info")
                || api.endsWith("order.dopay") || api.contains("logistics.new.") || api.endsWith("rate.create")
                || api.endsWith("user.my.order") || api.endsWith("idle.message.order") || api.endsWith("querylogisdetailbytradeid")
                || api.endsWith("trade.consign.remind") || api.endsWith("trade.reminds") || api.endsWith("trade.close.by.seller")
                || api.endsWith("trade.orderoperate") || api.endsWith("trade.fullinfo.get") || api.endsWith("trade.price.modify")
                || api.endsWith("trade.createorderbyseller") || api.endsWith("trade.get.snapshot");
        if (!own) {
            return null;
        }
        if (uid == null) {
            return NO_LOGIN;
        }
        if (api.endsWith("deliver.addaddress")) {
            return addAddress(in, uid, data);
        }
        if (api.endsWith("deliver.getaddresslist")) {
            data.put("addressList", new JSONArray(Gateway.ownedBy(gateway.rows("address"), uid)));
            return OK;
        }
        if (api.endsWith("trade.createorder")) {
            return createOrder(in, uid, data);
        }
        if (api.endsWith("trade.createorderbyseller")) {
            return orderBySeller(in, uid, data);
        }
        if (api.endsWith("trade.get.snapshot")) {
            return snapshot(in.optString("tid"), uid, data);
        }
        if (api.endsWith("trade.bought.get") || api.endsWith("trade.sold.get") || api.endsWith("user.my.order")) {
            List<JSONObject> trades = new ArrayList<JSONObject>();
            String side = api.endsWith("trade.sold.get") ? "sellerId" : "buyerId";
            String keyword = in.isNull("keyword") ? "" : in.optString("keyword");
            for (int i = gateway.rows("trade").size() - 1; i >= 0; i--) {
                JSONObject trade = gateway.rows("trade").get(i);
                if (uid.equals(trade.optString(side)) && trade.optString("auctionTitle").contains(keyword)) {
                    trades.add(trade);
                }
            }
            return page(trades, in, data, api.endsWith("user.my.order"));
        }
        if (api.endsWith("idle.message.order")) {
            // the chat's orders: those on the item between the caller and the peer
            JSONArray orders = new JSONArray();
            String peer = in.optString("peerUserId");
            for (JSONObject trade : gateway.rows("trade")) {
                if (trade.optString("auctionId").equals(in.optString("itemId"))
                        && (uid.equals(trade.optString("buyerId")) && peer.equals(trade.optString("sellerId"))
                        || uid.equals(trade.optString("sellerId")) && peer.equals(trade.optString("buyerId")))) {
                    orders.put(view(trade));
                }
            }
            data.put("resultList", orders);
            return OK;
        }
        JSONObject trade = trade(in.has("tid") ? in.optString("tid") : in.optString("tradeId", in.optString("orderId", in.optString("bizOrderId", in.optString("oid")))));
        if (trade == null || !uid.equals(trade.optString("buyerId")) && !uid.equals(trade.optString("sellerId"))) {
            return NO_TRADE;
        }
        boolean seller = uid.equals(trade.optString("sellerId"));
        int status = trade.optInt("status");
        if (api.endsWith("trade.full.info")) {
            data.put("trade", view(trade)).put("serverTime", now());
            return OK;
        }
        if (api.endsWith("trade.fullinfo.get")) {
            data.put("trade", topTrade(trade));
            return OK;
        }
        if (api.endsWith("trade.price.modify")) {
            // the seller changes the price and the postage (in fen) of an order not paid yet; the buyer pays the new total
            if (!seller || status != TO_PAY) {
                return seller ? WRONG_STATE : "FAIL_BIZ_NOT_SELLER::只有卖家可以修改价格";
            }
            long price = Gateway.number(in.optString("price")), post = Gateway.number(in.optString("post_fee"));
            trade.put("auctionPrice", Gateway.yuan(price)).put("postFee", Gateway.yuan(post)).put("totalFee", Gateway.yuan(price + post))
                    .put("modifiedTime", now());
            MessageDesk.tradeLine(gateway, trade, uid, MessageDesk.PRICE_CHANGED);
            return OK;
        }
        if (api.endsWith("querylogisdetailbytradeid")) {
            // the tracking of the shipment: its one step, the seller's sending
            JSONObject shipment = trade.getJSONObject("logisticsDO");
            if (shipment.has("logisticsNo")) {
                data.put("orderList", new JSONArray().put(new JSONObject().put("mailNo", shipment.get("logisticsNo"))
                        .put("partnerName", shipment.opt("logisticsCompany")).put("transitList", new JSONArray().put(new JSONObject()
                                .put("time", trade.opt("consignTime")).put("message", "卖家已发货：" + shipment.opt("logisticsCompany") + " " + shipment.get("logisticsNo"))))));
            }
            return OK;
        }
        if (api.endsWith("order.dopay")) {
            // what the payment of the order (payType 0) or the confirming of its receipt (1) needs
            boolean confirm = in.optInt("payType") == 1;
            boolean can = !seller && status == (confirm ? TO_CONFIRM : TO_PAY);
            data.put("price", trade.get("totalFee")).put("payType", confirm ? 1 : 0).put("canPay", can)
                    .put("orderIds", new JSONArray().put(trade.get("bizOrderId"))).put("orderOutIds", new JSONArray().put(trade.get("payOrderId")))
                    .put("reason", can ? (confirm ? "请确认收货" : "请付款") : "订单状态不允许此操作");
            return OK;
        }
        if (api.contains("logistics.new.")) {
            return ship(api, in, trade, seller, status, data);
        }
        if (api.endsWith("trade.consign.remind")) {
            // the buyer reminds the seller to send a paid order, the seller the buyer to confirm a shipped one
            if (status != (seller ? TO_CONFIRM : TO_SEND)) {
                return WRONG_STATE;
            }
            trade.append("reminds", new JSONObject().put("by", uid).put("status", status).put("time", now()));
            MessageDesk.tradeLine(gateway, trade, uid, seller ? MessageDesk.REMIND_CONFIRM : MessageDesk.REMIND_SEND);
            return OK;
        }
        if (api.endsWith("trade.reminds")) {
            // the order's attentions: the reminders that the other side sent in the state the trade is in now
            JSONArray attentions = new JSONArray();
            JSONArray reminds = trade.optJSONArray("reminds");
            for (int i = 0; reminds != null && i < reminds.length(); i++) {
                JSONObject remind = reminds.getJSONObject(i);
                if (remind.getInt("status") == status && !uid.equals(remind.getString("by"))) {
                    attentions.put((seller ? "买家于" : "卖家于") + remind.getString("time") + (seller ? "提醒你尽快发货" : "提醒你确认收货"));
                }
            }
            data.put("attentions", attentions);
            return OK;
        }
        if (api.endsWith("trade.close.by.seller") || api.endsWith("trade.orderoperate")) {
            // the seller closes an order that is not sent yet, the buyer one that is not paid yet
            boolean bySeller = api.endsWith("trade.close.by.seller");
            if (seller != bySeller || status != TO_PAY && (!bySeller || status != TO_SEND)) {
                return WRONG_STATE;
            }
            trade.put("status", bySeller ? CLOSED_BY_SELLER : CLOSED_BY_BUYER).putOpt("closeReason", in.optString("closeReason", null))
                    .put("modifiedTime", now());
            MessageDesk.tradeLine(gateway, trade, uid, bySeller ? MessageDesk.CLOSED_BY_SELLER : MessageDesk.CLOSED_BY_BUYER);
            data.put("result", true);
            return OK;
        }
        // rate.create: each side rates once after the trade succeeded (createOrAppend 0), and may add to its rate after (1)
        String side = seller ? "sellerRateStatus" : "buyerRateStatus";
        boolean append = in.optInt("createOrAppend") == 1;
        if (status != SUCCESS || trade.optInt(side) != (append ? RATED : NOT_RATED)) {
            return WRONG_STATE;
        }
        trade.put(side, RATED);
        // its pictures: a first rate names each upload by its file id (picInfos' tfsId), an append by its address
        JSONArray pictures = in.has("imageUrls") ? in.getJSONArray("imageUrls") : new JSONArray();
        JSONArray infos = in.optJSONArray("picInfos");
        for (int i = 0; infos != null && i < infos.length(); i++) {
            String url = gateway.fileUrl(infos.getJSONObject(i).optString("tfsId"));
            if (url != null) {
                pictures.put(url);
            }
        }
        gateway.rows("rate").add(new JSONObject().put("id", String.valueOf(gateway.nextId++)).put("tradeId", trade.get("bizOrderId")).put("append", append)
                .put("raterId", uid).put("rateeId", trade.get(seller ? "buyerId" : "sellerId")).put("rate", in.optInt("rate"))
                .put("feedback", in.optString("feedback")).put("createTime", now()).put("pictures", pictures));
        data.put("success", true).put("trade", view(trade));
        return OK;
    }

    /**
     * A trade's rate as the rate detail page reads it: the one the caller gave when ratedUid names the caller (as the
     * trade's pages ask after rating), else the one that ratedUid received; with a page of the appends to it.
     */
    private String rateDetail(JSONObject in, String uid, JSONObject data) throws JSONException {
        JSONObject trade = trade(in.optString("tradeId"));
        if (trade == null) {
            return NO_TRADE;
        }
        String ratedUid = in.optString("ratedUid");
        JSONObject first = null;
        List<JSONObject> appends = new ArrayList<JSONObject>();
        for (JSONObject rate : gateway.rows("rate")) {
            if (rate.optString("tradeId").equals(trade.optString("bizOrderId")) && ratedUid.equals(rate.optString(ratedUid.equals(uid) ? "raterId" : "rateeId"))) {
                if (rate.optBoolean("append")) {
                    appends.add(appraisal(rate, trade));
                } else {
                    first = rate;
                }
            }
        }
        int page = Math.max(1, in.optInt("pageNumber", 1));
        int size = Math.max(1, in.optInt("rowsPerPage", 20));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(appends.size(), page * size); i++) {
            items.put(appends.get(i));
        }
        data.put("tradeId", trade.get("bizOrderId")).put("itemId", trade.get("auctionId")).put("itemTitle", trade.get("auctionTitle"))
                .put("itemMainPictCdnUrl", trade.opt("auctionPictUrl")).put("showTradeInfo", "true").put("tradeTime", trade.get("modifiedTime"))
                .put("buyerUid", trade.get("buyerId")).put("sellerUid", trade.get("sellerId")).put("currentLoginUid", uid)
                .put("ratedUid", first == null ? ratedUid : first.get("rateeId")).put("rateEffective", "true")
                .put("allowAppendRate", String.valueOf(first != null && first.optString("raterId").equals(uid)))
                .put("idleAppendRateDOResult", new JSONObject().put("items", items).put("totalCount", appends.size())
                        .put("nextPage", String.valueOf(page * size < appends.size())).put("serverTime", now()));
        if (first != null) {
            data.put("idleRateDO", appraisal(first, trade).put("appendCount", appends.size()));
        }
        return OK;
    }

    /**
     * A page (pageNumber, rowsPerPage) of the rates that ratedUid received, newest first, as the rate list reads them:
     * those of buyers (raterType 0) or of sellers (1) when it names one, each with how many appends its rater added.
     */
    private String rateList(JSONObject in, JSONObject data) throws JSONException {
        List<JSONObject> rates = new ArrayList<JSONObject>();
        List<JSONObject> kept = gateway.rows("rate");
        for (int i = kept.size() - 1; i >= 0; i--) {
            JSONObject rate = kept.get(i);
            JSONObject trade = trade(rate.optString("tradeId"));
            boolean byBuyer = rate.optString("raterId").equals(trade.optString("buyerId"));
            if (!rate.optBoolean("append") && rate.optString("rateeId").equals(in.optString("ratedUid"))
                    && (!in.has("raterType") || in.optInt("raterType") == (byBuyer ? 0 : 1))) {
                int appends = 0;
                for (JSONObject other : kept) {
                    appends += other.optBoolean("append") && other.optString("tradeId").equals(rate.optString("tradeId"))
                            && other.optString("raterId").equals(rate.optString("raterId")) ? 1 : 0;
                }
                rates.add(appraisal(rate, trade).put("appendCount", appends));
            }
        }
        int page = Math.max(1, in.optInt("pageNumber", 1));
        int size = Math.max(1, in.optInt("rowsPerPage", 20));
        data.put("items", new JSONArray(rates.subList(Math.min(rates.size(), (page - 1) * size), Math.min(rates.size(), page * size))))
                .put("totalCount", rates.size()).put("nextPage", String.valueOf(page * size < rates.size())).put("serverTime", now());
        return OK;
    }

    /** A kept rate as the app's Appraisal reads it. */
    private JSONObject appraisal(JSONObject rate, JSONObject trade) throws JSONException {
        String rater = rate.optString("raterId"), ratee = rate.optString("rateeId");
        boolean buyerRates = rater.equals(trade.optString("buyerId"));
        return new JSONObject().put("tradeId", trade.get("bizOrderId")).put("itemId", trade.get("auctionId"))
                .put("itemTitle", trade.get("auctionTitle")).put("itemPicUrl", trade.opt("auctionPictUrl")).put("itemPrice", trade.get("auctionPrice"))
                .put("raterUid", rater).put("raterUserNick", nick(rater, trade.optString(buyerRates ? "buyerNick" : "sellerNick")))
                .put("ratedUid", ratee).put("ratedUserNick", nick(ratee, trade.optString(buyerRates ? "sellerNick" : "buyerNick")))
                .put("rate", String.valueOf(rate.optInt("rate"))).put("feedback", rate.optString("feedback"))
                .put("gmtCreate", rate.optString("createTime")).put("raterUidAllowClick", "true").put("pictCdnUrlList", rate.opt("pictures"));
    }

    /** Keeps an address of the user's; the first (or one sent with status 1) is the default. */
    private String addAddress(JSONObject in, String uid, JSONObject data) throws JSONException {
        List<JSONObject> mine = Gateway.ownedBy(gateway.rows("address"), uid);
        JSONObject address = new JSONObject(in.toString());
        String id = String.valueOf(gateway.nextId++);
        address.put("deliverId", id).put("userId", uid).put("status", mine.isEmpty() || "1".equals(in.optString("status")) ? "1" : "0");
        if ("1".equals(address.getString("status"))) {
            for (JSONObject other : mine) {
                other.put("status", "0");
            }
        }
        gateway.rows("address").add(address);
        data.put("deliverId", id);
        return OK;
    }

    /** An order of the caller's on an item on sale, to the address named: unpaid, its payment a payOrderId. */
    private String createOrder(JSONObject in, String uid, JSONObject data) throws JSONException {
        JSONObject item = Gateway.find(gateway.rows("item"), in.optString("itemId"));
        if (item == null) {
            return "FAIL_BIZ_ITEM_NOT_FOUND::宝贝不存在";
        }
        if (uid.equals(item.optString("userId"))) {
            return "FAIL_BIZ_OWN_ITEM::不能购买自己的商品";
        }
        JSONObject address = null;
        for (JSONObject a : Gateway.ownedBy(gateway.rows("address"), uid)) {
            if (a.optString("deliverId").equals(in.optString("addressId"))) {
                address = a;
            }
        }
        return order(item, uid, address, Gateway.number(item.optString("reservePrice")), data);
    }

    /** 卖给Ta: the item's seller makes the order of the buyer's standing offer (bidPriceId), to the buyer's default address. */
    private String orderBySeller(JSONObject in, String uid, JSONObject data) throws JSONException {
        JSONObject item = Gateway.find(gateway.rows("item"), in.optString("itemId"));
        if (item == null || !uid.equals(item.optString("userId"))) {
            return "FAIL_BIZ_NOT_SELLER::只有卖家可以卖给Ta";
        }
        String buyer = in.optString("buyerId");
        JSONObject offer = BidDesk.standing(gateway, item.optString("id"), buyer);
        if (offer == null || offer.getLong("id") != in.optLong("bidPriceId")) {
            return "FAIL_BIZ_NO_BID::买家的出价已失效";
        }
        JSONObject address = null;
        for (JSONObject a : Gateway.ownedBy(gateway.rows("address"), buyer)) {
            if (address == null || "1".equals(a.optString("status"))) {
                address = a; // the default, else the first, as the buy screen takes it
            }
        }
        if (address == null) {
            return "FAIL_BIZ_NO_ADDRESS::无法获取买家的收货地址";
        }
        return order(item, buyer, address, offer.getLong("bidPrice"), data);
    }

    /** An unpaid order of the buyer's on an item on sale, at the price (fen), to the address; it keeps the item as it is now. */
    private String order(JSONObject item, String uid, JSONObject address, long price, JSONObject data) throws JSONException {
        if (!item.optBoolean("online", true)) {
            return "FAIL_BIZ_ITEM_OFFLINE::宝贝已下架";
        }
        if (address == null) {
            return "FAIL_BIZ_NO_ADDRESS::请选择收货地址";
        }
        long post = Gateway.number(item.optString("postPrice"));
        String id = String.valueOf(gateway.nextId++);
        String payId = String.valueOf(gateway.nextId++);
        String place = address.optString("province") + address.optString("city") + address.optString("area") + address.optString("addressDetail");
        JSONObject trade = new JSONObject().put("bizOrderId", id).put("logisticsOrderId", id).put("payOrderId", payId)
                .put("buyerId", uid).put("buyerNick", nick(uid, uid)).put("sellerId", item.optString("userId"))
                .put("sellerNick", nick(item.optString("userId"), item.optString("userNick")))
                .put("auctionId", item.optString("id")).put("auctionTitle", item.optString("title"))
                .put("auctionPictUrl", Gateway.itemOf(item).optString("picUrl")).put("auctionPrice", Gateway.yuan(price))
                .put("postFee", Gateway.yuan(post)).put("totalFee", Gateway.yuan(price + post)).put("buyAmount", "1")
                .put("status", TO_PAY).put("logisticsStatus", "1").put("createTime", now()).put("modifiedTime", now())
                .put("buyerRateStatus", NOT_RATED).put("sellerRateStatus", NOT_RATED) // neither side has rated yet
                .put("logisticsDO", new JSONObject().put("dummy", false).put("logisticsType", post > 0 ? "express" : "free")
                        .put("fullName", address.optString("fullName")).put("mobilePhone", address.optString("mobile"))
                        .put("prov", address.optString("province")).put("city", address.optString("city")).put("area", address.optString("area"))
                        .put("post", address.optString("post")).put("address", place))
                .put("snapshot", Gateway.itemOf(item).put("postPrice", Gateway.yuan(item.opt("postPrice"))).putOpt("desc", item.opt("description")));
        gateway.rows("trade").add(trade);
        MessageDesk.tradeLine(gateway, trade, uid, MessageDesk.ORDERED);
        data.put("bizOrderId", id).put("payOrderId", payId);
        return OK;
    }

    /** The payment service's report: the order whose payOrderId it names is paid (or its receipt confirmed). */
    private String paid(String payOrderId, boolean received) throws JSONException {
        for (JSONObject trade : gateway.rows("trade")) {
            if (trade.optString("payOrderId").equals(payOrderId)) {
                if (trade.optInt("status") != (received ? TO_CONFIRM : TO_PAY)) {
                    return WRONG_STATE;
                }
                trade.put("status", received ? SUCCESS : TO_SEND).put("modifiedTime", now());
                if (received) {
                    trade.put("buyerRateStatus", NOT_RATED).put("sellerRateStatus", NOT_RATED);
                } else {
                    trade.put("alipayNo", payOrderId).put("payTime", now());
                    JSONObject item = Gateway.find(gateway.rows("item"), trade.optString("auctionId"));
                    if (item != null) { // sold: off the shelf
                        item.put("online", false).put("itemStatus", 1).put("offShelfTime", System.currentTimeMillis()).put("offShelfReason", "这件宝贝已售出。");
                    }
                }
                MessageDesk.tradeLine(gateway, trade, trade.optString("buyerId"), MessageDesk.PAID); // the buyer's payment, or receipt
                return OK;
            }
        }
        return NO_TRADE;
    }

    /** The seller sends a paid order by a logistics company (offline), face to face (dummy), or changes the shipment (resend). */
    private String ship(String api, JSONObject in, JSONObject trade, boolean seller, int status, JSONObject data) throws JSONException {
        boolean resend = api.endsWith("resend");
        if (!seller || status != (resend ? TO_CONFIRM : TO_SEND) || resend && trade.getJSONObject("logisticsDO").optBoolean("dummy")) {
            return WRONG_STATE;
        }
        JSONObject shipment = trade.getJSONObject("logisticsDO");
        if (api.endsWith("dummy.send")) {
            shipment.put("dummy", true);
        } else {
            String name = in.optString("companyName", "");
            for (JSONObject company : companies()) {
                if (name.isEmpty() && company.optString("code").equals(in.optString("companyCode"))) {
                    name = company.optString("name");
                }
            }
            if (name.isEmpty() || in.optString("outSid", "").isEmpty()) {
                return "FAIL_BIZ_LOGISTICS::请填写快递公司和运单号";
            }
            shipment.put("logisticsCompany", name).put("logisticsNo", in.optString("outSid"));
        }
        trade.put("status", TO_CONFIRM).put("logisticsStatus", "2").put("consignTime", now()).put("modifiedTime", now());
        if (!resend) {
            MessageDesk.tradeLine(gateway, trade, trade.optString("sellerId"), MessageDesk.SHIPPED);
        }
        JSONObject sent = view(trade);
        for (Iterator<String> keys = sent.keys(); keys.hasNext(); ) {
            String key = keys.next();
            data.put(key, sent.get(key)); // the send answers the trade itself
        }
        return OK;
    }

    /**
     * 宝贝快照: the item as the order kept it, in the item detail's form. tid names the item, of whose orders the caller's newest
     * is taken, or the order itself (as a resold item's link does: shown to anyone once an item resells it).
     */
    private String snapshot(String tid, String uid, JSONObject data) throws JSONException {
        JSONObject found = null;
        for (JSONObject trade : gateway.rows("trade")) {
            boolean party = uid.equals(trade.optString("buyerId")) || uid.equals(trade.optString("sellerId"));
            if (trade.optString("auctionId").equals(tid) && party || trade.optString("bizOrderId").equals(tid) && (party || resale(gateway, tid) != null)) {
                found = trade;
            }
        }
        if (found == null || !found.has("snapshot")) {
            return "FAIL_BIZ_NOT_FOUND::宝贝快照不存在";
        }
        data.put("item", new JSONObject(found.getJSONObject("snapshot").toString()));
        return OK;
    }

    /** A resold item's detail (published from 我买到的 with resell and its orderId) links its order's snapshot: 原购买信息. */
    static void resold(Gateway gateway, JSONObject detail) throws JSONException {
        String order = detail.optString("orderId");
        for (JSONObject trade : gateway.rows("trade")) {
            if (detail.optBoolean("resell") && trade.optString("bizOrderId").equals(order)) {
                detail.put("resellData", new JSONObject().put("orderId", Gateway.number(order))
                        .put("shortUrl", "fleamarket://item?itemId=" + order + "&isSnapshot=true"));
            }
        }
    }

    /** The item published as the resale of the order (resell, orderId), or null. */
    private static JSONObject resale(Gateway gateway, String orderId) {
        for (JSONObject item : gateway.rows("item")) {
            if (item.optBoolean("resell") && item.optString("orderId").equals(orderId)) {
                return item;
            }
        }
        return null;
    }

    /** A page (pageNumber, rowsPerPage) of trades, as the trade lists read them or, for resale, as its orders. */
    private String page(List<JSONObject> trades, JSONObject in, JSONObject data, boolean resale) throws JSONException {
        int page = Math.max(1, in.optInt("pageNumber", 1));
        int size = Math.max(1, in.optInt("rowsPerPage", 20));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(trades.size(), page * size); i++) {
            JSONObject trade = trades.get(i);
            if (resale) {
                JSONObject item = Gateway.find(gateway.rows("item"), trade.optString("auctionId"));
                JSONObject order = new JSONObject().put("id", trade.get("bizOrderId")).put("itemId", trade.get("auctionId"))
                        .put("title", trade.get("auctionTitle")).put("status", reselling(trade) ? 1 : 0).put("num", 1)
                        .put("price", trade.get("auctionPrice")).put("picUrl", trade.opt("auctionPictUrl"))
                        .put("oriPrice", item == null || !item.has("originalPrice") ? "0" : Gateway.yuan(item.opt("originalPrice")));
                items.put(new JSONObject().put("id", trade.get("bizOrderId")).put("payment", trade.get("totalFee"))
                        .put("endTime", trade.get("modifiedTime")).put("picUrl", trade.opt("auctionPictUrl"))
                        .put("payStatus", trade.getInt("status") >= TO_SEND ? 1 : 0).put("orders", new JSONArray().put(order)));
            } else {
                items.put(view(trade));
            }
        }
        data.put("items", items).put("totalCount", trades.size()).put("nextPage", page * size < trades.size()).put("serverTime", now());
        if (resale) {
            data.put("onlineTotal", trades.size());
        }
        return OK;
    }

    /** A kept trade as the app reads it: with what each side may do now, and whether its item is still on sale. */
    private JSONObject view(JSONObject trade) throws JSONException {
        JSONObject out = new JSONObject(trade.toString());
        out.remove("snapshot"); // answered by 宝贝快照 alone
        // each side's nick as the user's row keeps it now
        out.put("buyerNick", nick(trade.optString("buyerId"), trade.optString("buyerNick")))
                .put("sellerNick", nick(trade.optString("sellerId"), trade.optString("sellerNick")));
        int status = trade.optInt("status");
        boolean dummy = trade.getJSONObject("logisticsDO").optBoolean("dummy");
        String[] buyer, seller;
        if (status == TO_PAY) {
            buyer = new String[]{"PAY", "CLOSE_ORDER"};
            seller = new String[]{"MODIFY_PRICE", "CLOSE_ORDER"};
        } else if (status == TO_SEND) {
            buyer = new String[]{"REMIND_SELLER_TO_SEND", "REFUND"};
            seller = new String[]{"LOGISTICS_SEND", "CLOSE_ORDER"};
        } else if (status == TO_CONFIRM) {
            buyer = new String[]{"BUYER_CONFIRM", "REFUND", "VIEW_LOGISTICS"};
            seller = dummy ? new String[]{"REMIND_BUYER_TO_CONFIRM"} : new String[]{"LOGISTICS_RESEND", "REMIND_BUYER_TO_CONFIRM", "VIEW_LOGISTICS"};
        } else if (status == SUCCESS) {
            buyer = new String[]{trade.optInt("buyerRateStatus") == NOT_RATED ? "RATE" : "VIEW_RATE", "VIEW_CASH"};
            seller = new String[]{trade.optInt("sellerRateStatus") == NOT_RATED ? "RATE" : "VIEW_RATE", "VIEW_CASH"};
        } else {
            buyer = seller = new String[0]; // closed
        }
        // either side may see the item as it was ordered, last in the more menu (宝贝快照)
        out.put("tradeAction", new JSONObject().put("buyerActions", new JSONArray(buyer).put("ITEM_DETAIL"))
                .put("sellerActions", new JSONArray(seller).put("ITEM_DETAIL")));
        JSONObject item = Gateway.find(gateway.rows("item"), trade.optString("auctionId"));
        out.put("canBuy", item != null && item.optBoolean("online", true));
        return out;
    }

    /** A kept trade as the open platform's trade answers give it (TradeInfo): its status as the platform's code, its one order. */
    private JSONObject topTrade(JSONObject trade) throws JSONException {
        JSONObject shipment = trade.getJSONObject("logisticsDO");
        String region = shipment.optString("prov") + shipment.optString("city") + shipment.optString("area");
        String address = shipment.optString("address");
        int status = trade.optInt("status");
        JSONObject order = new JSONObject().put("oid", Gateway.number(trade.getString("bizOrderId"))).put("num_iid", Gateway.number(trade.optString("auctionId")))
                .put("title", trade.opt("auctionTitle")).put("pic_path", trade.opt("auctionPictUrl")).put("price", trade.opt("auctionPrice"));
        return new JSONObject().put("tid", trade.get("bizOrderId")).putOpt("alipay_no", trade.opt("alipayNo"))
                .put("status", status == TO_PAY ? "WAIT_BUYER_PAY" : status == TO_SEND ? "WAIT_SELLER_SEND_GOODS"
                        : status == TO_CONFIRM ? "WAIT_BUYER_CONFIRM_GOODS" : status == SUCCESS ? "TRADE_FINISHED" : "TRADE_CLOSED")
                .put("buyer_nick", nick(trade.optString("buyerId"), trade.optString("buyerNick")))
                .put("seller_nick", nick(trade.optString("sellerId"), trade.optString("sellerNick"))).put("created", trade.opt("createTime"))
                .put("price", trade.opt("auctionPrice")).put("post_fee", trade.opt("postFee")).put("payment", trade.opt("totalFee"))
                .put("receiver_name", shipment.opt("fullName")).put("receiver_mobile", shipment.opt("mobilePhone")).put("receiver_zip", shipment.opt("post"))
                .put("receiver_state", shipment.opt("prov")).put("receiver_city", shipment.opt("city")).put("receiver_district", shipment.opt("area"))
                .put("receiver_address", address.startsWith(region) ? address.substring(region.length()) : address)
                .put("orders", new JSONObject().put("order", new JSONArray().put(order)));
    }

    /** The kept trade with that bizOrderId (or logisticsOrderId). */
    private JSONObject trade(String id) {
        for (JSONObject trade : gateway.rows("trade")) {
            if (trade.optString("bizOrderId").equals(id) || trade.optString("logisticsOrderId").equals(id)) {
                return trade;
            }
        }
        return null;
    }

    /** The user's nick as the kept user row gives it, else the one given. */
    private String nick(String uid, String otherwise) {
        JSONObject user = gateway.users.find(uid);
        return user == null ? otherwise : user.optString("nick", otherwise);
    }

    /** Whether the buyer resells the trade's item: an item published as the resale of that order (resell, orderId) is on sale. */
    private boolean reselling(JSONObject trade) {
        for (JSONObject item : gateway.rows("item")) {
            if (item.optBoolean("resell") && item.optString("orderId").equals(trade.optString("bizOrderId")) && ItemOpsDesk.onShelf(item)) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> companies() throws JSONException {
        List<JSONObject> companies = gateway.rows("company");
        File file = new File("stubs/server/gateway/companies.json");
        if (companies.isEmpty() && file.isFile()) {
            try {
                JSONArray all = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
                for (int i = 0; i < all.length(); i++) {
                    companies.add(all.getJSONObject(i));
                }
            } catch (IOException e) {
                throw new JSONException("companies: " + e.getMessage());
            }
        }
        return companies;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
