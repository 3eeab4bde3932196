// The collections' part of the gateway (我收藏的, an older kind of favourite): the server's own rows of kind "collect"
// (userId, itemId), which no call of this version adds. The caller's collected items (subscribe.list.get) are listed
// newest first as item rows, each marked collected (subscribed and favored, so its heart takes it back); the undo
// (subscribe.item.undo.subscribe) removes the caller's one of the item. The favour list offers them (isShowCollect,
// in Gateway) while the caller has any.
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class CollectDesk implements Gateway.Desk {
    private final Gateway gateway;

    CollectDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (!api.endsWith("subscribe.list.get") && !api.endsWith("undo.subscribe")) {
            return null;
        }
        if (uid == null) {
            return "FAIL_SYS_SESSION_EXPIRED::请先登录";
        }
        if (api.endsWith("undo.subscribe")) {
            boolean removed = false;
            for (Iterator<JSONObject> it = gateway.rows("collect").iterator(); it.hasNext(); ) {
                JSONObject row = it.next();
                if (row.optString("userId").equals(uid) && row.optString("itemId").equals(in.optString("itemId"))) {
                    it.remove();
                    removed = true;
                }
            }
            data.put("result", removed);
            return "SUCCESS::ok";
        }
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject row : Gateway.ownedBy(gateway.rows("collect"), uid)) {
            JSONObject item = Gateway.find(gateway.rows("item"), row.optString("itemId"));
            if (item != null) {
                items.add(item);
            }
        }
        gateway.list(items, new JSONObject().put("pageNumber", in.optInt("pageNumber", 1)).put("rowsPerPage", in.optInt("rowsPerPage", 20)), data, true);
        JSONArray listed = data.getJSONArray("items");
        for (int i = 0; i < listed.length(); i++) {
            listed.getJSONObject(i).put("subscribed", "true").put("favored", "true");
        }
        return "SUCCESS::ok";
    }
}
