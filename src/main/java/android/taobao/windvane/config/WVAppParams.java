package android.taobao.windvane.config;

/** What the app tells the web container about itself when setting it up. */
public class WVAppParams {
    public String imei;
    public String imsi;
    public String appKey;
    public String ttid;
}
