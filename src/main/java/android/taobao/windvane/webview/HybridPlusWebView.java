package android.taobao.windvane.webview;

import android.content.Context;
import android.net.http.SslError;

/**
 * A hybrid web view that hands certificate failures to its listener as error codes.
 */
public class HybridPlusWebView extends HybridWebView {
	public static final int ERROR_SSL_DATE_INVALID = -602;
	public static final int ERROR_SSL_UNVERIFIED = -601;

	private HybridPlusWebviewSSLErrorListener sslErrorListener;

	public HybridPlusWebView(Context context) {
		super(context);
	}

	public void setSslErrorListener(HybridPlusWebviewSSLErrorListener listener) {
		sslErrorListener = listener;
	}

	/** Called by the client when a page's certificate fails. */
	void onSslError(SslError error) {
		if (sslErrorListener == null) {
			return;
		}
		int primary = error.getPrimaryError();
		sslErrorListener.onError(primary == SslError.SSL_EXPIRED || primary == SslError.SSL_NOTYETVALID
				? ERROR_SSL_DATE_INVALID : ERROR_SSL_UNVERIFIED);
	}
}
