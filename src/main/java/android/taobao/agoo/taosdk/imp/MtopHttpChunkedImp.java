/*
 * Sends chunked HTTP requests to an MTOP endpoint. The input object and the base URL set through
 * setBaseUrl are turned into an API URL, which the inherited chunked client then connects to.
 */
package android.taobao.agoo.taosdk.imp;

import android.content.Context;
import android.taobao.agoo.i.IMtopHttpChunked;
import android.taobao.agoo.net.chunked.HttpClientChunked;
import android.taobao.agoo.net.chunked.IChunkedHandler;
import android.taobao.apirequest.MTOPConnectorHelper;

public class MtopHttpChunkedImp extends HttpClientChunked implements
		IMtopHttpChunked {

	private static MtopHttpChunkedImp sInstance;
	/**
	 * Used by each later connect; it stays null until setBaseUrl is called.
	 */
	private String baseUrl;

	private MtopHttpChunkedImp() {
	}

	@Override
	public void setBaseUrl(String url) {
		this.baseUrl = url;
	}

	public static MtopHttpChunkedImp getInstance() {
		if (null == sInstance) {
			sInstance = new MtopHttpChunkedImp();
		}
		return sInstance;
	}

	@Override
	public void connect(Context context, Object inputDO, IChunkedHandler eventHandler) {
		// A fresh helper per call; passing null as the output class means only the URL is built
		// here, not a response parser.
		MTOPConnectorHelper help = new MTOPConnectorHelper(null, baseUrl);
		help.setInputObj(inputDO);
		super.connect(help.getApiUrl(), eventHandler);
		return;
	}
}
