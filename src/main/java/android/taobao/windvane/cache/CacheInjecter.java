/*
 * Reaches the WebView's CacheManager and its CacheResult type through handles looked up by class,
 * method and field name, so that files already on disk can be served as cached responses for given
 * URLs. init must run first: it stores the Application and resolves every handle that the other
 * methods use. Inject copies a file into a webviewCache folder under the app cache dir, fills a
 * CacheResult and passes it to saveCacheFile. disableInject finds the entry by URL and deletes its
 * copied file, and Outject only reports whether an entry exists.
 */
package android.taobao.windvane.cache;

import android.app.Application;
import android.taobao.windvane.hack.Hack;
import android.taobao.windvane.hack.Hack.HackDeclaration.HackAssertionException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * WebView Cache Injecter & Outjecter.
 *
 */
public class CacheInjecter {
	/**
	 * Handles filled in by init; they stay null until it runs, and each call through them passes a
	 * null target, so they act as static calls.
	 */
	public static Hack.HackedClass<Object> CacheManager;
	public static Hack.HackedClass<Object> CacheManager$CacheResult;
	public static Hack.HackedConstructor CacheManager$CacheResult_constructor;
	public static Hack.HackedMethod CacheManager_saveCacheFile;
	public static Hack.HackedMethod CacheManager_getCacheFile;
	public static Hack.HackedMethod CacheManager_getCacheFileBaseDir;
	public static Hack.HackedField<Object, Integer> CacheManager$CacheResult_httpStatusCode;
	public static Hack.HackedField<Object, Long> CacheManager$CacheResult_contentLength;
	public static Hack.HackedField<Object, Long> CacheManager$CacheResult_expires;
	public static Hack.HackedField<Object, String> CacheManager$CacheResult_expiresString;
	public static Hack.HackedField<Object, String> CacheManager$CacheResult_localPath;
	public static Hack.HackedField<Object, String> CacheManager$CacheResult_etag;
	public static Hack.HackedField<Object, String> CacheManager$CacheResult_mimeType;
	public static Hack.HackedField<Object, String> CacheManager$CacheResult_location;
	public static Hack.HackedField<Object, String> CacheManager$CacheResult_encoding;
	public static Hack.HackedField<Object, String> CacheManager$CacheResult_contentdisposition;
	public static Hack.HackedField<Object, String> CacheManager$CacheResult_crossDomain;
	public static Hack.HackedField<Object, InputStream> CacheManager$CacheResult_inStream;
	public static Hack.HackedField<Object, OutputStream> CacheManager$CacheResult_outStream;
	public static Hack.HackedField<Object, File> CacheManager$CacheResult_outFile;

	/**
	 * Set by init and read by Inject and disableInject for the cache directory, so calling either
	 * one before init dereferences null.
	 */
	private static Application mContext;

