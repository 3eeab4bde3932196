/*
 * Downloads a page, then each resource URL that HtmlParser extracts from its HTML, storing every
 * successful response in the WebAppManager cache under the MD5 of its URL, with an expiry taken
 * from the Expires or Cache-Control max-age header. Progress goes to the handler at 10, 20 and 30,
 * then in equal steps per resource, and 100 at the end. Nothing runs without a context or network;
 * if the page fetch fails only progress 10 is sent.
 */
package android.taobao.windvane.connect;

import android.app.Application;
import android.os.Handler;
import android.taobao.windvane.cache.FileInfo;
import android.taobao.windvane.util.EncryptUtil;
import android.taobao.windvane.util.NetWork;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.web.HtmlParser;
import android.taobao.windvane.web.WebAppManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * 负责下载网页, 以及网页里面引用到的图片、css等资源
 *  
 *
 */
public class WebDownloader implements Runnable{
	
	private Application context;
	
	private String url;
	
	private Handler handler;
	
	/**
	 * Shared by all instances, and SimpleDateFormat is not thread-safe, so each use locks on it.
	 */
	private static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.ENGLISH);
	
	/**
	 * 构造函数
	 * @param context 
	 * @param resUrl 指定url地址
	 * @param handler 回调
	 */
	public WebDownloader(Application context, String resUrl, Handler handler){
		this.handler = handler;
		this.url = resUrl;
		this.context = context;
		synchronized (DATE_FORMAT) {
			// The pattern has a literal 'GMT' suffix, so parsing must happen in the GMT zone.
			DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
	}
	/**
	 * 将url里面指向的网页下载回来, 并且将里面图片和css等资源也下载回来
	 */
	public void run(){
		// 如果网络不通,直接返回
		long beginTime = System.currentTimeMillis();
		if(context == null || !NetWork.isAvailable(context)){
		    return ;
		}
		doDownload();
	}
	
	/**
	 * 处理下载过程
	 */
	private void doDownload(){
    	long beginTime = System.currentTimeMillis();
		int progress = 10;
		WebAppManager.handleProgress(handler, progress);
		ConnResult result = HttpConnector.getInstance(context).syncConnect(url);
		if(result.isSuccess()){
					Map<String, String> header = result.getResHeaders();
					byte[] data = result.getByteData();
					storeRes(header, data);
					progress = 20;
	        		WebAppManager.handleProgress(handler, progress);
	        		// Decoded with the platform default charset.
	        		String html = new String(data);
			   		String[] strs = HtmlParser.filterRes(html);
					progress = 30;
	        		WebAppManager.handleProgress(handler, progress);
			   		
	        		if (strs != null) {
	        			int len = strs.length;
	        			// Spreads 70 points over the resources by integer division; for example 3
	        			// resources give 23 each, reaching 99 before the final 100.
	        			int incr = 70/len ;
						for (int i = 0; i < len; i++) {
							String s = strs[i];
							ConnResult resRes = HttpConnector.getInstance(context).syncConnect(s);
							if(resRes.isSuccess()){
								Map<String, String> resHeader = resRes.getResHeaders();
								byte[] resData = resRes.getByteData();
								// A failed resource fetch is skipped but still advances progress.
								storeRes(resHeader, resData, s);
							}				 
							progress += incr;
	            			WebAppManager.handleProgress(handler, progress);
						}
					}
					progress = 100;
	        		WebAppManager.handleProgress(handler, progress);
	        		if(TaoLog.getLogStatus()){
	        			TaoLog.d("WebDownloader", "res download cost:" + (System.currentTimeMillis() - beginTime));
	        		}   			
		  	}
	}
	

	private void storeRes(Map<String, String> header, byte[] data){
		storeRes(header, data, url);
	}

	private void storeRes(Map<String, String> header, byte[] data, String resUrl){
		if(data != null && header != null){
    			FileInfo fileInfo = new FileInfo();
    			// The file name is the MD5 of the resource's url.
    			fileInfo.setFileName(EncryptUtil.md5(resUrl));
    			// Headers are looked up by lowercase names; if the map keeps other casing, no
    			// expire time is set here.
    			String expires = header.get("expires");
    			String maxAge = header.get("cache-control");
    			// index is -1 when there is no Cache-Control header or it has no max-age.
    			int index = maxAge != null ? maxAge.indexOf("max-age") : -1;
  				// Expires takes precedence over max-age; if it fails to parse, the expire time
  				// stays unset rather than falling back to max-age.
  				if(expires != null){
  					try {
						synchronized (DATE_FORMAT) {
							fileInfo.setExpireTime(DATE_FORMAT.parse(expires.trim()).getTime());
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
  				}
  				else if(index != -1){
  					// Keeps the text after the first "=" following max-age, then removes every
  					// non-digit; for example "no-cache, max-age=3600" gives "3600", which expires
  					// 3,600,000 ms from now.
  					maxAge = maxAge.substring(maxAge.indexOf("=", index) + 1);
  					Pattern pattern = Pattern.compile("[^0-9]");
    				String s = pattern.matcher(maxAge).replaceAll("").trim();
    				try {
    					long timeToken = Long.parseLong(s) * 1000;
						fileInfo.setExpireTime(System.currentTimeMillis() + timeToken);
					} catch (Exception e) {
						e.printStackTrace();
					}
  				}
  				WebAppManager.init(context);
   				WebAppManager.putCache(data, fileInfo);
    		}
    	}
	
}
