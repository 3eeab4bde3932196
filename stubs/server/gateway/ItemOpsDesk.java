// Part of the gateway replacement (see Gateway.java): what a seller does with an item of their own.
// Deleting removes it; resolving a draft (求购) takes it off the shelf; editing an item that is off the
// shelf (the app's 重新发布) puts it back on; polishing (擦亮) is free once a day and renews the days the
// item shows. Whether an item is on the shelf is kept as the item classes read it: "online" (true on
// sale) and "itemStatus" (0 on sale, -2 taken off by its seller), the status that the user's item
// lists ask for. Why and when an item of the seller's went off the shelf (item.status.prompt, 查看下架原因) is
// answered from its row.
// It also guesses the category of an item being published from its title (idle.guess.category): the kept categories
// whose name has a word that the title holds (the publish screen takes the last one).
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

class ItemOpsDesk implements Gateway.Desk {

    /** How many days an item shows after it is published or polished. */
    static final long SHOW_DAYS = 90;

    private final Gateway gateway;

    ItemOpsDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (api.endsWith("idle.guess.category")) {
            JSONArray guessed = new JSONArray();
            String title = in.optString("title").toLowerCase(Locale.US);
            for (JSONObject category : gateway.rows("category")) {
                for (String word : category.optString("name").toLowerCase(Locale.US).split(" ")) {
                    if (!word.isEmpty() && title.contains(word)) {
                        guessed.put(category);
                        break;
                    }
                }
            }
            data.put("items", guessed);
            return "SUCCESS::ok";
        }
        if (api.endsWith("idle.item.status.prompt")) {
            return offShelfReason(Gateway.find(gateway.rows("item"), Gateway.idOf(in)), uid, data);
        }
        boolean delete = api.endsWith("idle.item.delete");
        boolean resolve = api.endsWith("item.draft.change.status");
        boolean polish = api.endsWith("idle.item.polish");
        boolean polishInfo = api.endsWith("item.polish.info");
        boolean edit = api.contains("idle.item.edit");
        if (!delete && !resolve && !polish && !polishInfo && !edit) {
            return null;
        }
        List<JSONObject> items = gateway.rows("item");
        JSONObject item = Gateway.find(items, Gateway.idOf(in));
        if (item == null || uid == null || !uid.equals(item.optString("userId"))) {
            return edit ? null : "FAIL_BIZ_NOT_FOUND::无法找到该宝贝";
        }
        if (edit) {
            // 重新发布: the edit puts an item that is off the shelf back on; the common answer keeps what it sends
            if (!onShelf(item)) {
                item.put("online", true).put("itemStatus", 0).put("firstModified", now()).remove("polished");
            }
            return null;
        }
        if (delete) {
            items.remove(item);
            data.put("result", true);
        } else if (resolve) {
            item.put("online", false).put("itemStatus", -2).put("offShelfTime", System.currentTimeMillis());
            data.put("result", true);
        } else if (polishInfo) {
            boolean can = canPolish(item);
            data.put("canPolish", can).put("polishCost", 0)
                    .putOpt("desc", can ? null : onShelf(item) ? "今天已经擦亮过了，明天再来吧" : "宝贝已下架，不能擦亮");
        } else if (!canPolish(item)) {
            return "FAIL_BIZ_CANNOT_POLISH::今天已经擦亮过了";
        } else {
            String at = now();
            item.put("polished", at.substring(0, 10)).put("outStockTime", showUntil(at));
            JSONObject polished = Gateway.itemOf(item);
            for (Iterator<String> keys = polished.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, polished.get(key));
            }
        }
        return "SUCCESS::ok";
    }

    /**
     * The shelf's fields of a kept item as lists give it: whether it may be polished today, and the
     * time it leaves the shelf (kept when polished, else counted from when it was published).
     */
    static void shelf(JSONObject row, JSONObject item) throws JSONException {
        item.put("canPolish", canPolish(row));
        if (!row.has("outStockTime") && row.has("firstModified")) {
            item.put("outStockTime", showUntil(row.getString("firstModified")));
        }
    }

    /**
     * Why and when the seller's item went off the shelf (item.status.prompt), from its row: the reason kept as
     * offShelfReason (else whether its seller took it off) and its offShelfTime, as title and content.
     */
    private static String offShelfReason(JSONObject item, String uid, JSONObject data) throws JSONException {
        if (item == null || uid == null || !uid.equals(item.optString("userId")) || onShelf(item)) {
            return "FAIL_BIZ_NOT_FOUND::no item of yours off the shelf with that id";
        }
        boolean bySeller = item.optInt("itemStatus") == -2;
        String title = bySeller ? "你已下架该宝贝" : "宝贝已下架";
        String why = bySeller ? "这件宝贝是你自己下架的。" : "这件宝贝已不再展示。";
        String when = item.has("offShelfTime") ? new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(item.getLong("offShelfTime"))) : "";
        data.put("title", title).put("content", item.optString("offShelfReason", why) + (when.isEmpty() ? "" : "\n下架时间：" + when));
        return "SUCCESS::ok";
    }

    /** How many of the user's items are off the shelf. */
    static int offShelf(List<JSONObject> items, String userId) {
        int n = 0;
        for (JSONObject item : items) {
            if (item.optString("userId").equals(userId) && !onShelf(item)) {
                n++;
            }
        }
        return n;
    }

    static boolean onShelf(JSONObject item) {
        return item.optBoolean("online", true);
    }

    private static boolean canPolish(JSONObject item) {
        return onShelf(item) && !now().startsWith(item.optString("polished", "-"));
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    private static String showUntil(String from) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            return format.format(new Date(format.parse(from).getTime() + SHOW_DAYS * 86400000L));
        } catch (java.text.ParseException e) {
            return from;
        }
    }
}
