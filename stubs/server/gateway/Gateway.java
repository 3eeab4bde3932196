// Replacement for the app's server: a small gateway on this machine (127.0.0.1) that speaks what the
// network SDK's replacement sends (POST or GET {base}gw/{api}/{version}/ with "data=<json>",
// POST {base}upload/{biz}?name=, and the older forms {base}api, {base}rest/api3.do and {base}router/rest
// with api, v and data parameters) and answers {"api","v","ret":["CODE::msg"],"data":{...}}, a refusal with its msg too.
// It keeps what the app sends (items, comments, messages, favourites, ponds and joins, profile) in memory and
// answers lists, details, searches and typed-word suggestions from that; an API it can't place answers FAIL_SYS_API_NOT_FOUNDED.
// The open platform's form ({base}router/rest with method and its parameters one by one) is answered as that platform
// answers ({"<name>_response": ...} or {"error_response": ...}); the older forms name their caller by the session
// (session, sid) that the gateway calls carried beside their user (x-sid, x-uid).
// The home feed (com.taobao.idle.fish.home.data) answers a page of the published items on sale, newest first;
// item lists give each item as published plus the fields the app's item classes read (price in yuan
// from the sent reservePrice in fen, picUrl, imageUrls, ...).
// So that a clean start shows a feed, start() first stores the items of stubs/server/gateway/seed.json
// (when the file is there, relative to the working folder), each through the publish API like an item
// the app publishes (an entry that names its "kind" is kept as a row of that kind, as the server's own
// data; a picture that an item names by a file beside seed.json is served as uploads are), and keeps
// the seller categories of stubs/server/gateway/categories.json, which the
// category list (idle.get.std.category) answers.
// The parts of the server that answer APIs of their own (one desk a part, in the files beside this one)
// are asked first; the store's common answers below take the rest. A user's avatar ({base}avatar/getAvatar.do?userId=
// or {base}avatar?nick=) is the uploaded picture that the user's row (UserDesk) names.
package server.gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import server.relay.Relay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.io.File;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Gateway {

    public static final int DEFAULT_PORT = 8900;

    private final Map<String, List<JSONObject>> store = new LinkedHashMap<String, List<JSONObject>>();
    private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    /** The id of each upload by its folder and the name that it was sent with ("<folder>/<name>"; an object's bucket and key). */
    private final Map<String, String> uploadNames = new LinkedHashMap<String, String>();
    /** The parts of the server that answer their own APIs, asked in turn before the common answers. */
    private final List<Desk> desks = new ArrayList<Desk>();
    final UserDesk users = new UserDesk(this);
    /** The user of each session that the calls carrying both named (x-sid, x-uid). */
    private final Map<String, String> sessions = new java.util.concurrent.ConcurrentHashMap<String, String>();
    long nextId = 1;
    /** Uploads are served under this run's folder, so that an address never names two files when the gateway starts again (the app caches pictures by address). */
    private final String run = Long.toString(System.currentTimeMillis(), 36);
    private HttpServer server;
    /** The chat relay that chat messages and the trades' lines (MessageDesk.tradeLine) go on through, or null. */
    Relay relay;
    /** The version of the app that makes the call being answered (its x-app-ver header), when it sends one. */
    static final ThreadLocal<String> APP_VERSION = new ThreadLocal<String>();

    public Gateway() {
        desks.add(new SettingsDesk(this));
        desks.add(new ItemOpsDesk(this));
        desks.add(new LiveDesk(this));
        desks.add(new TradeDesk(this));
        desks.add(users);
        desks.add(new CityDesk(this));
        desks.add(new DetailDesk(this));
        desks.add(new CollectDesk(this));
        desks.add(new MessageDesk(this));
        desks.add(new PondDesk(this));
        desks.add(new HomeDesk(this));
        desks.add(new FairDesk(this));
        desks.add(new BidDesk(this));
        desks.add(new MissionDesk(this));
        desks.add(new PondOwnerDesk(this));
        desks.add(new PatchDesk(this));
        desks.add(new VideoDesk(this));
    }

    /** Chat messages sent through the gateway ("...chat.send") go on to this chat relay. */
    public void setRelay(Relay relay) {
        this.relay = relay;
    }

    /** Whether the user is connected to the chat relay now. */
    boolean online(String uid) {
        return relay != null && relay.isOnline(uid);
    }

    /** Starts on 127.0.0.1:port (0 takes a free port); the base address is "http://127.0.0.1:port/". */
    public synchronized String start(int port) throws IOException {
        File categories = new File("stubs/server/gateway/categories.json");
        try {
            JSONArray all = new JSONArray(categories.isFile() ? new String(Files.readAllBytes(categories.toPath()), "UTF-8") : "[]");
            for (int i = 0; i < all.length(); i++) {
                rows("category").add(all.getJSONObject(i));
            }
        } catch (JSONException e) {
            throw new IOException("categories: " + e.getMessage(), e);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // after the server has its port: the seed's pictures are served at its address
        File seed = new File("stubs/server/gateway/seed.json");
        if (seed.isFile()) {
            seed(new String(Files.readAllBytes(seed.toPath()), "UTF-8"));
        }
        server.start();
        return base();
    }

    public void stop() {
        HttpServer running;
        synchronized (this) {
            running = server;
            server = null;
        }
        if (running != null) {
            // not under the gateway's lock: stop waits for the call in hand, which may be waiting for that lock
            running.stop(0);
        }
    }

    /**
     * Stores each item of a JSON array through the publish API, as its userId's publish; an entry that
     * names its "kind" is kept as it is, as a row of that kind.
     */
    public synchronized void seed(String json) throws IOException {
        try {
            JSONArray items = new JSONArray(json);
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                if (item.has("kind")) {
                    rows((String) item.remove("kind")).add(item);
                } else {
                    // a picture that the item names by its file beside seed.json is kept and served as an upload is
                    JSONArray pictures = item.optJSONArray("mainPic");
                    for (int p = 0; pictures != null && p < pictures.length(); p++) {
                        File picture = new File("stubs/server/gateway", pictures.getString(p));
                        if (server != null && picture.isFile()) {
                            files.put(picture.getName(), Files.readAllBytes(picture.toPath()));
                            pictures.put(p, fileUrl(picture.getName()));
                        }
                    }
                    answer("com.taobao.idle.item.publish.picurl", "4.0", item, item.optString("userId", null));
                }
            }
        } catch (JSONException e) {
            throw new IOException("seed: " + e.getMessage(), e);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Relay relay = new Relay(Relay.DEFAULT_VHOST);
        System.out.println("chat relay at tcp://127.0.0.1:" + relay.start(Relay.DEFAULT_PORT));
        Gateway gateway = new Gateway();
        gateway.setRelay(relay);
        System.out.println("gateway at " + gateway.start(port));
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = readAll(ex.getRequestBody());
        try {
            if (path.startsWith("/gw/")) {
                String[] parts = path.substring(4).split("/");
                String api = parts[0];
                String v = parts.length > 1 ? parts[1] : "";
                String form = "POST".equals(ex.getRequestMethod()) ? new String(body, "UTF-8") : ex.getRequestURI().getRawQuery();
                String data = param(form, "data");
                JSONObject in = data == null || data.isEmpty() ? new JSONObject() : new JSONObject(data);
                String uid = ex.getRequestHeaders().getFirst("x-uid");
                String sid = ex.getRequestHeaders().getFirst("x-sid");
                if (uid != null && sid != null) {
                    sessions.put(sid, uid); // the session is the user's: the older forms name the caller by it
                }
                APP_VERSION.set(ex.getRequestHeaders().getFirst("x-app-ver"));
                ex.getResponseHeaders().set("MTOP-X-WopSwitch", SettingsDesk.switchVersion(this)); // the app's remote switches' version
                send(ex, 200, answer(api, v, in, uid).toString().getBytes("UTF-8"), "application/json");
            } else if (path.equals("/api") || path.equals("/rest/api3.do") || path.equals("/router/rest")) {
                // the older request forms: api, v and data as query or form parameters
                String form = "POST".equals(ex.getRequestMethod()) && body.length > 0
                        ? new String(body, "UTF-8") : ex.getRequestURI().getRawQuery();
                // the open platform's form names the api as method and sends its parameters one by one
                String method = param(form, "method");
                String api = method != null ? method : param(form, "api");
                String data = param(form, "data");
                JSONObject in = method != null ? params(form) : data == null || data.isEmpty() ? new JSONObject() : new JSONObject(data);
                String session = param(form, method != null ? "session" : "sid");
                String uid = ex.getRequestHeaders().getFirst("x-uid");
                JSONObject out = answer(api == null ? "" : api, String.valueOf(param(form, "v")), in,
                        uid != null || session == null ? uid : sessions.get(session));
                if (method != null) {
                    // {"<method less its "taobao.", dots as "_">_response": data}, or {"error_response": ...} with the cause
                    String ret = out.getJSONArray("ret").getString(0);
                    out = ret.startsWith("SUCCESS") ? new JSONObject().put(method.replaceFirst("^taobao\\.", "").replace('.', '_') + "_response", out.get("data"))
                            : new JSONObject().put("error_response", new JSONObject().put("code", ret.startsWith("FAIL_SYS_SESSION") ? 27 : 15)
                            .put("sub_code", ret.substring(0, ret.indexOf("::"))).put("sub_msg", ret.substring(ret.indexOf("::") + 2)));
                } else if (path.equals("/api")) {
                    // the client-api form: {"code", "msg", "data"}
                    String ret = out.getJSONArray("ret").getString(0);
                    JSONObject answer = new JSONObject();
                    answer.put("code", ret.startsWith("SUCCESS") ? 200 : ret.startsWith("FAIL_SYS_API_NOT_FOUNDED") ? 404 : 400);
                    answer.put("msg", ret.substring(ret.indexOf("::") + 2));
                    answer.put("data", out.getJSONObject("data").length() == 0 ? JSONObject.NULL : out.get("data")); // none when the call gives none
                    out = answer;
                }
                send(ex, 200, out.toString().getBytes("UTF-8"), "application/json");
            } else if (path.startsWith("/upload/") && "POST".equals(ex.getRequestMethod())) {
                String host;
                synchronized (this) {
                    String id = String.valueOf(nextId++);
                    files.put(id, body);
                    String name = param(ex.getRequestURI().getRawQuery(), "name");
                    if (name != null) {
                        uploadNames.put(path.substring("/upload/".length()) + "/" + name, id);
                    }
                    host = fileUrl(id);
                }
                send(ex, 200, host.getBytes("UTF-8"), "text/plain");
            } else if (path.startsWith("/avatar")) {
                // a user's avatar (by userId or nick): the picture uploaded here that their row names
                String query = ex.getRequestURI().getRawQuery();
                byte[] f;
                synchronized (this) {
                    JSONObject user = param(query, "userId") != null ? users.find(param(query, "userId")) : users.byNick(String.valueOf(param(query, "nick")));
                    String url = user == null ? "" : user.optString("avatar");
                    f = files.get(url.substring(url.lastIndexOf('/') + 1));
                }
                send(ex, f == null ? 404 : 200, f == null ? new byte[0] : f, "application/octet-stream");
            } else if (path.startsWith("/file/")) {
                byte[] f;
                synchronized (this) {
                    // a picture asked for at a size ("<id>_<size>...", as image servers take it) is the kept picture
                    f = files.get(path.substring(path.lastIndexOf('/') + 1).split("_")[0]);
                }
                send(ex, f == null ? 404 : 200, f == null ? new byte[0] : f, "application/octet-stream");
            } else {
                send(ex, 404, new byte[0], "text/plain");
            }
        } catch (JSONException e) {
            send(ex, 400, ("bad data: " + e.getMessage()).getBytes("UTF-8"), "text/plain");
        }
    }

    /** What the gateway makes of one call. */
    synchronized JSONObject answer(String api, String v, JSONObject in, String uid) throws JSONException, java.io.UnsupportedEncodingException {
        String a = api.toLowerCase(Locale.US);
        String kind = kindOf(a);
        JSONObject out = new JSONObject();
        out.put("api", api);
        out.put("v", v);
        JSONObject data = new JSONObject();
        String ret = "SUCCESS::ok";
        List<JSONObject> rows = rows(kind);
        String own = null;
        for (int i = 0; i < desks.size() && own == null; i++) {
            own = desks.get(i).answer(a, in, uid, data);
        }
        if (own != null) {
            ret = own;
        } else if (kind == null) {
            ret = "FAIL_SYS_API_NOT_FOUNDED::no such api";
        } else if (a.contains("chat.send") && relay != null) {
            JSONObject row = new JSONObject(in.toString());
            String sender = uid == null ? row.optString("senderId", "0") : uid;
            byte[] pushed = relay.relay(sender, row.put("senderNick", users.nickOf(sender)));
            if (pushed == null) {
                ret = "FAIL_BIZ_NO_RECEIVER::消息没有接收人";
            } else {
                JSONObject message = new JSONObject(new String(pushed, "UTF-8"));
                rows.add(message);
                // the send api's answer: success as "true", the kept message as its result
                data.put("success", "true");
                data.put("result", message);
            }
        } else if (has(a, "unfavor", "delete", "remove", "cancel")) {
            // a comment's delete names its item too: the comment is the one it names
            String id = "comment".equals(kind) && in.has("commentId") ? in.optString("commentId") : idOf(in);
            boolean removed = false;
            for (Iterator<JSONObject> it = rows.iterator(); it.hasNext(); ) {
                JSONObject row = it.next();
                // leaving a pond takes back this user's join, not the pond
                boolean mine = row.optString("userId").equals(uid);
                if ("like".equals(kind) ? mine && row.optString("fishpoolId").equals(id) : matchesId(row, id) && (mine || !"favor".equals(kind))) {
                    it.remove();
                    removed = true;
                }
            }
            data.put("result", removed);
        } else if (has(a, "isfavor")) {
            data.put("isFavor", find(ownedBy(rows, uid), idOf(in)) != null);
        } else if (has(a, "favor.item.list")) {
            // the items that the user favoured, newest first, as item lists give them
            List<JSONObject> favoured = new ArrayList<JSONObject>();
            for (JSONObject favour : rows) {
                JSONObject item = uid != null && uid.equals(favour.optString("userId")) ? find(rows("item"), favour.optString("itemId")) : null;
                if (item != null) {
                    favoured.add(item);
                }
            }
            list(favoured, in, data, true);
            data.put("isShowCollect", !ownedBy(rows("collect"), uid).isEmpty()); // the entry to the caller's collections (CollectDesk)
        } else if (has(a, "home.data")) {
            feed(rows, in, data);
        } else if (has(a, "publish", "add", "create", "edit", "update", "reply", "send", "favor", "join", "save", "fishpool.like")) {
            // a call that sends nothing stores nothing; one that names a kept row adds what it sends to it
            // (a comment names its item: each one is a new row)
            String id = idOf(in);
            JSONObject row = id == null || "comment".equals(kind) ? null : find("favor".equals(kind) ? ownedBy(rows, uid) : rows, id);
            if (row == null && in.length() > 0) {
                row = new JSONObject();
                id = String.valueOf(nextId++);
                row.put("id", id);
                if (uid != null) {
                    row.put("userId", uid);
                }
                if ("item".equals(kind)) {
                    row.put("firstModified", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                }
                if ("comment".equals(kind)) {
                    // its author (the caller, by the nick their row keeps, unless the comment names one) and time
                    row.put("reporterId", uid).put("reporterNick", users.nickOf(uid))
                            .put("reportTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                }
                if ("favor".equals(kind)) {
                    row.put("reportTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())); // when it was made
                }
                rows.add(row);
            }
            if (row != null) {
                for (Iterator<String> keys = in.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    if (!key.equals("id")) {
                        row.put(key, in.get(key));
                    }
                }
                data.put("id", id);
                data.put("itemId", id);
                JSONArray topics = "pond".equals(kind) && has(a, "create") ? row.optJSONArray("topicList") : null;
                for (int i = 0; topics != null && i < topics.length(); i++) {
                    topics.getJSONObject(i).put("id", nextId++); // a created pond's topics get their own ids, as kept rows do
                }
                if ("item".equals(kind) && has(a, "publish", "edit")) {
                    data.put("item", itemOf(row)); // the publish success layer shares the item as kept
                }
                if ("comment".equals(kind)) {
                    if (has(a, "reply")) {
                        // a reply's text as the comment lists read it: whom it answers, their id and the answered comment's
                        // (the topic's input sends its "回复@<nick>:" before the text: once is enough)
                        String to = "回复@" + in.optString("beReplierNick"), text = in.optString("content");
                        row.put("content", to + "(" + in.optString("beReplierId") + "," + in.optString("commentId") + "):"
                                + (text.startsWith(to + ":") ? text.substring(to.length() + 1) : text));
                    }
                    row.put("commentId", id);
                    data.put("commentId", id);
                }
                if ("like".equals(kind)) {
                    data.put("likeResult", true); // a pond joined
                }
            }
        } else if (has(a, "fishpool.show.list")) {
            // my ponds: the kept ponds that the caller joined
            JSONArray joined = new JSONArray();
            for (JSONObject row : rows) {
                if (joined(uid, row.optString("id"))) {
                    joined.put(row);
                }
            }
            data.put("joinedFishPools", joined);
        } else if (has(a, "fishpool.item.list")) {
            // a pond's items: those published into the pond that holds the tab's topic
            List<JSONObject> items = new ArrayList<JSONObject>();
            for (JSONObject pond : rows) {
                JSONArray topics = pond.optJSONArray("topicList");
                for (int i = 0; topics != null && i < topics.length(); i++) {
                    if (topics.getJSONObject(i).optString("id").equals(in.optString("fishpoolTopicId"))) {
                        for (JSONObject item : rows("item")) {
                            if (item.optString("fishPoolId").equals(pond.optString("id"))) {
                                items.add(item);
                            }
                        }
                    }
                }
            }
            items.sort(Comparator.comparing((JSONObject item) -> item.has("fishpoolTopitem"))); // topped ones kept last: listed first
            list(items, in, data, true);
        } else if (has(a, "message.detail.list")) {
            conversation(rows, in, uid, data);
        } else if ((has(a, "detail", "info", "get", "snapshot") || a.endsWith("fishpool.id")) && idOf(in) != null) {
            JSONObject row = find(rows, idOf(in));
            boolean topic = row == null && a.endsWith("item.detail") && find(rows("subject"), idOf(in)) != null;
            if (topic) {
                // the topic page asks its topic (a pond's subject) as an item, one to talk about ("d"), so its bar offers 聊一聊
                row = new JSONObject(find(rows("subject"), idOf(in)).toString()).put("auctionType", "d");
            }
            if (row == null) {
                ret = "FAIL_BIZ_NOT_FOUND::" + ("item".equals(kind) ? "无法找到该宝贝" : "pond".equals(kind) ? "无法找到该鱼塘" : "nothing with that id");
            } else {
                // an item's detail comes as {"item": ...}, the form its callers parse, with its comment and favourite counts,
                // whether it is on sale (canBuy, as online) and the postage sent in fen as postPrice in yuan;
                // a pond's page reads the pond under defaultFishPool, with whether it has an admin and the caller joined it
                // and how many items were published into it, with its members (followerNum) and newest chat lines (PondDesk.page)
                data = a.endsWith("item.detail") ? new JSONObject().put("item", PondDesk.tagged(this, itemOf(row))
                        .put("commentNum", count("comment", row, null)).put("collectNum", count("favor", row, null))
                        .put("subscribed", uid != null && count("favor", row, uid) > 0).put("canBuy", row.optBoolean("online", true))
                        .put("postPrice", yuan(row.opt("postPrice")))) // no postage sent: 0
                        : a.endsWith("fishpool.id") ? new JSONObject().put("defaultFishPool", PondDesk.page(this, new JSONObject(row.toString())
                        .put("existAdmin", row.has("adminUserId")).put("isAlreadyLike", joined(uid, row.optString("id")))
                        .put("itemNum", String.valueOf(PondDesk.itemsIn(this, row.optString("id")))), uid)) : row;
            }
        } else if (has(a, "search.remind")) {
            // typed-word suggestions: the titles of kept items that hold the words typed
            JSONArray words = new JSONArray();
            String typed = in.optString("inputWords", "").toLowerCase(Locale.US);
            for (int i = rows.size() - 1; i >= 0 && words.length() < Math.max(1, in.optInt("rowsPerPage", 10)); i--) {
                String title = rows.get(i).optString("title", "");
                if (!title.isEmpty() && title.toLowerCase(Locale.US).contains(typed)) {
                    words.put(new JSONObject().put("suggest", title));
                }
            }
            data.put("items", words);
        } else {
            if (has(a, "user.item") && !in.has("userId") && uid != null) {
                in.put("userId", uid); // the signed-in user's own items
            }
            if (a.endsWith("idle.item.search") && !in.has("status")) {
                in.put("status", 0); // the search finds items on sale
            }
            // the item search and a user's items list those that the request's filters name
            list(has(a, "item.search", "user.item") ? named(rows, in) : rows, in, data, "item".equals(kind));
            if (a.endsWith("idle.item.search")) {
                data.put("operationData", new JSONObject().put("categoryDataList", CityDesk.chips(this, named(rows, in), in))); // its categories' chips
            }
            if (has(a, "user.items")) {
                data.put("instockCount", ItemOpsDesk.offShelf(rows, in.optString("userId"))); // the entry to the off-shelf list
            }
        }
        JSONArray listed = "item".equals(kind) ? data.optJSONArray("items") : null;
        for (int i = 0; listed != null && i < listed.length(); i++) {
            // an item row tells whether the caller favoured it, as "true" or "false" (the rows' like reads it)
            JSONObject row = listed.optJSONObject(i);
            if (row != null && row.has("id")) {
                row.put("subscribed", String.valueOf(uid != null && count("favor", row, uid) > 0));
                row.putOpt("commentDO", MessageDesk.commentDO(this, row)); // a comment on it and the seller's reply, as its block
            }
        }
        JSONObject detail = data.optJSONObject("item");
        if (detail != null && a.endsWith("item.detail")) {
            // the item screen reads the same favourite count and state under these names
            detail.put("favorNum", detail.opt("collectNum")).put("favored", detail.opt("subscribed"));
            detail.put("favoredUserIds", new JSONArray(BidDesk.likers(this, detail.optString("id")))); // its likers, newest first
            // the published text as the screens read it, and the item's link and share text as share reads them
            detail.putOpt("desc", detail.opt("description")).put("wxurl", "fleamarket://item?itemId=" + detail.optString("id"))
                    .put("commonShareContent", detail.optString("title") + (detail.has("price") ? " ￥" + detail.get("price") : ""));
            detail.put("isFishPoolAdmin", PondOwnerDesk.owns(this, detail, uid)); // its pond's owner is offered the owner's actions
            detail.put("needRecommand", ItemOpsDesk.onShelf(detail) && !DetailDesk.related(this, detail).isEmpty()); // others of its category
            BidDesk.offerOf(this, detail, in.optString("peerUserid"), uid); // the chat's bidder's offer, for its seller (卖给Ta)
            TradeDesk.resold(this, detail); // a resold item links its original order's snapshot (原购买信息)
        }
        if ("comment".equals(kind) && ret.startsWith("SUCCESS")) {
            BidDesk.offers(this, a, in, data); // the item's price offers, with each answer of its comments
        }
        out.put("ret", new JSONArray().put(ret));
        if (!ret.startsWith("SUCCESS")) {
            out.put("msg", ret.substring(ret.indexOf("::") + 2)); // a refusal's words, as the callers that show them read them
        }
        out.put("data", data);
        return out;
    }

    /**
     * A page of the kept rows, newest first, with those that hold the keyword when one is given; items in the
     * order that the request names.
     */
    void list(List<JSONObject> rows, JSONObject in, JSONObject data, boolean items) throws JSONException {
        String keyword = in.optString("keyword", in.optString("q", "")).toLowerCase(Locale.US);
        String userId = in.optString("userId", "");
        String itemId = items ? "" : in.optString("itemId", "");
        int page = Math.max(1, in.optInt("pageNumber", in.optInt("page", 1)));
        int size = Math.max(1, in.optInt("pageSize", in.optInt("rowsPerPage", 20)));
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject row = rows.get(i);
            if (!keyword.isEmpty() && !row.toString().toLowerCase(Locale.US).contains(keyword)) {
                continue;
            }
            if (!userId.isEmpty() && row.has("userId") && !userId.equals(row.optString("userId"))) {
                continue;
            }
            if (!itemId.isEmpty() && row.has("itemId") && !itemId.equals(row.optString("itemId"))) {
                continue;
            }
            hits.add(row);
        }
        // a sort that the request names: by price (the fen sent) or by time (the order kept), "asc" or "desc"
        final String by = "price".equals(in.optString("sortField")) ? "reservePrice" : "time".equals(in.optString("sortField")) ? "id" : null;
        if (items && by != null) {
            Comparator<JSONObject> order = (a, b) -> Long.compare(number(String.valueOf(a.opt(by))), number(String.valueOf(b.opt(by))));
            hits.sort("desc".equals(in.optString("sortValue")) ? order.reversed() : order);
        }
        JSONArray page1 = new JSONArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            page1.put(items ? counted(PondDesk.tagged(this, itemOf(hits.get(i)))) : hits.get(i));
        }
        data.put("items", page1);
        data.put("totalCount", hits.size());
        data.put("nextPage", page * size < hits.size());
    }

    /**
     * The kept items that the request's filters name: their city (a province names the item's province or
     * city), condition (stuffStatus, 0 any), category, state (status 0 on sale, as online; any other status
     * off the shelf) and price range in fen (startPrice, endPrice; reservePrice is the item's).
     */
    static List<JSONObject> named(List<JSONObject> rows, JSONObject in) {
        String city = in.optString("city", "");
        String province = in.optString("province", "");
        List<JSONObject> named = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            long price = number(String.valueOf(row.opt("reservePrice")));
            if ((city.isEmpty() || city.equals(row.optString("city")))
                    && (province.isEmpty() || province.equals(row.optString("prov")) || province.equals(row.optString("city")))
                    && (in.optInt("stuffStatus", 0) == 0 || in.optInt("stuffStatus") == row.optInt("stuffStatus"))
                    && (!in.has("categoryId") || in.optString("categoryId").equals(row.optString("categoryId")))
                    && (!in.has("status") || (in.optInt("status") == 0) == row.optBoolean("online", true))
                    && (!in.has("startPrice") || price >= in.optLong("startPrice"))
                    && (!in.has("endPrice") || price <= in.optLong("endPrice"))) {
                named.add(row);
            }
        }
        return named;
    }

    /**
     * A page of one conversation as the chat screen reads it: the kept chat messages between the caller
     * and peerUserId about itemId, sent before startTimeStamp when one is given; page pageNo of pageSize
     * counted from the newest, oldest first, as resultList with success and nextPage as "true" or "false".
     */
    void conversation(List<JSONObject> rows, JSONObject in, String uid, JSONObject data) throws JSONException {
        String peer = in.optString("peerUserId");
        long before = number(in.optString("startTimeStamp"));
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            String from = row.optString("senderId");
            String to = row.optString("receiverId");
            if (row.optString("itemId").equals(in.optString("itemId")) && (before <= 0 || row.optLong("createTimeStamp") < before)
                    && (from.equals(uid) && to.equals(peer) || from.equals(peer) && to.equals(uid))) {
                hits.add(row);
            }
        }
        int size = Math.max(1, in.optInt("pageSize", 20));
        int end = Math.max(0, hits.size() - (Math.max(1, in.optInt("pageNo", 1)) - 1) * size);
        data.put("success", "true");
        data.put("resultList", new JSONArray(hits.subList(Math.max(0, end - size), end)));
        data.put("nextPage", String.valueOf(end > size));
    }

    /**
     * A page of the home feed: the published items on sale (those with a title), newest first, as the app's
     * feed item. Page 1 fixes the newest id as startTimePoint, later pages list from it; a page 1 that
     * gives the previous answer's updateOption as date answers noData when nothing newer came.
     */
    private void feed(List<JSONObject> rows, JSONObject in, JSONObject data) throws JSONException {
        int page = Math.max(1, in.optInt("pageNumber", 1));
        int size = Math.max(1, in.optInt("rowsPerPage", 20));
        long after = page == 1 ? number(in.optString("date")) : 0;
        long upTo = page == 1 || number(in.optString("startTimePoint")) == 0 ? Long.MAX_VALUE : number(in.optString("startTimePoint"));
        List<JSONObject> hits = new ArrayList<JSONObject>();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JSONObject row = rows.get(i);
            if (!row.optString("title", "").isEmpty() && number(row.optString("id")) <= upTo && ItemOpsDesk.onShelf(row)) {
                hits.add(row);
            }
        }
        JSONArray items = new JSONArray();
        boolean noData = after > 0 && (hits.isEmpty() || number(hits.get(0).optString("id")) <= after);
        for (int i = (page - 1) * size; !noData && i < Math.min(hits.size(), page * size); i++) {
            items.put(PondDesk.tagged(this, itemOf(hits.get(i))));
        }
        data.put("noData", noData);
        String newest = hits.isEmpty() ? in.optString("date", "") : hits.get(0).optString("id");
        data.put("items", items);
        data.put("totalCount", hits.size());
        data.put("nextPage", page * size < hits.size());
        data.put("updateOption", newest);
        data.put("startTimePoint", page == 1 ? newest : in.optString("startTimePoint", ""));
    }

    /**
     * A kept item as lists answer it: what the publish API sent, with the fields that the app's item
     * classes read beside it (price and originalPrice in yuan from the fen sent, picUrl and imageUrls
     * from mainPic and otherPics, the sub-tags as published or else the city as the location tag, online).
     */
    static JSONObject itemOf(JSONObject row) throws JSONException {
        JSONObject item = new JSONObject(row.toString());
        if (!row.has("online")) {
            item.put("online", true); // a kept item is on sale
        }
        ItemOpsDesk.shelf(row, item);
        if (row.has("divisionId")) {
            item.put("area", row.getString("divisionId") + ":" + row.optString("area")); // read as "divisionId:area"
        }
        item.putOpt("province", row.opt("prov")); // the province as published (prov), as the item classes read it
        if (row.has("reservePrice")) {
            item.put("price", yuan(row.opt("reservePrice")));
        }
        if (row.has("originalPrice")) {
            item.put("originalPrice", yuan(row.opt("originalPrice")));
        }
        JSONArray pics = new JSONArray();
        for (String key : new String[]{"mainPic", "otherPics"}) {
            JSONArray some = row.optJSONArray(key);
            for (int i = 0; some != null && i < some.length(); i++) {
                pics.put(some.getString(i));
            }
        }
        if (pics.length() > 0) {
            item.put("picUrl", pics.getString(0));
            item.put("imageUrls", pics);
        }
        if (!row.has("subTags") && !row.optString("city", "").isEmpty()) {
            // sub-tags come back as published; an item published without them is tagged with its city (a tap searches it)
            item.put("subTags", new JSONArray().put(new JSONObject().put("type", "1").put("name", row.getString("city"))
                    .put("search", new JSONObject().put("city", row.getString("city")))));
        }
        return item;
    }

    /** How many rows of a kind name the item (those of the user, when given). */
    int count(String kind, JSONObject item, String uid) {
        int n = 0;
        for (JSONObject row : rows(kind)) {
            if (item.optString("id").equals(row.optString("itemId")) && (uid == null || uid.equals(row.optString("userId")))) {
                n++;
            }
        }
        return n;
    }

    /** A listed item with its counts of favourites, comments and views. */
    JSONObject counted(JSONObject item) throws JSONException {
        return item.put("favorNum", count("favor", item, null)).put("commentNum", count("comment", item, null))
                .put("browseCount", item.optInt("browseCount"));
    }

    static String yuan(Object fen) {
        long f = fen == null ? 0 : number(String.valueOf(fen));
        return BigDecimal.valueOf(f, 2).stripTrailingZeros().toPlainString();
    }

    static long number(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String kindOf(String api) {
        if (has(api, "std.category")) return "category";
        if (has(api, "comment", "reply")) return "comment";
        if (has(api, "message", "chat", "msg")) return "message";
        if (has(api, "favor")) return "favor";
        if (has(api, "fishpool.like", "fishpool.cancellike")) return "like";
        if (has(api, "fishpool", "pond")) return "pond";
        if (has(api, "user.item")) return "item";
        if (has(api, "user", "profile", "person")) return "user";
        if (has(api, "item", "home", "search", "post", "publish", "draft")) return "item";
        return null;
    }

    /** Whether the user joined the pond: a kept fishpool.like of theirs names it. */
    boolean joined(String uid, String pondId) {
        for (JSONObject like : rows("like")) {
            if (like.optString("userId").equals(uid) && like.optString("fishpoolId").equals(pondId)) {
                return true;
            }
        }
        return false;
    }

    /** The address of a kept upload, or null when none is kept under the id. */
    synchronized String fileUrl(String id) {
        return server == null || !files.containsKey(id) ? null : base() + "file/" + run + "/" + id;
    }

    /** The id of the upload sent into the folder under the name, or null. */
    synchronized String uploaded(String folder, String name) {
        return uploadNames.get(folder + "/" + name);
    }

    /** The gateway's address, "http://127.0.0.1:port/" (null when it is stopped). */
    synchronized String base() {
        return server == null ? null : "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** A part of the server that answers some APIs itself. */
    interface Desk {
        /** Puts its answer to the call (api in lower case) into data and gives its ret, or null when the call is not its own. */
        String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException;
    }

    List<JSONObject> rows(String kind) {
        if (kind == null) {
            return new ArrayList<JSONObject>();
        }
        List<JSONObject> rows = store.get(kind);
        if (rows == null) {
            rows = new ArrayList<JSONObject>();
            store.put(kind, rows);
        }
        return rows;
    }

    static boolean has(String api, String... words) {
        for (String w : words) {
            if (api.contains(w)) return true;
        }
        return false;
    }

    static String idOf(JSONObject in) {
        for (String k : new String[]{"id", "itemId", "commentId", "messageId", "fishpoolId", "fishPoolId", "poolId", "userId"}) {
            if (in.has(k) && !in.isNull(k)) return in.optString(k);
        }
        return null;
    }

    static boolean matchesId(JSONObject row, String id) {
        return id != null && (id.equals(row.optString("id")) || id.equals(row.optString("itemId", null)));
    }

    /** A favour is one user's mark on an item: the rows that the user keeps. */
    static List<JSONObject> ownedBy(List<JSONObject> rows, String uid) {
        List<JSONObject> own = new ArrayList<JSONObject>();
        for (JSONObject row : rows) {
            if (row.optString("userId").equals(uid)) {
                own.add(row);
            }
        }
        return own;
    }

    static JSONObject find(List<JSONObject> rows, String id) {
        for (JSONObject row : rows) {
            if (matchesId(row, id)) return row;
        }
        return null;
    }

    private static String param(String form, String name) throws IOException {
        if (form == null) return null;
        for (String kv : form.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0 && kv.substring(0, eq).equals(name)) {
                return URLDecoder.decode(kv.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    /** All the parameters of a form, as a JSON object. */
    private static JSONObject params(String form) throws IOException, JSONException {
        JSONObject all = new JSONObject();
        for (String kv : form == null ? new String[0] : form.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) {
                all.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }
        return all;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }
}
