// The item detail's part of the gateway: where an item's video plays from (com.taobao.idle.video.play,
// asked by item id, or by video id when the item id is 0): the upload kept under the item's videoid.
package server.gateway;

import org.json.JSONException;
import org.json.JSONObject;

class DetailDesk implements Gateway.Desk {
    private final Gateway gateway;

    DetailDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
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
