// The item detail's part of the gateway: where an item's video plays from (com.taobao.idle.video.play,
// asked by item id, or by video id when the item id is 0): the upload kept under the item's videoid; and a report
// (com.taobao.idle.util.report) of a kept comment (type 2, its id) or item, kept as a row of kind "report".
// An item's recommendations (item.recommend.list, asked when its detail says needRecommand): the other items on sale
// in its category, newest first.
package server.gateway;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class DetailDesk implements Gateway.Desk {
    private final Gateway gateway;

    DetailDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    /** The other kept items on sale in the item's category (none when it names none). */
    static List<JSONObject> related(Gateway gateway, JSONObject item) {
        List<JSONObject> related = new ArrayList<JSONObject>();
        String category = item == null ? "" : item.optString("categoryId");
        for (JSONObject other : gateway.rows("item")) {
            if (!category.isEmpty() && category.equals(other.optString("categoryId")) && !other.optString("id").equals(item.optString("id"))
                    && ItemOpsDesk.onShelf(other)) {
                related.add(other);
            }
        }
        return related;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (api.endsWith("item.recommend.list")) {
            gateway.list(related(gateway, Gateway.find(gateway.rows("item"), in.optString("itemId"))), new JSONObject(), data, true);
            return "SUCCESS::ok";
        }
        if (api.endsWith("idle.util.report")) {
            String id = in.optString("id");
            if (uid == null) {
                return "FAIL_SYS_SESSION_EXPIRED::请先登录";
            }
            if (in.optInt("type") == 2 ? Gateway.find(gateway.rows("comment"), id) == null : Gateway.find(gateway.rows("item"), id) == null) {
                return "FAIL_BIZ_NOT_FOUND::举报的内容不存在";
            }
            gateway.rows("report").add(new JSONObject(in.toString()).put("reporterId", uid));
            data.put("success", true).put("msg", "举报成功");
            return "SUCCESS::ok";
        }
        if (!api.endsWith("video.play")) {
            return null;
        }
        String itemId = in.optString("itemid");
        String videoId = in.optString("videoid");
        for (JSONObject item : gateway.rows("item")) {
            String video = item.optString("videoid", item.optString("videoId"));
            if (Gateway.number(itemId) > 0 ? itemId.equals(item.optString("id")) : videoId.equals(video)) {
                String url = gateway.fileUrl(video);
                if (url == null) {
                    return "FAIL_BIZ_NO_VIDEO::the item's video is not kept";
                }
                data.put("playUrl", url);
                return "SUCCESS::ok";
            }
        }
        return "FAIL_BIZ_NOT_FOUND::no item with that video";
    }
}
