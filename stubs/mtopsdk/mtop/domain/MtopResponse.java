package mtopsdk.mtop.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * The gateway's answer: HTTP status and headers, the raw body, and what the body says
 * ({"api":..,"v":..,"ret":["CODE::message"],"data":{..}}), read once by parseJsonByte.
 */
public class MtopResponse implements Serializable {

    public static final String SUCCESS = "SUCCESS";
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String SDK_ERROR = "ANDROID_SYS_MTOPSDK_ERROR";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private String[] ret;
    private byte[] bytedata;
    private transient JSONObject dataJsonObject;
    private int responseCode;
    private transient Map<String, List<String>> headerFields;
    private boolean parsed;

    public MtopResponse() {
    }

    public MtopResponse(String retCode, String retMsg) {
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this(retCode, retMsg);
        this.api = api;
        this.v = v;
    }

    /** Reads api, v, ret and data out of the body; a body that is no JSON object is an SDK error. */
    public void parseJsonByte() {
        if (parsed) {
            return;
        }
        parsed = true;
        if (bytedata == null || bytedata.length == 0) {
            if (retCode == null) {
                retCode = responseCode >= 200 && responseCode < 300 ? SDK_ERROR : NETWORK_ERROR;
                retMsg = "empty answer, HTTP " + responseCode;
            }
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(bytedata, Charset.forName("UTF-8")));
            if (api == null) {
                api = json.optString("api", null);
            }
            if (v == null) {
                v = json.optString("v", null);
            }
            JSONArray arr = json.optJSONArray("ret");
            if (arr != null) {
                ret = new String[arr.length()];
                for (int i = 0; i < arr.length(); i++) {
                    ret[i] = arr.optString(i);
                }
                if (ret.length > 0) {
                    String first = ret[0];
                    int sep = first.indexOf("::");
                    retCode = sep < 0 ? first : first.substring(0, sep);
                    retMsg = sep < 0 ? "" : first.substring(sep + 2);
                }
            }
            dataJsonObject = json.optJSONObject("data");
        } catch (Exception e) {
            retCode = SDK_ERROR;
            retMsg = "unreadable answer: " + e.getMessage();
        }
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(getRetCode());
    }

    public boolean isSystemError() {
        String code = getRetCode();
        return code != null && (code.startsWith("FAIL_SYS_") || code.startsWith("ANDROID_SYS_")) && !isNetworkError() && !isMtopSdkError();
    }

    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(getRetCode()) || (responseCode >= 500 && responseCode < 600);
    }

    public boolean isMtopSdkError() {
        return SDK_ERROR.equals(getRetCode());
    }

    public boolean isSessionInvalid() {
        return "FAIL_SYS_SESSION_EXPIRED".equals(getRetCode()) || "ERR_SID_INVALID".equals(getRetCode());
    }

    public boolean isExpiredRequest() {
        return "FAIL_SYS_REQUEST_EXPIRED".equals(getRetCode());
    }

    public boolean is41XResult() {
        return responseCode >= 410 && responseCode < 420;
    }

    public boolean isApiLockedResult() {
        return responseCode == 420 || "FAIL_SYS_API_LOCKED".equals(getRetCode());
    }

    public boolean isIllegelSign() {
        return "FAIL_SYS_ILLEGAL_SIGN".equals(getRetCode());
    }

    public String getApi() {
        parseJsonByte();
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getV() {
        parseJsonByte();
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getRetCode() {
        parseJsonByte();
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public String getRetMsg() {
        parseJsonByte();
        return retMsg;
    }

    public void setRetMsg(String retMsg) {
        this.retMsg = retMsg;
    }

    public String[] getRet() {
        parseJsonByte();
        return ret;
    }

    public void setRet(String[] ret) {
        this.ret = ret;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public void setBytedata(byte[] bytedata) {
        this.bytedata = bytedata;
        this.parsed = false;
    }

    public JSONObject getDataJsonObject() {
        parseJsonByte();
        return dataJsonObject;
    }

    public void setDataJsonObject(JSONObject dataJsonObject) {
        this.dataJsonObject = dataJsonObject;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public String getFullKey() {
        return api + "$" + v;
    }

    @Override
    public String toString() {
        return "MtopResponse[api=" + getApi() + ", v=" + getV() + ", retCode=" + getRetCode() + ", retMsg=" + getRetMsg()
                + ", responseCode=" + responseCode + "]";
    }
}
