package android.taobao.agoo.net.chunked;

import android.net.Proxy;
import android.os.SystemClock;
import android.taobao.agoo.util.AgooLog;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.CharBuffer;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.HttpException;

/**
 * PUSH : Persistent connection ( Received )
 *
 */
abstract class AbsHttpChunked implements IHttpChunked {

	private static final String TAG = "Push_AbsHttpChunked";

	private static final String UTF8_CHARSET = "UTF-8";

	private static final char DATA_CR_CHAR = '\r';

	private static final char DATA_LF_CHAR = '\n';

	// TIMEOUT
	private static final int CONNECT_TIMEOUT_MILLIS = 10 * 1000;

	// Connection status : CONNECTING->OPEN->DISCONNECTING->DISCONNECTED
	protected volatile ChunkedState readyState = ChunkedState.DISCONNECTED;

	// Connection related tasks
	private volatile Future<?> futureConnect = null;
	private Future<?> futureTimeout = null;

	// HTTP response stream
	protected InputStream input = null;

	// event handler
	private IChunkedHandler eventHandler;

	// connectId : Used for identification of this connection
	protected int connectId = -1;

	// http status code
	protected int httpStatusCode = -1;

	protected boolean debug = true;

	// Thread pool
	private ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors
			.newCachedThreadPool();

	private String host = Proxy.getDefaultHost();
	
	private int port = Proxy.getDefaultPort();

	public AbsHttpChunked() {
		
	}

	/**
	 * connectId : Used for identification of this connection
	 */
	protected void connectId() {
		Random randomGenerator = new Random();
		// connectId is 0 to 3 and only tags log lines and error messages; disconnect resets it to
		// -1.
		connectId = randomGenerator.nextInt(4);
	}

	/**
	 * connectId = -1
	 */
	private void clearConnectId() {
		connectId = -1;
	}

