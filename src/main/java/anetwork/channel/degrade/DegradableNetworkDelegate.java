/*
 * Chooses, for each request, between an HTTP backend and an ANetwork backend that sends over SPDY,
 * and falls back to HTTP when the SPDY attempt reports a failure. asyncSend attaches DNS info to
 * the request. It then sends over HTTP if DegradeHelper says the host needs degrading, if a proxy
 * is active, or if SPDY is switched off, and over SPDY otherwise. A SPDY send returns a
 * FutureResult with a wrapped listener; on onDegrade, that listener records the error, resends
 * over HTTP and swaps the HTTP future into the same FutureResult. syncSend is asyncSend followed
 * by a bounded wait.
 */
package anetwork.channel.degrade;

import android.content.Context;
import android.os.RemoteException;
import android.webkit.URLUtil;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;
import anetwork.channel.aidl.ParcelableHeader;
import anetwork.channel.aidl.ParcelableNetworkListener;
import anetwork.channel.aidl.ParcelableObject;
import anetwork.channel.aidl.ParcelableRequest;
import anetwork.channel.aidl.RemoteNetwork;
import anetwork.channel.anet.ANetworkDelegate;
import anetwork.channel.degrade.util.DegradeHelper;
import anetwork.channel.dns.DnsMgr;
import anetwork.channel.http.HttpNetworkDelegate;
import anetwork.channel.http.NetworkStatusHelper;
import anetwork.channel.policy.SpdyErrorCache;
import anetwork.channel.session.SessionUtil;
import anetwork.channel.util.CommonNetworkListener;
import anetwork.channel.util.URLUtils;

import java.net.URL;

import mtopsdk.common.util.TBSdkLog;

public class DegradableNetworkDelegate extends RemoteNetwork.Stub {
	protected static final String	TAG		= "ANet.DegradableNetworkDegate";

	/**
	 * Index 0 holds the HTTP delegate and index 1 the ANetwork delegate; the two getters at the
	 * end read these slots.
	 */
	RemoteNetwork.Stub[]			networks	= new RemoteNetwork.Stub[2];

	public DegradableNetworkDelegate(Context context) {
		networks[0] = new HttpNetworkDelegate(context);
		networks[1] = new ANetworkDelegate(context);
	}

