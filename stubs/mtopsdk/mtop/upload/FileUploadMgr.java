package mtopsdk.mtop.upload;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.intf.MtopSetting;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Uploads files one after another to the gateway: POST {base}upload/{bizCode}?name={file name}
 * with the file as body; the answer's text is the file's URL.
 */
public class FileUploadMgr {

    private static final FileUploadMgr INSTANCE = new FileUploadMgr();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<UploadFileInfo, Future<?>> tasks = new ConcurrentHashMap<UploadFileInfo, Future<?>>();

    public static FileUploadMgr a() {
        return INSTANCE;
    }

    /** Queues an upload. */
    public void a(final UploadFileInfo file, final FileUploadBaseListener listener, boolean https) {
        if (file == null) {
            return;
        }
        tasks.put(file, executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = upload(file);
                    if (listener != null) {
                        listener.onFinish(file, url);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError("UPLOAD_FAILED", String.valueOf(e.getMessage()));
                    }
                } finally {
                    tasks.remove(file);
                }
            }
        }));
    }

    /** Drops a queued upload, stopping it if it runs. */
    public void a(UploadFileInfo file) {
        Future<?> f = tasks.remove(file);
        if (f != null) {
            f.cancel(true);
        }
    }

    private String upload(UploadFileInfo file) throws Exception {
        File f = new File(file.a());
        String target = MtopSetting.getGatewayUrl(EnvModeEnum.ONLINE) + "upload/"
                + URLEncoder.encode(String.valueOf(file.b()), "UTF-8") + "?name=" + URLEncoder.encode(f.getName(), "UTF-8");
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        try {
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setFixedLengthStreamingMode(f.length());
            InputStream in = new FileInputStream(f);
            OutputStream out = conn.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            if (conn.getResponseCode() / 100 != 2) {
                throw new java.io.IOException("HTTP " + conn.getResponseCode());
            }
            InputStream answer = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            while ((n = answer.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            answer.close();
            return body.toString("UTF-8").trim();
        } finally {
            conn.disconnect();
        }
    }
}
