/*
 * Future handle that forwards every call to an inner future that can be replaced, so one handle
 * can follow a SPDY send and then its HTTP resend. refreshDelegate swaps the inner future and sets
 * a flag. get waits on the current delegate; if the flag is set afterwards, get clears it and
 * waits again on the new delegate.
 */
package anetwork.channel.degrade;

import android.os.RemoteException;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableFuture;

import mtopsdk.common.util.TBSdkLog;

public class FutureResult extends ParcelableFuture.Stub {
	private static final String	TAG				= "ANet.FutureResult";
	public volatile ParcelableFuture	delegate;
	/**
	 * Set by refreshDelegate and cleared by the get that consumes it.
	 */
	volatile boolean			delegateRefreshed	= false;

	private FutureResult() {
	};

	public FutureResult(ParcelableFuture rootDelegate) {
		this.delegate = rootDelegate;

	}

	public void setDelegate(ParcelableFuture delegate) {
		this.delegate = delegate;
	}

	/**
	 * 刷新Delegate，之后的get()会在新的Delegate上等待结果
	 */
	public void refreshDelegate(ParcelableFuture delegate) {
		TBSdkLog.i(TAG, "[refreshDelegate]");
		setDelegate(delegate);
		delegateRefreshed = true;
	}

	@Override
	public boolean cancel(boolean mayInterruptIfRunning) {
		// With no delegate, or when the remote call fails, cancel, isCancelled and isDone report
		// false.
		boolean result = false;
		if (delegate != null) {
			try {
				result = delegate.cancel(mayInterruptIfRunning);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public boolean isCancelled() {
		boolean result = false;
		if (delegate != null) {
			try {
				result = delegate.isCancelled();
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public boolean isDone() {
		boolean result = false;
		if (delegate != null) {
			try {
				result = delegate.isDone();
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	@Override
	public NetworkResponse get(long timeout) throws RemoteException {
		NetworkResponse response = null;
		if (delegate == null) {
			response = null;
		} else {
			response = delegate.get(timeout);

			if (delegateRefreshed) {
				delegateRefreshed = false;
				// The retry reuses the full timeout, so each refresh adds another full timeout to
				// the total wait.
				response = get(timeout);
			}

		}
		return response;
	}
}
