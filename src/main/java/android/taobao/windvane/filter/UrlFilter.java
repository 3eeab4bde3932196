package android.taobao.windvane.filter;

/** Decides, before a page loads, whether the app takes its address instead. */
public interface UrlFilter {
    /** True when the address was taken and must not load. */
    boolean doFilter(String url);
}
