/*
 * Fetches image bytes through the anetwork DegradableNetwork asynchronous API and streams them to
 * the Fresco callback through a connected pipe. fetch builds the request and starts the send with
 * a listener that writes each received chunk into the pipe's write end. It then immediately hands
 * the pipe's read end to onResponse, so the reader blocks until chunks arrive or onFinished closes
 * the write end. Cancelling the producer context cancels the pending send future.
 */
package com.taobao.fleamarket.imageview.subscriber.network;

import android.content.Context;
import android.net.Uri;

import anetwork.channel.NetworkCallBack;
import anetwork.channel.NetworkEvent;
import anetwork.channel.Request;
import anetwork.channel.Response;
import anetwork.channel.degrade.DegradableNetwork;
import anetwork.channel.entity.RequestImpl;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.memory.PooledByteBuffer;
import com.facebook.imagepipeline.producers.BaseNetworkFetcher;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.FetchState;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.taobao.fleamarket.util.Log;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.URL;
import java.util.concurrent.Future;

import org.jetbrains.annotations.NotNull;

public class MtopNetworkFetcher extends BaseNetworkFetcher<FetchState> {

	private final Context context;

	public MtopNetworkFetcher(@NotNull Context context) {
		// Whatever Context is passed, only its application context is kept; a null argument fails
		// here.
		this.context = context.getApplicationContext();
	}

	/**
	 * Subclasses can override this to rewrite the request URL; here it returns the URL unchanged.
	 */
	protected String convertUrl(String orgUrl) {
		return orgUrl;
	}

	public Context getContext() {
		return context;
	}

	@Override
	public FetchState createFetchState(
			Consumer<CloseableReference<PooledByteBuffer>> consumer,
			ProducerContext producerContext) {
		return new FetchState(consumer, producerContext);
	}

	@Override
	public void fetch(final FetchState fetchState, final NetworkFetcher.Callback callback) {
		Future<Response> future = null;
		try {
			final Uri uri = fetchState.getUri();
			Request request = new RequestImpl(new URL(convertUrl(uri
					.toString())));
			request.setFollowRedirects(true);

			final NetworkResponseListener listener = new NetworkResponseListener(
					callback);
			future = new DegradableNetwork(context).asyncSend(request, null,
					null, listener);
			// Called as soon as asyncSend returns, before the body has arrived; reads on this
			// stream block until the listener writes data or closes the write end.
			callback.onResponse(listener.in, -1);
		} catch (final Exception e) {
			callback.onFailure(e);
		}
		// A final copy, so the anonymous callback can capture the value assigned inside the try.
		final Future<Response> ff = future;
		fetchState.getContext().addCallbacks(
				new BaseProducerContextCallbacks() {
					@Override
					public void onCancellationRequested() {
						if (ff != null) {
							if (ff.cancel(false))
								callback.onCancellation();
						}
					}
				});
	}

	/**
	 * Pipes the received bytes into a stream handed to the callback.
	 */
	static final class NetworkResponseListener implements
			NetworkCallBack.ProgressListener, NetworkCallBack.FinishListener {

		private static final String TAG = "NetworkResponseListener";
		private final NetworkFetcher.Callback callback;

		/**
		 * The pipeline reads from in and the network callbacks write to out; the constructor
		 * connects the two, and the pipe's buffer has a fixed size.
		 */
		private PipedInputStream in;
		private PipedOutputStream out;

		public NetworkResponseListener(final NetworkFetcher.Callback callback) throws IOException {
			this.callback = callback;
			this.out = new PipedOutputStream();
			this.in = new PipedInputStream(out);
		}

		@Override
		public void onFinished(final NetworkEvent.FinishEvent finishEvent, final Object o) {
			try {
				// A non-200 code reports failure and also closes the read end, dropping the error
				// body. Otherwise only the write end is closed, so the reader still gets the bytes
				// buffered in the pipe and then the end of the stream.
				if (finishEvent.getHttpCode() != 200) {
					callback.onFailure(new Exception(finishEvent.getDesc()));
					in.close();
				}
				out.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				callback.onFailure(e);
			}
		}

		@Override
		public void onDataReceived(NetworkEvent.ProgressEvent progressEvent, Object context) {
			try {
				// When the pipe's buffer is full this write waits for the reader to drain it; if
				// the read end is already closed it throws and the failure is reported.
				out.write(progressEvent.getBytedata());
			} catch (IOException e) {
				Log.e(TAG, e.getMessage(), e);
				callback.onFailure(e);
			}
		}

	}

}
