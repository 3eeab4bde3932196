/*
 * Runnable that downloads one resource synchronously and passes its bytes and response headers,
 * with url and version added, to a WebListener under token 1. Without a context or network it
 * returns without calling the listener; on a failed request the listener gets null data and null
 * headers.
 */
package android.taobao.windvane.connect;

import android.app.Application;
import android.taobao.windvane.util.NetWork;

import java.util.Map;

/**
 * 下载资源, 可以是任何一种资源.
 * 
 *
 */
public class ResDownloader implements Runnable{
	private static String TAG = "ResDownloader";
	private Application context;
	private String url;
	private WebListener listener;
	private String version;
	
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param resUrl 资源url
	 * @param version 资源版本
     * @param listener 回调接口 回传header和data
	 */
	public ResDownloader(Application context, String resUrl, String version, WebListener listener){
		this.listener = listener;
		this.url = resUrl;
		this.context = context;
		this.version = version;
	}
	
	/**
	 * run
	 */
	public void run(){
		if(context != null && NetWork.isAvailable(context)){
			ConnResult result = HttpConnector.getInstance(context).syncConnect(url);
			byte[] data = null;
			Map<String, String> header = null;
			if(result.isSuccess()){
				header= result.getResHeaders();
				// The url and version go into the returned header map so the listener can tell
				// which resource and version arrived.
				header.put("url", url);
				header.put("version", version);
				data = result.getByteData();
			}
            synchronized(this) {
                if (listener != null) {
                    listener.callback(data, header, 1);
                }
            }
            // Released after the callback, so a second run finds context null and does nothing.
            context = null;
			listener = null;
		}
	}
}
