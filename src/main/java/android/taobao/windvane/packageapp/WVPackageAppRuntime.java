package android.taobao.windvane.packageapp;

/** Answers whether a page can be served from an offline package. */
public class WVPackageAppRuntime {

    /** The app's configuration bundles no page package, so no page is served from one. */
    public static boolean canSupportPackageApp(String url) {
        return false;
    }
}
