/*
 * Assembles the parameter map for a dispatch request: app, user, device and network details, the
 * requested hosts, and the connection results gathered since the previous build. addConnMsg turns
 * connect successes and failures into ConnMsg records through ConnMsgFactory and queues them in a
 * shared concurrent queue. Each buildParamMap call drains that queue into one JSON string, so a
 * queued record appears in at most one parameter map.
 */
package anet.channel.strategy.dispatch;

import android.os.Build;
import android.text.TextUtils;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.entity.ConnectedEvent;
import anet.channel.entity.Event;
import anet.channel.entity.EventType;
import anet.channel.strategy.EventTarget;
import anet.channel.strategy.StrategyUtils;
import anet.channel.util.NetworkStatusHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DispatchParamBuilder {

    /**
     * Shared by all callers and unbounded, so records accumulate until the next buildParamMap
     * drains them.
     */
    private static LinkedBlockingQueue<ConnMsg> connMsgQueue = new LinkedBlockingQueue<>();

    /**
     * Optional values (appkey, sid, deviceId, preIp) are added only when non-empty, so their keys
     * are absent rather than blank. hosts is stored as the list object itself, while connMsg is
     * stored as a JSON string.
     */
    public static Map<String, Object> buildParamMap(List<String> hosts, String preIp) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("v", "2.1");
        if (!TextUtils.isEmpty(GlobalAppRuntimeInfo.getAppKey())) {
            map.put("appkey", GlobalAppRuntimeInfo.getAppKey());
        }
        map.put("platform", "Android");
        map.put("platformVersion", Build.VERSION.RELEASE);
        if (!TextUtils.isEmpty(GlobalAppRuntimeInfo.getUserId())) {
            map.put("sid", GlobalAppRuntimeInfo.getUserId());
        }
        if (!TextUtils.isEmpty(GlobalAppRuntimeInfo.getUtdid())) {
            map.put("deviceId", GlobalAppRuntimeInfo.getUtdid());
        }
        NetworkStatusHelper.NetworkStatus networkStatus = NetworkStatusHelper.getStatus();
        map.put("netType", networkStatus.toString());
        // bssid is added only on Wi-Fi; other network types omit the key.
        if (networkStatus.isWifi()) {
            map.put("bssid", NetworkStatusHelper.getWifiBSSID());
        }
        if (!TextUtils.isEmpty(preIp)) {
            map.put("preIp", preIp);
        }
        map.put("hosts", hosts);
        // Draining happens here, so building a map empties the connection queue even if the map is
        // never sent.
        fillConnMsg(map);
        fillTtidInfo(map);
        return map;
    }

    // ttid is parsed as "channel@appName_appVersion"
    private static void fillTtidInfo(Map<String, Object> map) {
        String ttid = GlobalAppRuntimeInfo.getTtid();

        if (!TextUtils.isEmpty(ttid)) {
            int pos = ttid.indexOf("@");
            if (pos != -1) {
                map.put("channel", ttid.substring(0, pos));
            }
            ttid = ttid.substring(pos + 1);
            pos = ttid.lastIndexOf("_");
            if (pos != -1) {
                map.put("appName", ttid.substring(0, pos));
                map.put("appVersion", ttid.substring(pos + 1));
            } else {
                // With no underscore the whole remainder becomes appName and appVersion is
                // omitted.
                map.put("appName", ttid);
            }
        }
    }

    private static void fillConnMsg(Map<String, Object> map) {
        JSONArray jsonArray = new JSONArray();
        while (true) {
            // poll returns null once the queue is empty, which ends the loop; an empty queue
            // yields the string "[]".
            ConnMsg connMsg = connMsgQueue.poll();
            if (connMsg == null) {
                break;
            }
            jsonArray.put(connMsg.toJSONObject());
        }
        map.put("connMsg", jsonArray.toString());
    }

    public static void addConnMsg(String uniqueId, String clientIp, EventTarget eventTarget, EventType eventType, Event event) {
        // Other event types are dropped, so only connect outcomes reach the dispatch request.
        if (eventType == EventType.CONNECTED || eventType == EventType.CONNECT_FAIL) {
            connMsgQueue.offer(ConnMsgFactory.createConnMsg(uniqueId, clientIp, eventTarget, eventType, event));
        }
    }

    private static class ConnMsg {
        String uniqueId;
        String clientIp;
        String host;
        String ip;
        int port;
        String protocol;
        boolean ret;
        long rt;
        String reason;

        public JSONObject toJSONObject() {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject();
                jsonObject.put("host", host);
                jsonObject.put("ip", ip);
                jsonObject.put("port", port);
                jsonObject.put("protocol", protocol);
                jsonObject.put("ret", ret);
                jsonObject.put("rt", rt);
                jsonObject.put("reason", reason);
                jsonObject.put("netIp", clientIp);

                // uniqueId is split at its first '$': "WIFI$xyz" gives netType "WIFI" and bssid
                // "xyz"; with no '$' the whole id becomes netType.
                int pos = uniqueId.indexOf("$");
                if (pos != -1) {
                    jsonObject.put("netType", uniqueId.substring(0, pos));
                    jsonObject.put("bssid", uniqueId.substring(pos+1));
                } else {
                    jsonObject.put("netType", uniqueId);
                }
            } catch (JSONException jsonException) {
                // On a JSON error the caller receives null instead of a partially filled object.
                jsonObject = null;
            }
            return jsonObject;
        }
    }

    public static class ConnMsgFactory {
        public static ConnMsg createConnMsg(String uniqueId, String clientIp, EventTarget eventTarget, EventType eventType, Event event) {
            ConnMsg connMsg = new ConnMsg();
            connMsg.uniqueId = uniqueId;
            connMsg.clientIp = clientIp;
            connMsg.host = eventTarget.host;
            connMsg.ip = eventTarget.ip;
            connMsg.port = eventTarget.port;
            connMsg.protocol = StrategyUtils.connTypeToProtocol(eventTarget.connType);
            // rt stays 0 unless the event is a ConnectedEvent, and reason stays null for successes
            // or a null failure event; JSONObject.put leaves out a null reason.
            if (eventType == EventType.CONNECTED) {
                connMsg.ret = true;
                if (event != null && event instanceof ConnectedEvent) {
                    connMsg.rt = ((ConnectedEvent) event).mConnectedTime;
                }
            } else if (eventType == EventType.CONNECT_FAIL) {
                connMsg.ret = false;
                if (event != null) {
                    connMsg.reason = String.format("errorCode:%s errorDetail:%s", event.errorCode, event.errorDetail);
                }
            }
            return connMsg;
        }
    }
}
