// The gateway's desk for my city (同城): the city page (com.taobao.idle.local.cityData) of the city that the request
// names, else of the city of the newest kept item that names one, from the items kept on sale there: their count as
// the city's tip, the newest one's picture, the titles of the newest as hot keywords (each a search of that title in
// the city) and the categories of the items with a picture of each. The city's items themselves come from the
// item search, which filters by city.
// It also answers the search's categories (idle.get.category): the kept categories under the catId asked (those that
// name it as their parentId; the top ones, naming none, when none is asked), each with the picture of the newest kept
// item on sale in it and how many are on sale there as its description; and the item search's category chips
// (operationData.categoryDataList): the kept categories of the items that the search finds, each a search of its keyword there.
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

class CityDesk implements Gateway.Desk {
    /** The hot keyword cells that the city page shows. */
    private static final int KEYWORDS = 8;

    private final Gateway gateway;

    CityDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (api.endsWith("idle.get.category")) {
            JSONArray categories = new JSONArray();
            for (JSONObject category : gateway.rows("category")) {
                if (in.optString("catId").equals(category.optString("parentId"))) {
                    int onSale = 0;
                    String picture = null;
                    for (JSONObject item : gateway.rows("item")) {
                        if (category.optString("id").equals(item.optString("categoryId")) && ItemOpsDesk.onShelf(item)) {
                            onSale++;
                            picture = Gateway.itemOf(item).optString("picUrl", picture);
                        }
                    }
                    categories.put(new JSONObject(category.toString()).putOpt("picUrl", picture).put("desc", onSale + "件闲置"));
                }
            }
            data.put("items", categories);
            return "SUCCESS::ok";
        }
        if (!api.endsWith("local.citydata")) {
            return null;
        }
        List<JSONObject> items = gateway.rows("item");
        String city = in.optString("city", "");
        for (int i = items.size() - 1; i >= 0 && city.isEmpty(); i--) {
            city = items.get(i).optString("city", "");
        }
        if (city.isEmpty()) {
            return "FAIL_BIZ_NO_CITY::无法获取所在城市";
        }
        JSONArray keywords = new JSONArray();
        JSONArray categories = new JSONArray();
        Set<String> seen = new HashSet<String>();
        int count = 0;
        String picture = null;
        for (int i = items.size() - 1; i >= 0; i--) {
            JSONObject item = Gateway.itemOf(items.get(i));
            String title = item.optString("title", "");
            if (!city.equals(item.optString("city")) || title.isEmpty() || !item.optBoolean("online", true)) {
                continue;
            }
            count++;
            picture = picture == null ? item.optString("picUrl", null) : picture;
            if (keywords.length() < KEYWORDS) {
                keywords.put(new JSONObject().put("keyWordTitle", title)
                        .put("keyWordLink", "fleamarket://search_items?keyword=" + encode(title) + "&city=" + encode(city)));
            }
            String category = item.optString("categoryId", "");
            if (!category.isEmpty() && seen.add(category)) {
                JSONObject kept = Gateway.find(gateway.rows("category"), category);
                categories.put(new JSONObject().put("categoryLink", category).putOpt("picUrl", item.opt("picUrl"))
                        .put("categoryTitle", kept != null ? kept.optString("name") : item.optString("categoryName")));
            }
        }
        data.put("cityInfo", new JSONObject().put("cityName", city).put("cityTip", city + "有" + count + "件闲置")
                .putOpt("picUrl", picture));
        data.put("keywordInfoList", keywords);
        data.put("categoryInfoList", categories);
        data.put("bannerInfoList", new JSONArray());
        return "SUCCESS::ok";
    }

    /** The search's chips: the kept categories of the found items that hold the keyword, newest first, each with the keyword. */
    static JSONArray chips(Gateway gateway, List<JSONObject> found, JSONObject in) throws JSONException {
        String keyword = in.optString("keyword", "");
        JSONArray chips = new JSONArray();
        Set<String> seen = new HashSet<String>();
        for (int i = found.size() - 1; i >= 0; i--) {
            JSONObject item = found.get(i);
            JSONObject category = Gateway.find(gateway.rows("category"), item.optString("categoryId"));
            if (category != null && item.toString().toLowerCase(Locale.US).contains(keyword.toLowerCase(Locale.US))
                    && seen.add(category.optString("id"))) {
                chips.put(new JSONObject().put("leafCatId", category.optString("id")).put("leafCatName", category.optString("name"))
                        .put("keyword", keyword));
            }
        }
        return chips;
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
