/*
 * Turns an RPC failure code into a short toast, choosing a localized string by code or falling
 * back to the exception's own message. One instance is created eagerly and holds a Handler on the
 * main looper, so toasts can be requested from any thread.
 */
package com.ali.user.mobile.account;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ali.user.mobile.app.dataprovider.DataProviderHolder;
import com.ali.user.mobile.resource.base.ResourceIds.StringResources;
import com.ali.user.mobile.rpc.exception.RpcException;

public class RpcErrorToaster {

	private static RpcErrorToaster instance = new RpcErrorToaster();

	private Handler mainHandler;

	private RpcErrorToaster() {
		mainHandler = new Handler(Looper.getMainLooper());
	}

	public static RpcErrorToaster getInstance() {
		return instance;
	}

	private void showToast(final String text) {
		// Posting to the main looper keeps Toast creation on the UI thread whatever thread calls
		// rpcExceptionHandler.
		mainHandler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(DataProviderHolder.getApplicationContext(),
						text, Toast.LENGTH_SHORT).show();
			}

		});
	}

	
	public void rpcExceptionHandler(Throwable e) {
		e.printStackTrace();
		// The cast requires the throwable to be an RpcException; any other type throws
		// ClassCastException here.
		RpcException ex = (RpcException) e;
		int code = ex.getCode();
		switch (code) {
		case 0:
		case 1:
		case 10:
			showToast(DataProviderHolder.getApplicationContext().getString(
					StringResources.network_error));
			break;
		case 2:
		case 6:
		case 9:
			showToast(DataProviderHolder.getApplicationContext().getString(
					StringResources.network_error_check_network));
			break;
		case 3:
			showToast(DataProviderHolder.getApplicationContext().getString(
					StringResources.network_error_ssl_error));
			break;
		case 4:
		case 5:
		case 7:
			showToast(DataProviderHolder.getApplicationContext().getString(
					StringResources.network_error_wait_retry));
			break;
		case 8:
		case 11:
		case 12:
			// 这些错误码不提示
			break;
		case 13:
			showToast(DataProviderHolder.getApplicationContext().getString(
					StringResources.network_error_interupted));
			break;
		case 1002:
		case 3001:
		case 4001:
		case 4002:
		case 4003:
			showToast(DataProviderHolder.getApplicationContext().getString(
					StringResources.server_error_wait_retry));
			break;
		default:
			// Codes not listed above fall into ranges. 404 gives the check-network text, while 503
			// or 150 gives the wait-and-retry text. Anything outside 100–599, such as 20 or 1003,
			// shows the exception's own message.
			if (code >= 400 && code < 500) {
				showToast(DataProviderHolder.getApplicationContext().getString(
						StringResources.network_error_check_network));
			} else if (code >= 100 && code < 600) {
				showToast(DataProviderHolder.getApplicationContext().getString(
						StringResources.network_error_wait_retry));
			} else {
				showToast(ex.getMsg());
			}
			break;
		}
	}
}
