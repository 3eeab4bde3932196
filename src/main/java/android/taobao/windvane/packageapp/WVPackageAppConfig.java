package android.taobao.windvane.packageapp;

/** The app's offline-package configuration: the app bundles no page package. */
public class WVPackageAppConfig {
}
