// The Wi-Fi fairs' part of the gateway: the hotspots that it keeps for each pond (rows of kind "hotspot": fishPondId,
// BSSID, SSID, the server's own) answer the fair's hotspot search (com.taobao.idle.get.wifi.fair.config, action 0,
// its wifis a list of {poolId, BSSID, SSID}): the SSID and pond (fishPondId) of the first hotspot sent that it keeps,
// whatever pond the sender names; none kept is a failure.
package server.gateway;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FairDesk implements Gateway.Desk {
    private final Gateway gateway;

    FairDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (!api.endsWith("get.wifi.fair.config") || in.optInt("action", -1) != 0) {
            return null;
        }
        JSONArray wifis = in.optJSONArray("wifis");
        for (int i = 0; wifis != null && i < wifis.length(); i++) {
            JSONArray wifi = wifis.optJSONArray(i);
            for (JSONObject hotspot : gateway.rows("hotspot")) {
                if (wifi != null && hotspot.optString("BSSID").equalsIgnoreCase(wifi.optString(1))
                        && hotspot.optString("SSID").equals(wifi.optString(2))) {
                    data.put("SSID", hotspot.optString("SSID")).put("fishPondId", hotspot.optString("fishPondId"));
                    return "SUCCESS::ok";
                }
            }
        }
        return "FAIL_BIZ_NO_FAIR::附近没有鱼塘的集市";
    }
}
