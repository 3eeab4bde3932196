/*
 * Handles periodic log maintenance and remote log commands. Each call to execute posts a flush of
 * every registered FileLogger and of BizLogger. At most once per uploadInterval it also posts an
 * upload, when Config.UPLOAD_LOG is on, and a cleanup of files older than three days. doExecute
 * parses text commands that trigger uploads, toggle the upload and stack-trace flags, or set the
 * file log level. UploadTask uploads one hour's file from each eligible logger and deletes it
 * after a successful upload, except for the current hour's file.
 */
package com.selrovel.protocol.log;

import android.annotation.TargetApi;
import android.os.SystemClock;

import com.selrovel.protocol.Config;
import com.selrovel.protocol.Transmission;
import com.selrovel.protocol.lang.Callback;
import com.selrovel.protocol.push.CommandHandler;
import com.selrovel.protocol.thread.IOExecutor;
import com.selrovel.protocol.util.StringUtils;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@TargetApi(8)
public class LogExecutor implements CommandHandler.Command {

    /**
     * Thirty minutes in milliseconds, measured against SystemClock.elapsedRealtime.
     */
    long uploadInterval = 30 * 60 * 1000;
    /**
     * Starting at zero means the first execute runs upload and clean as soon as elapsedRealtime is
     * at least 30 minutes, e.g. 40 - 0 >= 30.
     */
    long last = 0;

    Logger logger = LoggerFactory.getFileLogger();

    /**
     * Periodic upload: with no date it picks the previous hour, has no callback, and covers only
     * loggers with autoUpload.
     */
    UploadTask upload = new UploadTask(null, false, null, false);

    IOExecutor.Task flushLog = new IOExecutor.Task("flush-log") {

        @Override
        public void run() {
            logger.d("[Log] flush log");
            for (FileLogger logger : fileLoggers) {
                logger.flush();
            }
            BizLogger.flush();
        }
    };

    IOExecutor.Task clean = new IOExecutor.Task("clean-log") {
        @Override
        public void run() {
            try {
                deleteFilesBefore3day();
            } catch (Exception e) {
                logger.i("[Log] clean error", e);
            }
        }
    };


    /**
     * Parses the hour argument of the upload command. Text that does not fit throws
     * ParseException, and doExecute turns that into an error reply.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH", Locale.getDefault());

    List<FileLogger> fileLoggers;
    Transmission transmission;
    IOExecutor ioExecutor;


    public LogExecutor(IOExecutor ioExecutor, Transmission transmission) {
        fileLoggers = new ArrayList<FileLogger>();
        this.transmission = transmission;
        this.ioExecutor = ioExecutor;
    }

    /**
     * Loggers that are not FileLogger instances are ignored, so they are never flushed, uploaded
     * or cleaned.
     */
    public void addLogger(Logger logger) {

        if (logger instanceof FileLogger) {
            fileLoggers.add((FileLogger) logger);
        }
    }

    public void execute() {
        ioExecutor.post(flushLog);
        if (SystemClock.elapsedRealtime() - last >= uploadInterval) {
            last = SystemClock.elapsedRealtime();
            if (Config.UPLOAD_LOG) {
                ioExecutor.post(upload);
            }
            ioExecutor.post(clean);
        }
    }