	/**
	 * 初始化Hack相关内容。
	 *
	 * @param app Application for get CACHE_DIR.
	 * @throws HackAssertionException
	 */
	public static void init(Application app) throws HackAssertionException {
		// The CacheResult class is resolved before its constructor and before saveCacheFile, whose
		// parameter type comes from getmClass. A HackAssertionException thrown part way leaves the
		// later handles unset.
		mContext = app;
		CacheManager = Hack.into("android.webkit.CacheManager");
		CacheManager$CacheResult = Hack.into("android.webkit.CacheManager$CacheResult");
		CacheManager$CacheResult_constructor = CacheManager$CacheResult.constructor();
		CacheManager_saveCacheFile = CacheManager.method("saveCacheFile", String.class, CacheManager$CacheResult.getmClass());
		CacheManager_getCacheFile = CacheManager.method("getCacheFile", String.class, Map.class);
		CacheManager_getCacheFileBaseDir = CacheManager.method("getCacheFileBaseDir");
		CacheManager$CacheResult_httpStatusCode = CacheManager$CacheResult.field("httpStatusCode").ofType(int.class);
		CacheManager$CacheResult_contentLength = CacheManager$CacheResult.field("contentLength").ofType(long.class);
		CacheManager$CacheResult_expires = CacheManager$CacheResult.field("expires").ofType(long.class);
		CacheManager$CacheResult_expiresString = CacheManager$CacheResult.field("expiresString").ofType(String.class);
		CacheManager$CacheResult_localPath = CacheManager$CacheResult.field("localPath").ofType(String.class);
		CacheManager$CacheResult_etag = CacheManager$CacheResult.field("etag").ofType(String.class);
		CacheManager$CacheResult_mimeType = CacheManager$CacheResult.field("mimeType").ofType(String.class);
		CacheManager$CacheResult_location = CacheManager$CacheResult.field("location").ofType(String.class);
		CacheManager$CacheResult_encoding = CacheManager$CacheResult.field("encoding").ofType(String.class);
		CacheManager$CacheResult_contentdisposition = CacheManager$CacheResult.field("contentdisposition")
				.ofType(String.class);
		CacheManager$CacheResult_crossDomain = CacheManager$CacheResult.field("crossDomain").ofType(String.class);
		CacheManager$CacheResult_inStream = CacheManager$CacheResult.field("inStream").ofType(InputStream.class);
		CacheManager$CacheResult_outStream = CacheManager$CacheResult.field("outStream").ofType(OutputStream.class);
		CacheManager$CacheResult_outFile = CacheManager$CacheResult.field("outFile").ofType(File.class);
	}

	/**
	 * 检查WebView是否已经初始化。
	 *
	 * @return true 表示已初始化; false 表示未初始化。
	 */
	public static boolean isWebViewInited() {
		// If the base-dir handle was never resolved, this falls through and reports true.
		// Otherwise a null base directory from the cache means it is not ready yet.
		if (CacheManager_getCacheFileBaseDir != null) {
			Object baseDir = CacheManager_getCacheFileBaseDir.invoke(null);
			if (baseDir != null)
				return true;
			else
				return false;
		}
		return true;
	}

