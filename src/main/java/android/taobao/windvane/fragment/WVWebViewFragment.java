package android.taobao.windvane.fragment;

/** Arguments that the web fragments take. */
public class WVWebViewFragment {
    /** The address a web fragment or screen loads. */
    public static final String URL = "url";
}
