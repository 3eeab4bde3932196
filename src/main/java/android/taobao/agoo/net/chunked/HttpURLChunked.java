/*
 * Opens a keep-alive HttpURLConnection and, on status 200 or 203, marks the connection open and
 * passes its stream to the base class reader, which blocks on this pool thread.
 */
package android.taobao.agoo.net.chunked;

import android.taobao.agoo.util.AgooLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpURLChunked extends AbsHttpChunked {

	protected static final String TAG = "Push_HttpClientChunked";

	private HttpURLConnection urlConn = null;

	public HttpURLChunked() {
		super();
				
	}

	@Override
	protected int connect(final String url) {
		// 设置默认状态码
		int result = -1;
		try {
			URL httpurl = new URL(url);
			urlConn = (HttpURLConnection) httpurl.openConnection();
			urlConn.setRequestProperty("Connection","Keep-Alive");
			urlConn.connect();
			int responseCode = urlConn.getResponseCode();
			if(200 == responseCode || 203 == responseCode){
				onOpen();
				input = urlConn.getInputStream();
				read();
			}
		} catch (IOException e) {
			AgooLog.Loge(TAG, "connectId:["+connectId+"]==>" + e.getMessage());
			onError(504, e);
		}
		// result never changes, so every attempt returns -1 and the base class just cancels the
		// timeout; a 404 gets no error callback.
		return result;
	}

	@Override
	protected void disHttpConnect() {
		if (urlConn != null) {
			urlConn.disconnect();
			urlConn = null;
		}
	}

	@Override
	protected void closeConnectPool() {

	}
}
