// The video part of the server replacement: a video's upload to object storage (com.taobao.idle.video.oss.sts) is
// given a signed-in caller's temporary credentials, kept as a row of kind "sts" (a token that lasts an hour), with the
// bucket "video", a new object name of the caller's and the storage's address: this gateway, whose upload path keeps
// an object under its bucket and key; and an item published or edited with an object that its seller was given and
// uploaded (videoObject: the object's name and its file type) gets that upload as its video (videoid), which the
// item's video (video.play, DetailDesk) plays.
package server.gateway;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

class VideoDesk implements Gateway.Desk {
    private final Gateway gateway;

    VideoDesk(Gateway gateway) {
        this.gateway = gateway;
    }

    @Override
    public String answer(String api, JSONObject in, String uid, JSONObject data) throws JSONException {
        if (api.endsWith("video.oss.sts")) {
            if (uid == null) {
                return "FAIL_SYS_SESSION_EXPIRED::请先登录";
            }
            SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            utc.setTimeZone(TimeZone.getTimeZone("UTC"));
            JSONObject sts = new JSONObject().put("userId", uid).put("bucket", "video").put("object", "video-" + uid + "-" + gateway.nextId++)
                    .put("accessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""))
                    .put("accessKeySecret", UUID.randomUUID().toString().replace("-", ""))
                    .put("securityToken", UUID.randomUUID().toString())
                    .put("expiration", utc.format(new Date(System.currentTimeMillis() + 3600 * 1000L)))
                    .put("host", gateway.base());
            gateway.rows("sts").add(sts);
            for (String key : new String[]{"accessKeyId", "accessKeySecret", "securityToken", "expiration", "bucket", "object", "host"}) {
                data.put(key, sts.get(key));
            }
            return "SUCCESS::ok";
        }
        String object = in.optString("videoObject");
        if (Gateway.has(api, "item.publish", "item.edit") && uid != null && !object.isEmpty()) {
            for (JSONObject sts : gateway.rows("sts")) {
                String given = sts.getString("object");
                String upload = gateway.uploaded(sts.getString("bucket"), object);
                if (uid.equals(sts.optString("userId")) && (object.equals(given) || object.startsWith(given + ".")) && upload != null) {
                    in.put("videoid", upload); // the common answer keeps it with the item
                }
            }
        }
        return null;
    }
}
