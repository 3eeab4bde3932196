package com.taobao.tao.log.cache;

import android.util.Log;

import com.taobao.tao.log.TLogFileUtils;
import com.taobao.tao.log.TLogInitializer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Appends log records to their file on one writer thread. Records waiting to be written are
 * counted; over {@link #THRESHOLD} characters the cache reports itself over its threshold so that
 * the printer drops the less severe records.
 */
public class LogCache {
    public static final long THRESHOLD = 1024 * 1024;

    private static final LogCache INSTANCE = new LogCache();

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private final AtomicLong pending = new AtomicLong();

    public static LogCache getInstance() {
        return INSTANCE;
    }

    public boolean isOverThreshold() {
        return pending.get() > THRESHOLD;
    }

    /** Appends the record to the file, or to the process's log file when filePath is null. */
    public void cacheLog(final String filePath, final String record) {
        if (record == null) {
            return;
        }
        pending.addAndGet(record.length());
        writer.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = filePath != null ? filePath
                            : TLogFileUtils.getLogFilePath(TLogInitializer.getContext(), null);
                    if (path != null) {
                        Writer out = new FileWriter(path, true);
                        try {
                            out.write(record);
                        } finally {
                            out.close();
                        }
                    }
                } catch (IOException e) {
                    Log.w("TLog.LogCache", "cannot write the log", e);
                } finally {
                    pending.addAndGet(-record.length());
                }
            }
        });
    }
}
