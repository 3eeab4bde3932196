package android.taobao.windvane.module;

/** Told the real address of a module page: type 1 when it was found, 0 when not. */
public interface WapModuleListener {
    void callback(String moduleName, String realUrl, byte[] postData, int callbackType, String callbackMsg);
}
