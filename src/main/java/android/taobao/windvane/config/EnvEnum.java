package android.taobao.windvane.config;

/** The server environments the web container can run against. */
public enum EnvEnum {
    ONLINE, PRE, DAILY
}
