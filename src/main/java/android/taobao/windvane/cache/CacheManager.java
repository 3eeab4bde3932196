/*
 * Caches web resources as local files named by the MD5 of their URL, and decides per URL from a
 * downloaded rule set and a mode whether caching applies. getCacheFile serves a stored entry when
 * it is valid and its version matches the rule or the _wv_version parameter; otherwise it starts a
 * background ResDownloader, whose result comes back through callback with what == 1 and is written
 * with an expiry. updateConfig fetches the rule list on a thread, and callback with what == 2
 * hands it to the CacheRuleParser. unPackRes seeds the store once from a zip in the app assets and
 * records the URLs it wrote, which InjectCacheForAndroid2x then injects. Several public methods
 * call init first if it has not run, so the store and parser exist before use.
 */
package android.taobao.windvane.cache;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.taobao.windvane.cache.config.CacheRule;
import android.taobao.windvane.cache.config.CacheRuleParser;
import android.taobao.windvane.config.GlobalConfig;
import android.taobao.windvane.config.remote.ConfigDownloader;
import android.taobao.windvane.connect.ResDownloader;
import android.taobao.windvane.connect.WebListener;
import android.taobao.windvane.connect.mtop.TaoApiRequest;
import android.taobao.windvane.hack.Hack;
import android.taobao.windvane.util.EncryptUtil;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.util.WVURLUtil;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资源缓存管理类
 */
public class CacheManager implements WebListener{

	
	/** 打印tag*/
	private static final String TAG = "CacheManager";
	
	/**整包压缩配置表名*/
	private static final String RESOURCE_INFO = "yyz.config";
	/**
	 * Expiry for downloaded URLs without a query string: one day in milliseconds, 1000 × 60 × 60 ×
	 * 24 = 86,400,000.
	 */
	private static final long DEFAULT_SHORT_EXPIRE_TIME = 1000 * 60 * 60 * 24;
	/**
	 * Thirty days in milliseconds, 2,592,000,000, used for URLs with a query string and for
	 * unpacked zip entries; the long literal keeps the product from overflowing int, whose maximum
	 * is about 2.147 billion.
	 */
	private static final long DEFAULT_LONG_EXPIRE_TIME = 1000l * 60 * 60 * 24 * 30;
	
	/** 单例*/
	private static CacheManager resCacheManager = null;
	
	/** 不缓存*/
	public static final int MODE_NONE = -1;
	/** 缓存资源*/
	public static final int MODE_RES = 0;
	/** 缓存图片及资源*/
	public static final int MODE_IMG_AND_RES = 1;
	/** 缓存所有*/
	public static final int MODE_ALL = 9;
	
	/** 模式*/
	private int mode = 0;
	/**
	 * The on-disk store; it is null until init, and init uses that null as its once-only guard.
	 */
	private FileCacheManager fCacheManager;
	/** Zip文件存放的资源*/
	private ArrayList<String> resArray = null;
	/**
	 * Set when CacheInjecter.init fails on API levels below 11, which makes
	 * InjectCacheForAndroid2x return early; on newer levels it stays false because the injecter is
	 * never set up.
	 */
	private boolean isInjectDisable = false;
	private CacheRuleParser cacheRuleParser;
	
	/**
	 * 私有化
	 */
	private CacheManager() {
	}
	
	/**
	 * 获取单例
	 * 
	 * @return 静态单例对象
	 */
	public static CacheManager getInstance(){
		if(resCacheManager == null){
			resCacheManager = new CacheManager();
		}
		return resCacheManager;
	}
	
	/**
	 * Checked by the getters so they can call init lazily; it is set only inside the first
	 * effective init.
	 */
	private boolean isInit = false;
	/**
	 * volatile because callback writes it from the download thread while updateConfig reads it on
	 * the caller's thread.
	 */
	private volatile boolean isDownRunning = false;
	