    private void deleteFilesBefore3day() {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient, so subtracting three from day 2 lands on the last day but one of
        // the previous month. The time of day is kept, so the cutoff is the same clock time three
        // days earlier.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 3);
        final long time = calendar.getTime().getTime();

        List<FileLogger> localFileLoggers = new ArrayList<FileLogger>(fileLoggers);
        for (final FileLogger logger : localFileLoggers) {
            File file = logger.getRoot();
            if (file != null) {
                // Every file in the root older than the cutoff is deleted, whatever its prefix, so
                // loggers that share a root clean each other's files.
                File[] deleteFiles = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        return pathname.lastModified() < time;
                    }
                });
                if (deleteFiles != null) {
                    for (File deleteFile : deleteFiles) {
                        boolean success = deleteFile.delete();
                        logger.i("[Log] delete3daysBefore %s %s", deleteFile.getName(), success);
                    }
                }
            }
        }
    }

    /**
     * Deletes every file directly under each logger's root, whatever its age.
     */
    public void deleteAllFiles() {
        List<FileLogger> localFileLoggers = new ArrayList<FileLogger>(fileLoggers);
        for (FileLogger logger : localFileLoggers) {
            File file = logger.getRoot();
            if (file != null) {
                File[] deleteFiles = file.listFiles();
                if (deleteFiles != null) {
                    for (File deleteFile : deleteFiles) {
                        boolean success = deleteFile.delete();
                        logger.i("[Log] delete all files %s %s", file.getName(), success);
                    }
                }
            }
        }
    }


    @Override
    public void doExecute(String body, Callback<String> callback) {
        try {
            // upload command: "upload" or "upload yyyy-MM-dd_HH"
            if (StringUtils.isEmpty(body)) {
                callback.apply("required body command");
            } else if (body.startsWith("upload")) {
                // "upload" alone uploads the previous hour; a second token is parsed as the hour,
                // and any further tokens are ignored.
                String[] v = body.split(" ");
                if (v.length == 1) {
                    ioExecutor.post(new UploadTask(null, false, callback, true));
                } else {
                    Date date = format.parse(v[1]);
                    ioExecutor.post(new UploadTask(date, false, callback, true));
                }
            } else {
                // Unknown commands are not rejected; they still get the "execute done" reply.
                if ("openUploadLog".equals(body)) {
                    Config.UPLOAD_LOG = true;
                } else if ("closeUploadLog".equals(body)) {
                    Config.UPLOAD_LOG = false;
                } else if ("openErrorStack".equals(body)) {
                    Config.FILE_LOG_PRINT_TRACE = true;
                } else if ("closeErrorStack".equals(body)) {
                    Config.FILE_LOG_PRINT_TRACE = false;
                } else if (body.startsWith("setLevel ")) {
                    // The rest of the command must exactly match a Level name, as in "setLevel
                    // WARN"; anything else throws IllegalArgumentException and is answered as a
                    // command error.
                    String level = body.replace("setLevel ", "");
                    Config.FILE_LOG_LEVEL = FileLogger.Level.valueOf(level);
                }

                callback.apply(body + " execute done");
            }
        } catch (Exception e) {
            callback.apply("log command error " + e.getMessage());
            logger.e("[Log] command error", e);
        }
    }

    class UploadTask extends IOExecutor.Task {

        Date date;
        boolean deleteForce;
        Callback<String> callback;
        boolean uploadForce;

        UploadTask(Date date, boolean deleteForce, Callback<String> callback, boolean uploadForce) {
            super("upload-log", true);
            this.date = date;
            this.deleteForce = deleteForce;
            this.callback = callback;
            this.uploadForce = uploadForce;
        }

        @Override
        public void run() {
            Calendar calendar = Calendar.getInstance();

            boolean _delete = true;
            Date date = this.date;
            // With no date the previous hour is used: at 14:xx it picks the 13:xx file, and at
            // 00:xx the lenient calendar rolls back to 23:xx of the previous day.
            if (date == null) {
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - 1);
                date = calendar.getTime();
            } else {
                Calendar d = Calendar.getInstance();
                d.setTime(date);
                // the current hour's file is still being written, so keep it
                if (d.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
                        && d.get(Calendar.DAY_OF_MONTH) == calendar.get(Calendar.DAY_OF_MONTH)
                        && d.get(Calendar.HOUR_OF_DAY) == calendar.get(Calendar.HOUR_OF_DAY)) {
                    _delete = false;
                }
            }

            final boolean delete = _delete;
            StringBuilder sb = new StringBuilder("upload files:");
            for (FileLogger _logger : fileLoggers) {

                // Periodic runs skip loggers without autoUpload; command-driven runs set
                // uploadForce and cover every logger.
                if (!uploadForce && !_logger.isAutoUpload()) {
                    continue;
                }

                final File file = _logger.getFile(date);
                if (file != null && file.exists()) {

                    LogUploader.Callback cb = new LogUploader.Callback() {
                        @Override
                        public void onSuccess() {
                            logger.i("[Log] upload log success and delete %s %s", delete || deleteForce, file.getName());
                            // A successful upload deletes the file unless it is the current hour's
                            // file. A failed upload deletes it only when deleteForce is set.
                            if (delete || deleteForce) {
                                file.delete();
                            }
                        }

                        @Override
                        public void onFailed() {
                            logger.i("[Log] upload log failed and deleteForce %s %s", deleteForce, file.getName());
                            if (deleteForce) {
                                file.delete();
                            }
                        }
                    };

                    // A name is listed when its upload starts, not when it succeeds, and the
                    // callback is answered right after the uploads are started.
                    sb.append(file.getName()).append(";");

                    // Files from the logger with prefix "stat" go through uploadPerfLog; all
                    // others go through upload.
                    if ("stat".equals(_logger.getPrefix())) {
                        LogUploader.uploadPerfLog(file, uploadForce, cb);
                    } else {
                        LogUploader.upload(file, uploadForce, cb);
                    }
                }
            }

            if (callback != null) {
                callback.apply(sb.toString());
            }
        }
    }
}
