/*
 * Buffers log entries in memory and appends them to a file named prefix_<rotation date>.log under
 * a root directory, switching to a new file whenever that name changes. Each call is also
 * forwarded to an optional chained Logger, whatever the file state. Entries below
 * Config.FILE_LOG_LEVEL are not buffered, and nothing is written until flushThreshold entries have
 * built up. ready starts true only if root existed at construction and goes false when a directory
 * or file cannot be created; no shown code sets it back, so from then on nothing is buffered.
 */
package com.selrovel.protocol.log;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.util.DateUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public class FileLogger implements Logger {

    File root;
    String prefix;
    RollingListener listener;
    List<Data> buffer = new ArrayList<Data>();
    ReentrantLock bufferLock = new ReentrantLock();

    FileOutputStream outputStream;
    boolean ready = false;
    boolean customFormat = false;

    Logger logger;

    /**
     * Number of buffered entries needed before flush writes anything; the two-argument constructor
     * uses 20.
     */
    int flushThreshold;

    boolean autoUpload = false;

    private final String SPLIT = " ";
    private final String SYS_LINE = System.getProperty("line.separator");

    public FileLogger(File root, String prefix) {
        this(root, prefix, false, false, null, 20);
    }

    public FileLogger(File root, String prefix, boolean customFormat, boolean autoUpload, RollingListener listener, int flush) {
        this.prefix = prefix;
        this.listener = listener;
        this.customFormat = customFormat;
        this.autoUpload = autoUpload;
        this.flushThreshold = flush;
        if (root != null && root.exists()) {
            ready = true;
            this.root = root;
        }
    }

    public File getRoot() {
        return root;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public String getPrefix() {
        return prefix;
    }

    public boolean isAutoUpload() {
        return autoUpload;
    }

    @Override
    public void d(String message) {
        add(Level.DEBUG, message, null);
        // The chained logger gets the message even when the file side is not ready or the level is
        // filtered out.
        if (logger != null) {
            logger.d(message);
        }
    }

    @Override
    public void d(String format, Object... params) {
        d(String.format(format, params));
    }

    @Override
    public void w(String message, Object... params) {
        w(String.format(message, params));
    }

    @Override
    public void i(String message, Object... params) {
        i(String.format(message, params));
    }

    @Override
    public void w(String message) {
        add(Level.WARN, message, null);
        if (logger != null) {
            logger.w(message);
        }
    }

    @Override
    public void i(String message) {
        add(Level.INFO, message, null);
        if (logger != null) {
            logger.i(message);
        }
    }

    @Override
    public void e(String message) {
        add(Level.ERROR, message, null);
        if (logger != null) {
            logger.e(message);
        }
    }

    @Override
    public void e(String message, Throwable e) {
        add(Level.ERROR, message, e);
        if (logger != null) {
            logger.e(message, e);
        }
    }

    /**
     * Puts the message at the head of the buffer as WARN and skips the level filter. It still
     * reaches disk only once the threshold is met.
     */
    public void first(String message) {
        if (ready) {
            try {
                bufferLock.lock();
                buffer.add(0, new Data(Level.WARN, message, null));
            } finally {
                bufferLock.unlock();
            }
            flush();
        }
    }

    private void add(Level level, String message, Throwable e) {
        // Compares by ordinal: with FILE_LOG_LEVEL at INFO, DEBUG (0) is dropped while INFO (1)
        // and above are kept.
        if (ready && level.ordinal() >= Config.FILE_LOG_LEVEL.ordinal()) {
            try {
                bufferLock.lock();
                buffer.add(new Data(level, message, e));
            } finally {
                bufferLock.unlock();
            }
            flush();
        }
    }

    public void flush() {
        bufferLock.lock();
        try {

        // Below the threshold nothing happens; with a threshold of 20, 19 entries stay in memory.
        // The lock is held during file I/O, so logging threads wait on a write in progress.
        if (buffer.size() >= flushThreshold) {
            try {
            // Resolves the file for the current time, and checkFile opens or rotates the stream
            // before the batch is written.
            File file = getFile(new Date());
            checkFile(file);
            List<Data> list = buffer;
            // The buffer is detached before writing, so the batch is lost if there is no stream,
            // if the file is over MAX_LOG_SIZE, or if the write throws.
            buffer = new ArrayList<Data>();
            // write to file
            if (outputStream == null) {
                stopLogger();
            } else if(file.length() <= Config.MAX_LOG_SIZE) {
                    for (Data data : list) {
                        if (data != null) {
                            outputStream.write(data.print().toString().getBytes("utf-8"));
                        }
                    }
                    outputStream.flush();
                }
            } catch (Exception e) {}
        }
        } finally {
            bufferLock.unlock();
        }
    }

    public File getFile(Date date) {
        return new File(root, String.format("%s_%s.log", prefix, DateUtils.getRotatoFormat(date)));
    }

    private boolean checkFile(File file) {
        boolean result = false;
        // A missing file means a new rotation period has begun, so the stream on the old file is
        // closed and the open step below targets the new one.
        if (!file.exists()) {
            try {
                if (!file.getParentFile().exists()) {
                    boolean ok = file.getParentFile().mkdirs();
                    if (!ok) {
                        stopLogger();
                        return false;
                    }
                }
                boolean ok = file.createNewFile();
                if (!ok) {
                    stopLogger();
                    return false;
                }
                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }
            } catch (IOException e) {
                stopLogger();
                return false;
            }
        }

        if (outputStream == null) {
            try {
                // Opens in append mode. The listener fires on every open, meaning the first write
                // and each rotation. The return value is true only when a stream was opened here.
                outputStream = new FileOutputStream(file, true);
                if (listener != null) {
                    listener.on();
                }
                result = true;
            } catch (FileNotFoundException e) {
            }
        }

        return result;
    }

    private void stopLogger() {
        ready = false;
    }

    public static enum Level {
        DEBUG, INFO, WARN, ERROR
    }

    class Data {

        Level level;
        Date time;
        String message;
        Throwable throwable;


        Data(Level level, String message, Throwable throwable) {
            this.level = level;
            // The timestamp is taken when the entry is created, not when it is written, so a
            // delayed batch keeps the original times.
            this.time = new Date();
            this.message = message;
            this.throwable = throwable;
        }

        public StringBuilder print() {
            StringBuilder sb = new StringBuilder();
            // In custom format only the raw message and a line break are written.
            if (customFormat) {
                sb.append(this.message).append(SYS_LINE);
            } else {
                // Produces "<timestamp> <pid> <LEVEL> <message>", then the throwable's message, or
                // its class name when the message is null, then the full stack trace on the
                // following lines.
                sb.append(DateUtils.getTsFormat(this.time)).append(SPLIT)
                        .append(android.os.Process.myPid()).append(SPLIT)
                        .append(level.name()).append(SPLIT)
                        .append(message);
                if (throwable != null) {
                    sb.append(SPLIT);
                    if (throwable.getMessage() == null) {
                        sb.append(throwable.getClass().getName());
                    } else {
                        sb.append(throwable.getMessage());
                    }
                }
                if (throwable != null) {
                    sb.append(SYS_LINE);
                    PrintWriter pw = null;
                    try {
                        StringWriter sw = new StringWriter();
                        pw = new PrintWriter(sw);
                        throwable.printStackTrace(pw);
                        sb.append(sw.toString());
                    } catch (Throwable e) {
                    } finally {
                        if (pw != null) {
                            try {
                                pw.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                sb.append(SYS_LINE);
            }
            return sb;
        }
    }

    public static interface RollingListener {

        void on();
    }

}