	/**
	 * 初始化
	 * 
	 * @param context 上下文环境
	 * @param rootDir 缓存根目录
	 * @param cacheMode 模式
	 */
	public synchronized void init(Application context, String rootDir, int cacheMode){
		// Only the first call takes effect; later calls, even with a different rootDir or
		// cacheMode, keep the existing store and mode.
		if(fCacheManager == null){
			fCacheManager = new FileCacheManager(context, rootDir, 0);
			cacheRuleParser = new CacheRuleParser(context);
			mode = cacheMode;
			isInit = true;
			if(android.os.Build.VERSION.SDK_INT < 11){
				try {
					isInjectDisable = false;
					CacheInjecter.init(context);
				} catch (Hack.HackDeclaration.HackAssertionException e) {
					e.printStackTrace();
					isInjectDisable = true;
				}				
			}
		}
	}
	
	/**
	 * 初始化
	 * 
	 * @param context 上下文环境
	 */
	public void init(Application context){
		// Passes a null root directory and mode 0, MODE_RES, so only URLs that WVURLUtil.isRes
		// accepts are cacheable.
		init(context, null, 0);
	}
	
	/**
	 * 返回是否支持该URL
	 * 
	 * @param url 需要判断的URL
	 * @return 支持，则true；反之则false
	 */
	public boolean isCacheEnabled(String url){
		boolean result = false;
		// cacheRuleParser is created in init, so this needs init to have run; a missing or locked
		// rule turns caching off whatever the mode.
		CacheRule rule = cacheRuleParser.getCacheRule();
		if (rule == null || rule.isLock()) {
			return false;
		}
		if(url != null){
			// The modes are exclusive: MODE_RES accepts resource URLs, MODE_IMG_AND_RES adds
			// images, MODE_ALL accepts any non-null URL, and MODE_NONE or any other value leaves
			// result false.
			if(mode == MODE_RES && WVURLUtil.isRes(url)){
				result = true;
			}else if(mode == MODE_IMG_AND_RES && (WVURLUtil.isImg(url) || WVURLUtil.isRes(url))){
				result = true;
			}else if(mode == MODE_ALL){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * 更新配置
	 * 
	 * @param context
	 */
	public void updateConfig(Application context) {
		// Skips the network while the parser reports its rule as current.
		if (!cacheRuleParser.isNeedUpdate()) {
			return;
		}
		// Keeps at most one rule download in flight; the flag is cleared in callback() once the rule
		// download (what == 2) ends, with or without content.
		if(isDownRunning)
			return;
		TaoLog.d(TAG, "doUpdateConfig");
		isDownRunning = true;
		String url = null;
		// configUrl is static, so the request URL is built once from GlobalConfig.ttid and baseUrl
		// and reused by later updates, even if those globals change.
		if (configUrl == null) {
			TaoApiRequest api = new TaoApiRequest();
			api.addParams("ttid", GlobalConfig.ttid);
			api.addParams("api", "mtop.taobao.windvane.getCacheRule");
			api.addParams("v", "1.0");
			url = api.generalRequestUrl(GlobalConfig.baseUrl);
			configUrl = url;
		} else {
			url = configUrl;
		}
		// The 2 is the request code that callback receives as what, which routes the body to the
		// rule parser instead of the file store.
		new Thread(new ConfigDownloader(context, url, this, 2), "HybridCacheUrlDownloader").start();
	}
	
	/**
	 * 从内存获取缓存信息
	 * 
	 * @param context 上下文对象
	 * @param url url地址
	 * @return FileInfo 缓存信息。如无则返回null
	 */
	public FileInfo getFileInfoFromMemory(Application context, String url){
		if(!isInit){
			init(context);
		}
		// Entries are named by the MD5 of the full URL, query string included, so URLs that differ
		// only in parameters get separate entries.
		String fileName = EncryptUtil.md5(url);
		FileInfo fileInfo = fCacheManager.getFileInfo(fileName);
		return fileInfo;
	}
	
	/**
	 * 返回缓存文件数据
	 * 
	 * @param context 上下文
	 * @param url url地址
	 * @return FileInfo 缓存文件对象
	 */
	public FileInfo getCacheFile(Application context, String url) {
		if(!isInit){
			init(context);
		}
		FileInfo fileInfo = null;
		String fileName = EncryptUtil.md5(url);
		fileInfo = fCacheManager.getFileInfo(fileName);
		// A version from a matching rule wins; the _wv_version query parameter is used only when
		// no rule matches.
		CacheRule.RuleData data = cacheRuleParser.getRuleData(url);
		String version = null;
		if (data != null) {
			version = data.v;
		} else {
			version = WVURLUtil.getParamVal(url, "_wv_version");
		}

		// A missing or invalid entry starts a background download and returns null, so the caller
		// goes to the network this time while the cache is filled for later calls.
		if (fileInfo == null || !fileInfo.isValid()) {
			new Thread(new ResDownloader(context, url, version, this)).start();
			fileInfo = null;
		} else {
			// 判断当前版本号和离线包版本号
			if (version == null || version.trim().length() == 0
					|| version.equals(fileInfo.getVersion())) {
				// An empty or absent version accepts any stored copy; the entry holds only the
				// hashed name, so the full path is set here and the stored type code is turned
				// into a MIME type string.
				String path = fCacheManager.getDirPath() + File.separator + fileName;
				fileInfo.setFileName(path);
				fileInfo.setType(FileInfoParser.getMimeType(fileInfo.getType()));
			} else {
				// Version mismatch, e.g. rule v "3" against stored "2": the stored copy is not
				// returned and a fresh download is started.
				new Thread(new ResDownloader(context, url, version, this)).start();
				fileInfo = null;
			}
		}
		return fileInfo;
	}

	/* (non-Javadoc)
	 * @see android.taobao.windvane.connect.WebListener#callback(byte[], java.util.Map, int)
	 */
	@Override
	public void callback(byte[] inputStream, Map<String, String> map, int what) {
		// A null or empty body or a null map writes nothing; for the rule download the in-flight
		// flag is still cleared in the else branch, so a later updateConfig can retry.
		if(inputStream != null && inputStream.length != 0 && map != null){
			if(what == 1){
				// 通过Url获取资源
				String url = map.get("url");
				String version = map.get("version");
				FileInfo fileInfo = new FileInfo();
				// The name is rebuilt from the map's url entry, so it matches the key that
				// getCacheFile looks up.
				fileInfo.setFileName(EncryptUtil.md5(url));
				fileInfo.setVersion(version);
				String type = WVURLUtil.getSuffix(url);
				fileInfo.setType(FileInfoParser.getTypeCode(type));
				long currentTime = System.currentTimeMillis();
				// E.g. a download at time T of a URL ending in a.js?v=2 expires at T +
				// 2,592,000,000 ms, while the same URL without "?v=2" expires at T + 86,400,000
				// ms.
				if (url.contains("?")) {
					fileInfo.setExpireTime(currentTime + DEFAULT_LONG_EXPIRE_TIME);
				} else {
					fileInfo.setExpireTime(currentTime + DEFAULT_SHORT_EXPIRE_TIME);
				}
				fCacheManager.writeToFile(fileInfo, inputStream);
			}else if(what == 2){
				// 通过Url获取列表
				try {
					String content = new String(inputStream, "utf-8");
					if (TaoLog.getLogStatus()) {
						TaoLog.d(TAG, "callback: Download cache rule. content="
								+ content);
					}

					cacheRuleParser.setConfigData(content);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}finally{
					// The flag is cleared even when decoding or parsing throws, so one failed
					// download does not block all later updates.
					isDownRunning = false;
				}
			}
		} else if(what == 2){
			isDownRunning = false;
		}
	}
	
	/** 是否根据大小判断准备可以使用*/
	private boolean checkSize(String version, int size){
		boolean result = false;
		if(version.contains("_")){
			try {
				int s = Integer.parseInt(version.substring(version.indexOf("_") + 1, version.length()));
				if(s == size){
					result = true;
				}
			} catch (Exception e) {
			}
		}
		return result;
	}
	
	/**
	 * 注入缓存
	 * 
	 * @param context 上下文环境
	 */
	public void InjectCacheForAndroid2x(Application context) {
		if(!isInit){
			init(context);
		}
		if(isInjectDisable){
			TaoLog.d(TAG, "inject disable");
			return;
		}
		int versionNumber = 0;
		try {
			PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			versionNumber =  mPackageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		File cache = context.getCacheDir(); 
		// The marker is named after the app versionCode, so each app version gets its own label;
		// versionNumber stays 0 if the package lookup fails.
		File filecheck = new File(cache.getAbsolutePath(), "webviewCache/label" + versionNumber);
		// resArray is filled only by unPackRes in this process, so without a prior unpack nothing
		// is injected and no marker is created.
		if(resArray != null){
			for(String url:resArray){
				/**先更新，然后注入*/
				String filename = EncryptUtil.md5(url);
				if(filename == null){
					continue;
				}
				FileInfo fileInfo = fCacheManager.getFileInfo(filename);
				// Valid entries are injected; for a missing or invalid entry
				// CacheInjecter.disableInject is called for that URL instead.
				if(fileInfo != null && fileInfo.isValid()){
					try {
						if (TaoLog.getLogStatus()) {
							TaoLog.d(TAG, "inject:" + url + " - "
									+ fileInfo.getFileName());
						}
						CacheInjecter.Inject(url, fileInfo);	
					} catch (Hack.HackDeclaration.HackAssertionException e) {
						e.printStackTrace();
						// A HackAssertionException stops the loop and leaves the remaining URLs
						// untouched, but the marker file below is still created.
						break;
					}
				}else{
					try {
						if (TaoLog.getLogStatus()) {
							TaoLog.d(TAG, "dis inject:" + url + " - " + filename);
						}
						CacheInjecter.disableInject(url);
					} catch (Hack.HackDeclaration.HackAssertionException e) {
						e.printStackTrace();
						break;
					}
				}
			}
			
			try {
				filecheck.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	
	/**
	 * 解压整包资源
	 * 
	 * @param context 上下文环境
	 * @param assertFile 资源文件名
	 */
	public void unPackRes(Application context, String assertFile) {
		if(assertFile == null)
			return;
		
		if(!isInit){
			init(context);
		}
		
		String filePath = fCacheManager.getDirPath();
		// The marker in the cache directory makes unpacking run once; it is created only after the
		// config parses, so a JSON error leads to another attempt on the next call.
		File f = new File(filePath, "webres_exist" + "2.4.0");
		// 如果标记文件不存在，则解压
		if (!f.exists()) {
			// 解压zip压缩包
			File tmpZipFile = null;
			ZipFile zFile = null;
			InputStream in = null;
			ByteArrayOutputStream bos = null;
			try {
				// The asset is copied into the cache directory so that ZipFile can open it as a
				// file; the inner finally deletes the copy.
				tmpZipFile = new File(filePath, assertFile);
				// 在asset目录下获取包
				in = context.getAssets().open(assertFile);
				if (TaoLog.getLogStatus()) {
					TaoLog.d(TAG, "unPackRes tmpZipFile:" + tmpZipFile.getAbsolutePath());
				}
				// 将zip写入到本地
				copyFile(in, tmpZipFile);
				if (in != null) {
					in.close();
					in = null;
				}

				String strConfig = null;
				ZipEntry infoEntry;
				int readLen = 0;
				byte[] buffer;
				zFile = new ZipFile(tmpZipFile);
				// 解析zip包中的目录文件，获取对应关系
				infoEntry = zFile.getEntry(RESOURCE_INFO);
				in = zFile.getInputStream(infoEntry);
				bos = new ByteArrayOutputStream();
				
				buffer = new byte[2048];
				// 第一部分流读取
				if(in != null){
					while ((readLen = in.read(buffer, 0, buffer.length)) != -1) {
						bos.write(buffer, 0, readLen);
					}
					in.close();
					in = null;
				}
				// The config is JSON whose "urlcache" object maps each URL to an object holding
				// the zip entry "name" and an optional version "v".
				strConfig = new String(bos.toByteArray(), "utf-8");
				try {
					JSONObject objall = new JSONObject(strConfig);
					JSONObject objresource = objall.getJSONObject("urlcache");
					// 获取对应关系
					for (Iterator<?> it = objresource.keys(); it.hasNext();) {
						String key = (String) it.next();
						JSONObject info = (JSONObject) objresource.get(key);
						String url = key;
						String realName = info.getString("name");
						String version = info.optString("v");
						
						FileInfo fileInfo = new FileInfo();
						String fileName = EncryptUtil.md5(url);
						fileInfo.setFileName(fileName);
						fileInfo.setExpireTime(System.currentTimeMillis() + DEFAULT_LONG_EXPIRE_TIME);
						fileInfo.setVersion(version);
						FileInfo oldInfo = fCacheManager.getFileInfo(fileName);
						// An existing entry whose expiry is at or beyond now plus 30 days is kept,
						// and its URL is not added to resArray.
						if(oldInfo != null && oldInfo.getExpireTime() >= fileInfo.getExpireTime()){
							continue;
						}
						ZipEntry entry = zFile.getEntry(realName);
						if (entry != null) {
							// bos is shared by all entries, so it is reset before each one;
							// without the reset the file contents would be concatenated.
							bos.reset();
							in = zFile.getInputStream(entry);
							// 第二部分读zip包
							if (in != null) {
								while ((readLen = in.read(buffer, 0, buffer.length)) != -1) {
									bos.write(buffer, 0, readLen);
								}
								in.close();
								in = null;
							}

							fCacheManager.writeToFile(fileInfo, bos.toByteArray());
							if (resArray == null) {
								resArray = new ArrayList<String>();
							}
							// Only URLs that were actually written are recorded for later
							// injection.
							resArray.add(url);
						} else {
							if (TaoLog.getLogStatus()) {
								TaoLog.d(TAG, "unPackRes file not exist:" + fileInfo.getFileName());
							}
						}
					}
					
					// 创建标记文件
					f.createNewFile();
				} catch (JSONException e) {// 此处会删除本地的zip文件
					TaoLog.e(TAG,"unPackRes file JSONException:"+e.getMessage());
				}finally{
					if(tmpZipFile != null){
						// The temporary zip is deleted whether or not the config parsed.
						tmpZipFile.delete();
					}
				}
			} catch (IOException e) {
				TaoLog.e(TAG,"unPackRes file IOException:"+e.getMessage());
			} finally {
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (bos != null) {
					try {
						bos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (zFile != null) {
					try {
						zFile.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 将InputStream写入文件
	 */
	private static void copyFile(InputStream is, File file) {
		// A null stream or file does nothing; read or write errors are printed and may leave a
		// partial file, which the later ZipFile open then fails on.
		if(is == null || file == null){
			return;
		}
		FileOutputStream fos = null;
		try {
			file.createNewFile();
			fos = new FileOutputStream(file);
			byte[] b = new byte[2048];
			int j = 0;
			while((j = is.read(b, 0, b.length)) != -1) {
				fos.write(b, 0, j);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();			
		} catch (IOException e) {
			e.printStackTrace();			
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Empties both the WebView cache and this store; the file deletion runs on a new thread, so
	 * the call returns before it finishes.
	 */
	public void clearCache(Application context){
		if(!isInit){
			init(context);
			}
		try {
			// An exception from creating the WebView or clearing its cache is logged, and the file
			// store is then left as it is.
			WebView v = new WebView(context);
			v.clearCache(true); 
			new Thread(){
				@Override
				public void run() {
					fCacheManager.clearCache();
				}				
			}.start();
		} catch (Exception e) {
			TaoLog.e(TAG, "WebView.clearCache :"+e.getMessage());
		}
	}

	/**
	 * Static, so the built rule request URL is kept for as long as the class is loaded and reused
	 * by every update.
	 */
	private static String configUrl;
	
	/**
	 * 是否打开日志
	 */
	public boolean isLogEnabled() {
		// Delegates to the rule parser, which exists only after init has run.
		return cacheRuleParser.isLogOpen();
	}

	/**
	 * 用于判断非离线包URL用的开关
	 */
	public boolean isExternalUrl(String url) {
		// Delegates to the rule parser, so init must have run before this is called.
		return cacheRuleParser.isExternalUrl(url);
	}

}