	/**
	 * 把一个已经下载到本地的文件注入到Webview缓存中。
	 *
	 * @param url          if jpg/png/gif/etc. need add a mime type.
	 * @param filespecInfo Local file info.
	 * @throws HackAssertionException
	 */
	public static void Inject(String url, FileInfo filespecInfo) throws HackAssertionException {
		FileInputStream is = null;
		FileOutputStream os = null;

		File filesrc = new File(filespecInfo.getFileName());
		String filecache = mContext.getCacheDir().toString();
		File filedstdir = new File(filecache, "webviewCache/");

		if (!filedstdir.exists())
			filedstdir.mkdirs();

		// The copy is named after the source's bare file name, so two sources with the same name
		// in different folders map to the same cache file.
		File filedst = new File(filedstdir.getAbsolutePath(), filesrc.getName());

		// Skip when an identical copy is already in the cache directory
		if (filesrc.exists()) {
			// Only the sizes are compared, not the contents. For example, a 4096-byte source and
			// an existing 4096-byte copy return early without saving an entry again, while an
			// empty existing copy is always replaced. A missing source skips this check and fails
			// in the try below.
			if (filedst.exists() && filedst.length() > 0) {
				if (filesrc.length() == filedst.length()) {
					return;
				}
			}
		}

		// If the source cannot be opened or the copy fails, the error is printed and no entry is
		// saved.
		try {
			is = new FileInputStream(filesrc);
			// If the file already exists, the FileOutputStream on the next line truncates it
			// anyway.
			filedst.createNewFile();
			os = new FileOutputStream(filedst);
			byte[] buffer = new byte[2048];
			while (true) {
				// Reads up to 2048 bytes at a time until -1 marks the end. For example, a
				// 5000-byte file is copied in chunks of 2048, 2048 and 904 bytes.
				int position = is.read(buffer, 0, 2048);
				if (position == -1)
					break;
				os.write(buffer, 0, position);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// When the source could not be opened, os is still null, so discardCopy leaves any
			// existing destination file in place.
			discardCopy(os, filedst);
			return;
		} catch (IOException e) {
			e.printStackTrace();
			discardCopy(os, filedst);
			return;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// os stays open; it is handed to the cache result below
		}

		// The entry is built only after the full copy has succeeded.
		Object result = CacheManager$CacheResult_constructor.getInstance();
		CacheManager$CacheResult_httpStatusCode.on(result).set(200);
		// The length is taken from the source and matches the copied bytes as long as the source
		// did not change during the copy.
		long length = filesrc.length();
		CacheManager$CacheResult_contentLength.on(result).set(length);

		CacheManager$CacheResult_expires.on(result).set(filespecInfo.getExpireTime());

		// Only the bare file name is stored; disableInject rebuilds the full path from it under
		// webviewCache.
		CacheManager$CacheResult_localPath.on(result).set(filesrc.getName());
		CacheManager$CacheResult_encoding.on(result).set("utf-8");
		// Substring tests in this order, so "data.json" is matched before ".js". A URL matching
		// none leaves mimeType unset.
		if(url.contains(".json"))
			CacheManager$CacheResult_mimeType.on(result).set("application/json");
		else if(url.contains(".js"))
			CacheManager$CacheResult_mimeType.on(result).set("application/x-javascript");
		else if(url.contains(".css"))
			CacheManager$CacheResult_mimeType.on(result).set("text/css");
		else if(url.contains(".jpg"))
			CacheManager$CacheResult_mimeType.on(result).set("image/jpeg");
		else if(url.contains(".png"))
			CacheManager$CacheResult_mimeType.on(result).set("image/png");
		else if(url.contains(".gif"))
			CacheManager$CacheResult_mimeType.on(result).set("image/gif");
		else if(url.contains(".htm") || url.contains(".html"))
            CacheManager$CacheResult_mimeType.on(result).set("text/html");
		// The output stream is still open and positioned at the end of the copy. It goes to the
		// result together with outFile, and this method never closes it on the success path.
		CacheManager$CacheResult_outStream.on(result).set(os);
		CacheManager$CacheResult_outFile.on(result).set(filedst);
		// The URL is the key under which the entry is saved, and the same key is used by
		// getCacheFile in disableInject and Outject.
		CacheManager_saveCacheFile.invoke(null, url, result);
	}

	/**
	 * Closes a partly written copy and deletes it, but does nothing when the output stream was
	 * never opened.
	 */
	private static void discardCopy(OutputStream os, File file) {
		if (os == null)
			return;
		try {
			os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		file.delete();
	}

	/**
	 * 禁用Inject
	 * @throws HackAssertionException
	 */
	public static void  disableInject(String url) throws HackAssertionException{
		// An empty map is the second argument, the same as in the lookup in Outject.
		Map<String, String> postDataMap = new HashMap<String, String>();
		Object result = CacheManager_getCacheFile.invoke(null, url, postDataMap);
		if(result != null){
			String filename = CacheManager$CacheResult_localPath.on(result).get();
			String filecache = mContext.getCacheDir().toString();
            // The path is rebuilt from the entry's localPath, which Inject set to the copied
            // file's name.
            File filedstdir = new File(filecache, "webviewCache/"+filename);

			// Only the copied file is deleted; this code leaves the cache entry itself in place.
			if(filedstdir.exists())
				filedstdir.delete();
		}
	}

	/**
	 * 判断url是否注入
	 * @throws HackAssertionException
	 */
	public static FileInfo Outject(String url) throws HackAssertionException {
		Map<String, String> postDataMap = new HashMap<String, String>();
		Object result = CacheManager_getCacheFile.invoke(null, url, postDataMap);
		// The returned FileInfo is new and carries nothing from the cache result. A non-null
		// return only signals that an entry exists for the URL, and null means none was found.
		if (result != null) {
			return new FileInfo();
		}
		return null;
	}
}
