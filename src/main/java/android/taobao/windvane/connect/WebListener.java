package android.taobao.windvane.connect;

import java.util.Map;

/** Takes what a download brought: the body, the headers and the caller's token. */
public interface WebListener {
    void callback(byte[] data, Map<String, String> headers, int token);
}
