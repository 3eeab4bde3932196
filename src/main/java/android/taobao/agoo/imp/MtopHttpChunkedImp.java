/*
 * Turns an Mtop request object into a full URL and opens a chunked HTTP connection to it through
 * the inherited HttpClientChunked.connect. The singleton takes its app key from MsgCenter and its
 * stored app secret once, when it is first built. baseUrl is set only through setBaseUrl, which
 * connect relies on to build the URL.
 */
package android.taobao.agoo.imp;

import android.content.Context;
import android.taobao.agoo.i.IMtopHttpChunked;
import android.taobao.agoo.net.async.RequestParams;
import android.taobao.agoo.net.chunked.HttpClientChunked;
import android.taobao.agoo.net.chunked.IChunkedHandler;
import android.taobao.agoo.net.mtop.MtopRequest;
import android.taobao.agoo.net.mtop.MtopRequestHelper;
import android.taobao.agoo.util.AgooLog;
import android.taobao.push.MsgCenter;

public class MtopHttpChunkedImp extends HttpClientChunked implements IMtopHttpChunked {
	private static MtopHttpChunkedImp sInstance = null;
	private String baseUrl;
	private String appKey;
	private String appSecret;

	@Override
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	public void setDefaultAppkey(String appKey) {
		this.appKey = appKey;

	}

	public void setDefaultAppSecret(String appSecret) {
		this.appSecret = appSecret;
	}
	private MtopHttpChunkedImp() {
		setDefaultAppkey(MsgCenter.getInstance().getAppKey());
		setDefaultAppSecret(DeviceIDManageImp.getInstance().getAppSecret(MsgCenter.getInstance().getContext(), MsgCenter.getInstance().getAppKey()));
	}

	public static IMtopHttpChunked getInstance() {
		if (sInstance == null) {
			sInstance = new MtopHttpChunkedImp();
		}      
		return sInstance;
	}

	@Override
	public void connect(Context context, Object mtopRequest, IChunkedHandler handler) {
		// Any object is first copied by reflection into an MtopRequest by MtopRequestImp.convert,
		// then handled by the typed overload.
		MtopRequest tmp = MtopRequestImp.convert(mtopRequest);
		this.connect(context, tmp, handler);
	}

	public final void connect(Context context, MtopRequest mtopRequest, IChunkedHandler handler) {
		RequestParams requestParams = null;
		String url;
		// Any failure while checking the key and secret or building the parameters is reported to
		// the handler as error code 504, and no connection is attempted.
		try {
			MtopRequestHelper.checkAppKeyAndAppSecret(mtopRequest, appKey,
					appSecret);
			requestParams = MtopRequestHelper.getUrlWithRequestParams(context,
					mtopRequest);
			url = getUrlWithQueryString(baseUrl, requestParams);
		} catch (Exception e) {
			handler.onError(504, e);
			return;
		}
		AgooLog.Logd("Push_HttpClientChunked", "http chunked connect url: [" + url + "]");
		super.connect(url, handler);
	}

	private String getUrlWithQueryString(String url, RequestParams params) {
		// Appends the query only when params is non-null; for base u and a param string a=1 the
		// result is u?a=1.
		if (params != null) {
			String paramString = params.getParamString();

			url += "?" + paramString;
		}

		return url;
	}
}
