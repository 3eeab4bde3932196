// Stand-in for the payment SDK: one page of the payment window: its template id and text, its data and its kind.
package com.alipay.android.app.flybird.ui.data;

import com.alipay.android.app.json.JSONObject;

public class FlybirdWindowFrame {
    private String mTpId;
    private String mTplString;
    private JSONObject mTemplateContentData;
    private int frameType;
    private int windowType;

    public String getmTpId() { return mTpId; }
    public void setmTpId(String id) { mTpId = id; }
    public String getmTplString() { return mTplString; }
    public void setmTplString(String s) { mTplString = s; }
    public JSONObject getmTemplateContentData() { return mTemplateContentData; }
    public void setmTemplateContentData(JSONObject d) { mTemplateContentData = d; }
    public int getFrameType() { return frameType; }
    public void setFrameType(int t) { frameType = t; }
    public int getWindowType() { return windowType; }
    public void setWindowType(int t) { windowType = t; }

    /** The payment result this page ends with: its data, or null. */
    public String formatResult() {
        return mTemplateContentData == null ? null : mTemplateContentData.toString();
    }

    /** The result text a "return data" action carries: its parameters unquoted. */
    public static String getCallResult(String params) {
        if (params == null) {
            return null;
        }
        String s = params.trim();
        if (s.startsWith("(") && s.endsWith(")")) {
            s = s.substring(1, s.length() - 1);
        }
        if (s.length() >= 2 && (s.startsWith("'") && s.endsWith("'") || s.startsWith("\"") && s.endsWith("\""))) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }
}
