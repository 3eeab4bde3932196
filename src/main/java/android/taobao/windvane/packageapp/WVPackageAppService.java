package android.taobao.windvane.packageapp;

/** Holds the offline-package configuration that the app registers. */
public class WVPackageAppService {

    private static WVPackageAppConfig config;

    public static void registerWvPackageAppConfig(WVPackageAppConfig appConfig) {
        config = appConfig;
    }

    public static WVPackageAppConfig getWvPackageAppConfig() {
        return config;
    }
}
