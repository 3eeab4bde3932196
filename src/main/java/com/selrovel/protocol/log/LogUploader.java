/*
 * Reads a whole log file into memory, cuts it into pieces and sends each piece as its own request.
 * Each request names the kind ("log" or "stat"), the file name, the force flag and its piece
 * number. Replies are counted, and the callback hears once, after the last reply, whether all of
 * them succeeded.
 */
package com.selrovel.protocol.log;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.android.LWP;
import com.selrovel.protocol.android.Reply;
import com.selrovel.protocol.core.Constants;
import com.selrovel.protocol.core.Request;
import com.selrovel.protocol.core.Response;
import com.selrovel.protocol.thread.IOExecutor;
import com.selrovel.protocol.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends log files over the channel to "/r/LwpLog" in pieces of Config.UPLOAD_LOG_FRAG bytes.
 * Short events (udp) only go to the file logger, and so travel with the next upload.
 */
public class LogUploader {

    public interface Callback {
        void onSuccess();

        void onFailed();
    }

    static final String URI = "/r/LwpLog";

    private static IOExecutor ioExecutor;

    public static void setIoExecutor(IOExecutor executor) {
        ioExecutor = executor;
    }

    /**
     * String.valueOf turns a null cause into the text "null" instead of throwing.
     */
    public static void udp(String type, Throwable cause) {
        udp(type, String.valueOf(cause));
    }

    public static void udp(String type, String message) {
        LoggerFactory.getFileLogger().w("[Event] %s %s", type, message);
    }

    public static void upload(File file, boolean force, Callback callback) {
        send(file, "log", force, callback);
    }

    public static void uploadPerfLog(File file, boolean force, Callback callback) {
        send(file, "stat", force, callback);
    }

    /**
     * If the file cannot be read, the callback gets onFailed and no request is sent.
     */
    private static void send(File file, String kind, boolean force, final Callback callback) {
        byte[] data;
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            data = IOUtils.toByteArray(in);
        } catch (IOException e) {
            callback.onFailed();
            return;
        } finally {
            IOUtils.closeQuietly(in);
        }
        int frag = Config.UPLOAD_LOG_FRAG;
        // An empty file still counts as one piece, so one empty request is sent and the callback
        // still fires. For 2500 bytes with a fragment size of 1000 there are 3 pieces, headed
        // "0/3", "1/3" and "2/3".
        final int total = Math.max(1, (data.length + frag - 1) / frag);
        // The counters are shared by all the reply handlers; left counts replies still due and
        // failed counts replies without OK status.
        final AtomicInteger left = new AtomicInteger(total);
        final AtomicInteger failed = new AtomicInteger();
        for (int i = 0; i < total; i++) {
            Request request = Request.request(URI)
                    .header("kind", kind)
                    .header("file", file.getName())
                    .header("force", String.valueOf(force))
                    .header("frag", i + "/" + total)
                    .timeout(Config.UPLOAD_REQUEST_TIMEOUT)
                    .payload(Arrays.copyOfRange(data, i * frag, Math.min(data.length, (i + 1) * frag)))
                    .build();
            // The requests go out in the loop without waiting on one another. Any non-OK status
            // fails the whole upload, including locally given ones such as REQUEST_TIMEOUT or
            // NOT_CONNECTED.
            LWP.askOnce(request, new Reply<Response>() {
                @Override
                public void on(Response response) {
                    if (response.status() != Constants.Status.OK) {
                        failed.incrementAndGet();
                    }
                    // Only the reply that brings left to zero reports, so the callback fires once
                    // whatever order the pieces answer in.
                    if (left.decrementAndGet() == 0) {
                        if (failed.get() == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailed();
                        }
                    }
                }
            });
        }
    }
}
