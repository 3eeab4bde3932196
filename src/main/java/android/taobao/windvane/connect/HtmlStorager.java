/*
 * Process-wide singleton cache of request headers keyed by HTML URL, each with an expiry time,
 * holding at most 10 entries. Every access method is synchronized on the instance. Disabling
 * storage makes puts no-ops and gets return null, and destroy drops the map so later calls do
 * nothing.
 */
package android.taobao.windvane.connect;

import java.util.HashMap;
import java.util.Map;

/**
 * 用来存储http请求返回的针对html请求的requestheader.
 *  
 *
 */
public class HtmlStorager {
	
	private Map<String, HtmlInfo> htmlmap = null;
	private final int maxhtml = 10;
	private boolean enable = true;
	private static HtmlStorager instance;
	
	HtmlStorager(){
		htmlmap = new HashMap<String, HtmlStorager.HtmlInfo>();
	}
	
	public void enableStorage(boolean enable){
		this.enable = enable;
	}
	public static synchronized HtmlStorager instance(){
		if(instance == null){
			instance = new HtmlStorager();
		}
		return instance;
	}
	
	public synchronized void putHtml(String url, Map<String, String> requestHeader, long validtime){
		if(!enable)return ;
		if(htmlmap != null){
			// When full, an arbitrary entry is evicted: HashMap key order is unspecified, so
			// keys[0] is not necessarily the oldest.
			if(htmlmap.size() >= maxhtml){
				Object[] keys = htmlmap.keySet().toArray();
				if(keys.length > 0){
					String key = (String) keys[0];
					htmlmap.remove(key);
				}
			}
			HtmlInfo info = new HtmlInfo();
			// validtime is in milliseconds; for example 60000 keeps the headers for one minute.
			info.expiredtime = System.currentTimeMillis() + validtime;
			info.requestHeader = requestHeader;
			htmlmap.put(url, info);
		}
	}
	
	public synchronized Map<String, String> getHtml(String url){
		if(!enable)return null;
		if(htmlmap != null){
			HtmlInfo info = htmlmap.get(url);
			if(info != null){
				long time = System.currentTimeMillis();
				// Expired entries are removed lazily, only when looked up.
				if(time > info.expiredtime){
					htmlmap.remove(url);
				}
				else{
					return info.requestHeader;
				}
			}
		}
		return null;
	}
	public synchronized void destroy(){
		if(htmlmap != null)
			htmlmap.clear();
		// After destroy the singleton still refers to this object, so put and get stay no-ops for
		// the rest of the process.
		htmlmap = null;
	}

	
	class HtmlInfo{
		Map<String, String> requestHeader;
		long expiredtime;
	}
}
