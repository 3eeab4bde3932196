package com.taobao.fleamarket.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file (a splash picture, the page routes) to a local path on a background thread
 * and tells the listener: onSuccess once the file is written; onFailed with STATUS_EXISTS when
 * the file is there already, or with the server's HTTP status; onErr when the download breaks.
 * The file is written to a temporary name first, so a broken download leaves no partial file.
 */
public class SampleDownload {

    /** The file is there already. */
    public static final int STATUS_EXISTS = 1;

    public interface SampleDownloadListener {
        void onSuccess();

        void onFailed(int status);

        void onErr(String description, Exception e);
    }

    private final String url;
    private final String localPath;
    private SampleDownloadListener listener;

    public SampleDownload(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
    }

    public void setListener(SampleDownloadListener listener) {
        this.listener = listener;
    }

    public void setSampleDownloadListener(SampleDownloadListener listener) {
        this.listener = listener;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "SampleDownload").start();
    }

    void download() {
        File target = new File(localPath);
        if (target.exists()) {
            if (listener != null) listener.onFailed(STATUS_EXISTS);
            return;
        }
        File temp = new File(localPath + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                if (listener != null) listener.onFailed(status);
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(temp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
            }
            if (!temp.renameTo(target)) {
                throw new java.io.IOException("cannot write " + localPath);
            }
            if (listener != null) listener.onSuccess();
        } catch (Exception e) {
            temp.delete();
            if (listener != null) listener.onErr(String.valueOf(e.getMessage()), e);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