	/**
	 * Multithreaded based on HttpClient Http Persistent connection
	 *
	 * @param url
	 * @param eventHandler
	 */
	@Override
	public final void connect(final String url, IChunkedHandler eventHandler) {
		// Parameter checking
		if (eventHandler == null) {
			AgooLog.Logd(TAG, "eventHandler == null ");
			return;
		}
		// Connecting http
		if (readyState == ChunkedState.OPEN
				|| readyState == ChunkedState.CONNECTING) {
			AgooLog.Logd(TAG, "connecting......");
			return;
		}
		this.eventHandler = eventHandler;
		// Set before either task is submitted, so a second connect call during setup returns early
		// and the timeout task can see CONNECTING.
		readyState = ChunkedState.CONNECTING;
		// connectId : Used for identification of this connection
		connectId();
		// Start the thread
		futureConnect = threadPool.submit(new Runnable() {

			@Override
			public void run() {
				// Invoke the connection method
				httpStatusCode = connect(url);
				AgooLog.Logd(TAG, "http Status code==" + httpStatusCode);
				// > 300 error
				if (httpStatusCode != -1 && httpStatusCode > 300) {
					onError(httpStatusCode, new HttpException("connectId:["
							+ connectId + "] http Status code==" + httpStatusCode
							+ ""));
				} else {
					stopFutureTimeout();
				}
			}
		});
		// Timeout listening thread
		final Future<?> connectTask = futureConnect;
		futureTimeout = threadPool.submit(new Runnable() {

			@Override
			public void run() {
				try {
					// SystemClock.sleep does not end early on interrupt, so a cancelled timeout
					// task still wakes after 10 s; it acts only if the state is still CONNECTING
					// and its own attempt is still the current one.
					SystemClock.sleep(CONNECT_TIMEOUT_MILLIS);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
				AgooLog.Logd(TAG, "timeoutChunkedState:["
						+ readyState + "]");
				if (readyState == ChunkedState.CONNECTING
						&& futureConnect == connectTask) {
					AgooLog.Loge(TAG, "connectId:[" + connectId
							+ "] http Status code==" + 408);
					onError(408, new HttpException("connectId:[" + connectId
							+ "] http Status code==" + 408));
					stopConnectTask();
				}
			}
		});
	}

	/**
	 * disconnect
	 */
	@Override
	public final void disconnect() {
		if (isDisconnect()) {
			AgooLog.Logd(TAG, "connectId:["
					+ connectId + "] connection has been closed");
			return;
		}
		// Marking DISCONNECTING first makes onError return early, so errors raised during teardown
		// do not call disconnect again.
		readyState = ChunkedState.DISCONNECTING;
		AgooLog.Logd(TAG, "connectId:["
				+ connectId + "] connection disconnecting");
		disHttpConnect();
		stopFutureTimeout();
		stopConnectTask();
		onClose();
		clearConnectId();
		AgooLog.Logd(TAG, "connectId:["
				+ connectId + "] connection disconnected");
		// Set last, after teardown, so connect accepts a new attempt only once cleanup is done.
		readyState = ChunkedState.DISCONNECTED;
		System.gc();
	}

	/**
	 * Disconnect http connection
	 */
	protected abstract void disHttpConnect();

	/**
	 * Http connection
	 *
	 * @param url
	 *            The string encoded url
	 * @return Http status code
	 */
	protected abstract int connect(String url);

	/**
	 * Get the connection state
	 *
	 * @return
	 */
	@Override
	public final ChunkedState readyState() {
		return readyState;
	}

	/**
	 * Close the HTTP connection configuration pool
	 */
	protected abstract void closeConnectPool();

	/**
	 * close http connection
	 */
	@Override
	public final void close() {
		disconnect();
		closeConnectPool();
		if (threadPool != null && !threadPool.isShutdown()) {
			// After shutdownNow the pool rejects new tasks, so this instance cannot connect again.
			threadPool.shutdownNow();
		}
		System.gc();
	}

	/**
	 * byte array conversion character
	 *
	 * @param b
	 *            byte array
	 * @return the character
	 */
	public static char byteToChar(byte[] b) {
		// Big-endian: b[0] is the high byte, e.g. {0x00, 0x41} gives 'A' (0x0041). Needs at least
		// two bytes.
		char c = (char) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
		return c;
	}

	/**
	 * read channel data
	 */
	protected final void read() {
		try {	
			// get UTF-8 encoded input stream data
			InputStreamReader isr = new InputStreamReader(input, UTF8_CHARSET);
			CharBuffer charBuffer = CharBuffer.allocate(1024);

			StringBuffer sb = new StringBuffer();
			int readLen = 0;
			// Each read yields at most 1024 chars; a message may span several reads and is
			// delivered once a read ends in CR LF.
			while ((readLen = isr.read(charBuffer)) != -1) {
				((Buffer) charBuffer).flip();
				// Server system heartbeat
				if (readLen == 1 && charBuffer.get(0) == ' ') {
					onSysData(HEART_CHAR);
					((Buffer) charBuffer).clear();
					continue;
				}
				// Read the user channel system
				if (readLen == 6 && charBuffer.get(0) == '@') {
					onSysData(charBuffer.toString().toCharArray());
					((Buffer) charBuffer).clear();
					continue;
				}
				sb.append(charBuffer.asReadOnlyBuffer().toString());
				// Only the end of the current read is checked, so a CR LF in the middle of a read
				// does not split messages.
				if (readLen >= 2 && charBuffer.get(readLen - 2) == DATA_CR_CHAR
						&& charBuffer.get(readLen - 1) == DATA_LF_CHAR) {
					// Delivered trimmed, then the buffer is cleared for the next message.
					onMessage(sb.toString().trim());
					sb.setLength(0);
				}
				((Buffer) charBuffer).clear();
			}
			// When an unexpected exception occurs, the state is still in a
			// connected state except for the data transmission interruption
			if (readyState == ChunkedState.OPEN) {
				AgooLog.Logd(TAG, "connectId:["
						+ connectId + "]==>server data is abort");
				// Tell the application that the data transfer was abnormally
				// interrupted
				onError(503,
						new IOException("connectId:[" + connectId
								+ "] server data is abort"));
				// Disconnect
				disconnect();
			}
		} catch (UnsupportedEncodingException e) {
			AgooLog.Loge(TAG, "connectId:["
					+ connectId + "]==>" + e.getMessage());
			// Every read failure is reported as 504.
			onError(504, e);
		} catch (IOException e) {
			AgooLog.Loge(TAG, "connectId:["
					+ connectId + "]==>" + e.getMessage());
			onError(504, e);
		} catch (Exception e) {
			AgooLog.Loge(TAG, "connectId:["
					+ connectId + "]==>" + e.getMessage());
			onError(504, e);
		}
	}

	/**
	 * Cancel the timeout thread
	 *
	 */
	private final void stopFutureTimeout() {
		if (futureTimeout != null) {
			futureTimeout.cancel(true);
		}
	}

	/**
	 * stop-connection
	 */
	protected final void stopConnectTask() {
		// Cancel the connection task
		if (futureConnect != null) {
			futureConnect.cancel(true);
		}
	}

	// heartbeat payload: a single space
	private static final char[] HEART_CHAR = { ' ' };

	/**
	 * Processing system message callback
	 *
	 * @param c
	 */
	protected final void onSysData(char[] c) {
		if (eventHandler != null) {
			eventHandler.onSysData(c);
		}
	}

	/**
	 * Handle message callbacks
	 *
	 * @param data
	 */
	protected final void onMessage(String data) {
		// No null check: connect sets eventHandler before any read can start.
		eventHandler.onMessage(data);
	}

	/**
	 * Handle data callback
	 */
	protected final void onOpen() {
		if (eventHandler != null) {
			readyState = ChunkedState.OPEN;
			eventHandler.onOpen();
		}
	}

	private boolean isDisconnect() {
		return readyState == ChunkedState.DISCONNECTING
				|| readyState == ChunkedState.DISCONNECTED;
	}

	/**
	 * disconnect callback
	 */
	protected final void onClose() {
		if (eventHandler == null && isDisconnect()) {
			return;
		}
		if (readyState == ChunkedState.OPEN) {
			eventHandler.onClose();
		}
	}

	/**
	 * Error callback
	 *
	 * @param httpStatusCode
	 * @param t
	 */
	protected final void onError(int httpStatusCode, Throwable t) {
		// Errors raised once disconnect has begun are dropped, so a connection reports only its
		// first error.
		if (readyState == ChunkedState.DISCONNECTING
				|| readyState == ChunkedState.DISCONNECTED) {
			return;
		}
		// Disconnect runs before the handler is told, so the state is already DISCONNECTED and the
		// handler may call connect again.
		disconnect();
		if (eventHandler != null) {
			eventHandler.onError(httpStatusCode, t);
		}
	}
	
	
	protected final String getHost(){
		return host;
	}
	
	protected final int getPort(){
		return port;
	}
	
	/**
	 * Whether to use a proxy
	 * @return
	 */
	protected final boolean hasProxy(){
		// Host and port come from the system proxy settings once, when the object is built.
		return (host != null && port != -1) ;
	}
}
