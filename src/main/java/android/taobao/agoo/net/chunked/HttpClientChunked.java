/*
 * Opens a long-lived GET through Apache HttpClient and, for a status below 300, passes the
 * response body to the base class reader, which blocks inside the response handler until the
 * stream ends. The base class runs connect on a pool thread and treats a returned status above 300
 * as an error. disHttpConnect aborts the request from another thread to end that read, and
 * closeConnectPool discards the client.
 */
package android.taobao.agoo.net.chunked;

import android.taobao.agoo.util.AgooLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientChunked extends AbsHttpChunked {

	protected static final String TAG = "Push_HttpClientChunked";

	/**
	 * Timeout 10s
	 */
	private static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;

	/**
	 * Used only as the connection timeout in the constructor, not as a socket read timeout.
	 */
	private static int socketTimeout = DEFAULT_SOCKET_TIMEOUT;

	private HttpClient httpClient = null;

	private ClientConnectionManager clientConnectionManager = null;


	private HttpUriRequest httpUriRequest = null;

	public HttpClientChunked() {
		super();

		BasicHttpParams params = new BasicHttpParams();
        // 设置连接超时
        HttpConnectionParams.setConnectionTimeout(params, socketTimeout);  
        
        httpClient = new DefaultHttpClient(params); 
	}

	@Override
	protected int connect(final String url) {
		
		httpUriRequest = new HttpGet(url);
		httpUriRequest.setHeader("Host", "apoll.m.example");
		httpUriRequest.setHeader("Connection","Keep-Alive");
		AgooLog.Logd(TAG, "http chunked connect url: ["+url+"]");
		// Set the default status code
		int result = -1;

		// The InputStream of the message returned by the server
		// Use the HttpClient enabled connection pool connection
		try {
			// Kept so closeConnectPool can shut the manager down later.
			clientConnectionManager = httpClient.getConnectionManager();

			// Use HttpClient to interact with the server, the connection will
			// follow the reconnection mechanism
			result = httpClient.execute(httpUriRequest,
			new ResponseHandler<Integer>() {

				@Override
				public Integer handleResponse(HttpResponse httpResponse)
						throws IOException {
					StatusLine statusLine = httpResponse.getStatusLine();
					AgooLog.Logd(TAG, "http statue code["+statusLine.getStatusCode()+"]");
					// 200
					if (statusLine != null
							&& 300 > statusLine
									.getStatusCode()) {
						// A null entity throws here, leaves execute, and is reported below as
						// error 504 without any read.
						checkHttpResponse(httpResponse);
						onOpen();
						// Blocks until the stream ends or the request is aborted, so the status
						// returns only then.
						read();
					}
					return statusLine.getStatusCode();
				}
			});
		} catch (IOException e) {
			AgooLog.Loge(TAG, "connectId:["+connectId+"]==>" + e.getMessage());
			// On failure result stays -1, so the base class cancels its timeout instead of raising
			// a status error.
			onError(504, e);
		}
		return result;
	}

	/**
	 * Validate the HTTP message head
	 *
	 * @param httpResponse
	 * @throws IOException
	 */
	private void checkHttpResponse(HttpResponse httpResponse) throws IOException {
		HttpEntity httpEntity = httpResponse.getEntity();
		if (httpEntity == null) {
			throw new IOException();
		}
		input = httpEntity.getContent();
	}

	@Override
	protected void disHttpConnect() {
		if (httpUriRequest != null) {
			// Aborting from another thread makes the blocked execute or read fail; nulling the
			// field turns a repeat call into a no-op.
			httpUriRequest.abort();
			httpUriRequest = null;
		}
	}

	@Override
	protected void closeConnectPool() {
		if (clientConnectionManager != null && httpClient != null) {
			clientConnectionManager.shutdown();
			clientConnectionManager = null;
			httpClient = null;
		}

	}
}