	@Override
	public NetworkResponse syncSend(ParcelableRequest request) {
		NetworkResponse response = null;
		ParcelableFuture result = asyncSend(request, null);
		try {
			// Waits up to 20000 on the future. A null future, or any exception from the wait, is
			// printed and gives a null response.
			response = result.get(20000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	@Override
	public ParcelableFuture asyncSend(final ParcelableRequest request,
			final ParcelableNetworkListener listener) {
		ParcelableFuture result = null;
		String url = request.getURL().toString();
		boolean isSsl = URLUtils.isHttpsUrl(url);

		DnsMgr.DnsInfo dnsInfo = DnsMgr.getDnsInfo(url);
		// The resolved DNS info travels with the request to whichever backend sends it, and is
		// also passed to the degrade check below.
		request.setDnsInfo(dnsInfo);

		boolean needDegradeToHttp = DegradeHelper.isSpdyNeedDegrade(request.getURL(), isSsl, dnsInfo);

		if (needDegradeToHttp) {// HTTP
			TBSdkLog.i(TAG, request.getSeqNo(), "[asyncSend]" + "SPDY to HTTP");
			result = sendByHttp(request, listener);
		} else if (!NetworkStatusHelper.isProxy() && SessionUtil.getIsSpdyEnable()) { // SPDY
			result = sendBySpdy(request, listener, isSsl);
		} else {// HTTP
			TBSdkLog.i(TAG, request.getSeqNo(), "[asyncSend]" + "当前网络存在Proxy或spdy开关被关闭, 直接走HTTP");
			result = sendByHttp(request, listener);
		}

		return result;
	}

	/**
	 * send request by HTTP.
	 */
	private ParcelableFuture sendByHttp(ParcelableRequest request, ParcelableNetworkListener listener) {
		ParcelableFuture resultFuture = null;
		try {
			resultFuture = getHttpNetwork().asyncSend(request, listener);
		} catch (Throwable e) {
			TBSdkLog.w(TAG, "http asyncSend failed:", e);
		}
		// Null when the HTTP backend throws; the error is only logged.
		return resultFuture;
	}

	/**
	 * send request by SPDY.
	 */
	private FutureResult sendBySpdy(final ParcelableRequest request, final ParcelableNetworkListener listener, final boolean isSsl) {
		TBSdkLog.i(TAG, request.getSeqNo(), "send request by SPDY. isSsl=" + isSsl);
		// Created empty before sending so the degrade callback can later swap an HTTP future into
		// it.
		final FutureResult result = new FutureResult(null);
		ParcelableNetworkListener l = new CommonNetworkListener(listener) {
			@Override
			protected void initState() {
				super.initState();
				// Adds bit 8 to the state set by the parent listener.
				this.state = this.state | 8;
			}

			@Override
			public boolean onDegrade(int errorCode, String host, final String ip, final int port) throws RemoteException {
				TBSdkLog.i(DegradableNetworkDelegate.TAG, "[sendBySpdy]onDegrade errorCode=" + errorCode);

				// degrade always returns true, so this callback always reports the degrade as
				// taken.
				boolean degradeAvailable = DegradableNetworkDelegate.this.degrade(errorCode, host, ip, port, request, listener, result);
				if (!degradeAvailable) {
					return false;
				}

				return true;
			}

		};
		ParcelableFuture aresult = null;
		try {
			aresult = getANetwork().asyncSend(request, l);
		} catch (Throwable e) {
			TBSdkLog.w(TAG, "[sendBySpdy]spdy asyncSend failed:", e);
		}
		// Null if the SPDY send threw; get then returns null unless a refresh supplies an HTTP
		// future.
		result.setDelegate(aresult);
		return result;
	}

	private boolean degrade(int errorCode, String host, String ip, int port, final ParcelableRequest request, ParcelableNetworkListener listener,
			FutureResult result) {
		String urlString = String.valueOf(request.getURL());
		TBSdkLog.i(TAG, request.getSeqNo(), "执行降级逻辑，errorCode=" + errorCode + ", ip=" + ip + ", port=" + port + ", url=" + urlString);
		URL url = request.getURL();
		boolean isHttps = URLUtil.isHttpsUrl(url.toString());

		// Records the error code for the host before the HTTP resend starts.
		SpdyErrorCache.setError(host, errorCode);
		degradeSpdyToHttp(request, listener, result, host, ip, port, isHttps, errorCode);

		return true;
	}

	/**
	 * SPDY=>HTTP.
	 */
	private void degradeSpdyToHttp(ParcelableRequest request, ParcelableNetworkListener listener, FutureResult result, final String host,
								   final String ip, final int port, boolean isHttps, int errorCode) {
		TBSdkLog.i(TAG, request.getSeqNo(), "SPDY => HTTP");
		// Codes -2030 and -2031 degrade the host at once and turn on the global SPDY degrade
		// switch. For any other code, the host is cached as degraded only after the HTTP retry
		// gets a response code of 0 or more. Example: code -2030 saves the host now and passes the
		// caller's listener unchanged; code -1 wraps the listener and saves the host on the first
		// non-negative response code.
		boolean degradeDirectly = errorCode == -2030 || errorCode == -2031;

		if (degradeDirectly) {
			TBSdkLog.i(TAG, "SPDY直接降级，不允许恢复");
			DegradeHelper.saveSpdyDegradeCache(host);
			DegradeHelper.setSpdyDegradeSwitch(true);
		}

		// Marks the request as degraded before it is resent over HTTP.
		request.setIsRequestDegrade(true);
		ParcelableFuture hresult = null;
		hresult = sendByHttp(request, !degradeDirectly ? new CommonNetworkListener(listener) {
			@Override
			public boolean onResponseCode(int responseCode, ParcelableHeader header, ParcelableObject context)
					throws RemoteException {
				if (responseCode >= 0// 重试成功
				) {
					TBSdkLog.i(DegradableNetworkDelegate.TAG, "HTTP重试成功，降级");
					DegradeHelper.saveSpdyDegradeCache(host);
				}
				return super.onResponseCode(responseCode, header, context);
			}
		} : listener);
		// Points the FutureResult at the HTTP future, so a pending or later get waits on the HTTP
		// response.
		result.refreshDelegate(hresult);

	}

	private RemoteNetwork.Stub getHttpNetwork() {
		return networks[0];
	}

	private RemoteNetwork.Stub getANetwork() {
		return networks[1];
	}

}
