package android.taobao.agoo.net.mtop;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads a push-server answer: {"ret":["CODE::message"],"data":{..}}. */
public final class MtopResponseHelper {

    private MtopResponseHelper() {
    }

    public static Result parse(String text) {
        Result result = new Result();
        if (text == null || text.length() == 0) {
            result.setRetCode("EMPTY_RESPONSE");
            return result;
        }
        try {
            JSONObject json = new JSONObject(text);
            JSONArray ret = json.optJSONArray("ret");
            String first = ret != null && ret.length() > 0 ? ret.optString(0) : "";
            int sep = first.indexOf("::");
            result.setRetCode(sep < 0 ? first : first.substring(0, sep));
            result.setRetDesc(sep < 0 ? "" : first.substring(sep + 2));
            result.setSuccess("SUCCESS".equals(result.getRetCode()));
            Object data = json.opt("data");
            result.setData(data == null || data == JSONObject.NULL ? null : data.toString());
        } catch (Exception e) {
            result.setRetCode("PARSE_ERROR");
            result.setRetDesc(e.getMessage());
        }
        return result;
    }
}
