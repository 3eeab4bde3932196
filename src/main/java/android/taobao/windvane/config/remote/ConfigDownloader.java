/*
 * Runnable that fetches one config over HTTP and hands the bytes and response headers to a
 * WebListener, tagged with the token. For tokens 4 and 5 the given url is a module name, turned
 * into an mtop API request URL, and on success the module name is added to the headers. Each run
 * calls the listener once, with null data when offline or on failure; context and listener are
 * then cleared, so a second run delivers nothing.
 */
package android.taobao.windvane.config.remote;

import android.app.Application;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.connect.ConnProperty;
import android.taobao.windvane.connect.ConnResult;
import android.taobao.windvane.connect.HttpConnector;
import android.taobao.windvane.connect.WebListener;
import android.taobao.windvane.connect.mtop.TaoApiRequest;
import android.taobao.windvane.util.NetWork;
import android.taobao.windvane.util.TaoLog;

import java.util.Map;

public class ConfigDownloader implements Runnable {

    private static final String TAG = "ConfigDownloader";

    private Application context;

    /**
     * 远程下载的配置的
     */
    private String url = null;

    /**
     * 消息返回
     */
    private WebListener listener = null;

    /**
     * 此请求唯一标识
     */
    private int token;

    private String moduleName = null;

    public ConfigDownloader(Application context, String url, WebListener listener, int token) {
        this.context = context;
        this.listener = listener;
        this.token = token;
        // For these tokens the url argument is sent as the data param "f" of the waplugin API call
        // built on GlobalConfig.baseUrl.
        if (token == 4 || token == 5) {
            moduleName = url;
            TaoApiRequest taoApiRequest = new TaoApiRequest();
            taoApiRequest.addParams("api", "com.taobao.windvane.waplugin");
            taoApiRequest.addParams("v", "1.0");
            taoApiRequest.addParams("ttid", GlobalConfig.ttid);
            taoApiRequest.addDataParam("f", url);
            taoApiRequest.addDataParam("sv", "a2.4.0");
            this.url = taoApiRequest.generalRequestUrl(GlobalConfig.baseUrl);

        } else {
            this.url = url;
        }
    }

    @Override
    public void run() {
        Map<String, String> header = null;
        byte[] data = null;
        if (context != null && NetWork.isAvailable(context)) {
            if (TaoLog.getLogStatus()) {
                TaoLog.d(TAG, "url=" + url + ";token" + token);
            }
            ConnProperty property = new ConnProperty();
            property.setReturnHead(false);
            
            // Blocks until the request completes.
            ConnResult result = HttpConnector.getInstance(context).syncConnect(url, property);
            // Headers are taken even when the request fails, so the callback may receive headers
            // alongside null data.
            header = result.getResHeaders();
            if (result.isSuccess()) {
                if (moduleName != null) {
                    header.put("moduleName", moduleName);
                }
                data = result.getByteData();
            }
        } else if (TaoLog.getLogStatus()) {
            TaoLog.w(TAG, "context is null or network not available. url=" + url + ";token" + token);
        }

        // Reached on every path, so the listener hears back once per run even when the context was
        // null or the network was down.
        synchronized (this) {
            if (listener != null) {
                listener.callback(data, header, token);
            }
        }
        // Cleared after the callback; a second run then finds context null and skips the callback.
        context = null;
        listener = null;

    }

}
