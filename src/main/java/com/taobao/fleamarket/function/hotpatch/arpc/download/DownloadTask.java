/*
 * Downloads one resource over HTTP into a local file on its own thread and resumes from whatever
 * the file already holds. It reports back through an optional Handler. run drives a state machine:
 * STATE_CHECK_NET asks the server for the content length, STATE_CHECK_RESOURCE compares that
 * length with the local file and the free space, and STATE_DOWNLOAD_RUNNING appends a ranged
 * response to the file. setState posts every state change. Each terminal state also posts a
 * result, drops the connection and stops the loop. Progress is posted in tenths of a percent.
 */
package com.taobao.fleamarket.function.hotpatch.arpc.download;

import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class DownloadTask extends DownloadWorker {
     /**
      * run has cases only for CHECK_NET, CHECK_RESOURCE and DOWNLOAD_RUNNING; setState treats the
      * error, timeout, no-space, no-file and success codes as terminal.
      */
     public static final int STATE_INIT = 0;
     public static final int STATE_CHECK_NET = 1;
     public static final int STATE_CONNECTION_TIMEOUT = 2;
     public static final int STATE_CONNETCION_ERROR = 3;
     public static final int STATE_CHECK_RESOURCE = 4;
     public static final int STATE_CHECK_ERROR = 5;
     public static final int STATE_DOWNLOAD_NOSPACE = 6;
     public static final int STATE_DOWNLOAD_RUNNING = 7;
     public static final int STATE_DOWNLOAD_NOFILE = 8;
     public static final int STATE_DOWNLOAD_ERROR = 9;
     public static final int STATE_DOWNLOAD_SUCCESSED = 10;


     /**
      * Result codes arrive as arg1 of WHAT_SETRESULT, and each equals the state of the same name,
      * because setState passes the state number itself.
      */
     public static final int RESULT_CONNECTION_TIMEOUT = 2;
     public static final int RESULT_CONNETCION_ERROR = 3;
     public static final int RESULT_CHECK_ERROR = 5;
     public static final int RESULT_DOWNLOAD_NOSPACE = 6;
     public static final int RESULT_STATE_DOWNLOAD_RUNNING = 7;
     public static final int RESULT_DOWNLOAD_NOFILE = 8;
     public static final int RESULT_DOWNLOAD_ERROR = 9;
     public static final int RESULT_DOWNLOAD_SUCCESSED = 10;


     /**
      * Message.what values. A state change carries the new state in arg1. A result carries the
      * final state in arg1, plus the carrier in obj on success. A progress refresh carries
      * per-mille progress in arg1.
      */
     public static final int WHAT_CHANGESTATE = 0;
     public static final int WHAT_SETRESULT = 1;
     public static final int WHAT_PROGRESSBAR_REFRESH = 2;

     /**
      * Connect and read timeouts in milliseconds, applied both to the length probe and to the
      * ranged download.
      */
     public static final int CONNECTION_TIME_OUT = 10000;
     public static final int READING_TIME_OUT = 180000;

     String resourceName;
     String serverUrl;
     String clientDir;

    /**
     * Opened in STATE_CHECK_NET and reused by download for the ranged read; releaseConnection
     * closes it and sets it to null.
     */
    HttpConnection connection;

     File localFile;                // 下载文件

     private int state = -1;    // 当前状态

     /**
      * Both start at -1. totalSize is known only after STATE_CHECK_NET. A null localFile makes
      * STATE_CHECK_RESOURCE open the local file before comparing sizes.
      */
     private long totalSize = -1;
     private long downloadedSize = -1;

    /**
     * Handed back unchanged as obj, and only in the success result.
     */
    Object carrier = null ;

    /**
     * Highest per-mille value posted so far, so progress messages never repeat or go backwards.
     */
    private int lastProgress = 0 ;
    private Handler handler ;

    /**
     * Sends the message only if a Handler was given; with a null handler every notification is
     * dropped.
     */
    public void postMessage(int what, int arg1, int arg2, Object obj) {
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        if(handler != null) {
            handler.sendMessage(message);
        }
    }

    private void setState(int state) {
        this.state = state;
        postMessage(WHAT_CHANGESTATE, this.state, 0, null);
        // Terminal states post the result, close the connection and clear running, so run's loop
        // exits after the current case finishes.
        if (this.state == STATE_DOWNLOAD_ERROR
                || this.state == STATE_DOWNLOAD_SUCCESSED
                || this.state == STATE_CHECK_ERROR
                || this.state == STATE_DOWNLOAD_NOFILE
                || this.state == STATE_DOWNLOAD_NOSPACE
                || this.state == STATE_CONNETCION_ERROR
                || this.state == STATE_CONNECTION_TIMEOUT
                ) {
            if (this.state == STATE_DOWNLOAD_SUCCESSED) {
                postMessage(WHAT_SETRESULT, this.state, 0, carrier);
            } else {
                postMessage(WHAT_SETRESULT, this.state, 0, null);
            }
            releaseConnection();
            this.stopRunning();

        }

    }

    private void updateProgress(long nowSize, long TotalSize) {
        // Per-mille of totalSize: 2500 of 5000 bytes gives 500. totalSize is above zero here,
        // because STATE_CHECK_NET moves on only when the length is positive.
        int nowProgress = (int) (1000 * nowSize / TotalSize);

        if( nowProgress > lastProgress ) {
            lastProgress = nowProgress;
            postMessage(WHAT_PROGRESSBAR_REFRESH, lastProgress, 0, null);
        }
    }

    private void onDownloadFinished() {
        setState(STATE_DOWNLOAD_SUCCESSED);
    }

    /**
     * Drops the current connection and, unless a terminal state has already stopped the task, goes
     * back to STATE_CHECK_NET. The length is then fetched again and the download resumes from the
     * file's new length.
     */
    private void restart() {
        releaseConnection();
        if (this.isRunning()){
            setState(STATE_CHECK_NET);
        }

    }
    /**
     * Starts in STATE_CHECK_NET, so run's first pass probes the server; clientDir and resourceName
     * are joined with a slash to form the local path.
     */
    public DownloadTask(Handler handler, String resource_server_url, String resource_client_url, String resource_name,Object carriers) {
        serverUrl = resource_server_url;
        clientDir = resource_client_url;
        resourceName = resource_name;
        state = STATE_CHECK_NET;
         this.handler = handler;
        this.carrier = carriers;
    }


    @Override
    public void run() {

        // Each pass handles one state, and handlers move on by calling setState; a terminal state
        // clears running and ends the loop.
        while(running) {
            switch(state){
                case STATE_CHECK_NET:
                    Log.i("PatchLog","STATE_CHECK_NET");
                    try {

                        // The HttpConnection constructor only stores the URL; the request itself
                        // is made in getContentLength.
                        connection = new HttpConnection(serverUrl);
                        totalSize = connection.getContentLength();
                    }
                    catch (SocketTimeoutException e) {
                        setState(STATE_CONNECTION_TIMEOUT);
                        e.printStackTrace();
                        Log.i("PatchLog","STATE_CHECK_NET STATE_CONNECTION_TIMEOUT");
                        break;
                    }
                    catch (IOException e) {
                        setState(STATE_CONNETCION_ERROR);
                        e.printStackTrace();
                        Log.i("PatchLog","STATE_CHECK_NET STATE_CONNETCION_ERROR");
                        break;
                    }
                    Log.i("PatchLog","STATE_CHECK_NET " + totalSize);
                    // A length of 0, or -1 for unknown, is treated as a connection error, so the
                    // server must report a positive Content-Length.
                    if (totalSize > 0) {
                        setState(STATE_CHECK_RESOURCE);
                    }
                    else {
                        setState(STATE_CONNETCION_ERROR);
                    }
                    break;
                case STATE_CHECK_RESOURCE:

                    Log.i("PatchLog","STATE_CHECK_RESOURCE");
                    // On later passes the local file is already open, so its size is compared with
                    // the server's.
                    if(localFile != null && downloadedSize >= 0)
                    {
                        // The local file is longer than the resource, for example 6000 bytes
                        // against 5000. It is deleted and localFile is cleared, so the next pass,
                        // still in this state, recreates it empty.
                        if (totalSize - downloadedSize < 0)
                        {
                            localFile.delete();
                            localFile =null;
                            downloadedSize = 0;
                        }
                        else if(totalSize == downloadedSize)
                        {
                            onDownloadFinished();
                        }
                        else if(totalSize - downloadedSize > 0 )
                        {
                            // Only the missing bytes need room: a 5000-byte resource with 2000
                            // bytes on disk needs 3000 bytes free.
                            if (totalSize - downloadedSize > getAvailableSpace())
                            {
                                setState(STATE_DOWNLOAD_NOSPACE);
                            }
                            else
                            {
                                setState(STATE_DOWNLOAD_RUNNING);
                            }
                        }
                    }
                    else
                    {
                        // On the first pass the local file is opened or created. Its length is
                        // recorded, and the state stays the same so the next pass runs the
                        // comparison above.
                        localFile = new File(clientDir + "/"+ resourceName);
                        if (!localFile.exists()){
                            File parent = localFile.getParentFile();
                            if (!parent.exists()){
                                parent.mkdirs();
                            }
                            try {
                                localFile.createNewFile();
                            } catch (IOException e) {
                                setState(STATE_CHECK_ERROR);
                                e.printStackTrace();
                            }
                        }

                        if (!localFile.canWrite())
                        {
                            setState(STATE_CHECK_ERROR);
                        }
                        // An existing partial file keeps its length, and that length becomes the
                        // resume offset.
                        downloadedSize = localFile.length();
                    }

                    break;
                case STATE_DOWNLOAD_RUNNING:
                    Log.i("PatchLog", "STATE_DOWNLOAD_RUNNING");
                    try {
                        download( downloadedSize);
                    } catch (FileNotFoundException e) {
                        setState(STATE_DOWNLOAD_NOFILE);
                        e.printStackTrace();
                    } catch (IOException e) {
                        setState(STATE_DOWNLOAD_ERROR);
                        e.printStackTrace();
                    }
                    // The file length, not the bytes read, decides the outcome. A complete file
                    // finishes. Anything shorter goes through restart, which probes again only
                    // while the task is still running.
                    downloadedSize = localFile.length();
                    if(localFile.length() == totalSize){
                        onDownloadFinished();
                    }else{
                        restart();
                    }
                    break;
            }
        }
        // Also releases the connection when the loop ends because stopRunning was called from
        // outside.
        releaseConnection();

    }

    private long getAvailableSpace() {

        // Free bytes are available blocks times block size: 1000 blocks of 4096 bytes gives
        // 4096000.
        StatFs stat = new StatFs(clientDir);

        Log.d("HD", "mDLClientUrl:" + clientDir);
        // 获取block的SIZE
        long blocSize = stat.getBlockSize();
        // 可使用的Block的数量
        long availaBlock = stat.getAvailableBlocks();

        return availaBlock * blocSize;
    }

    private void download(long pos) throws IOException {

          // Requests the range starting at downloadedSize, which run also passes in as pos, so the
          // server's bytes line up with the seek below.
          DataInputStream mDIStream = new DataInputStream(connection.openInputStream(downloadedSize));
        try {
        RandomAccessFile oFile = new RandomAccessFile(localFile, "rw");
        try {
        oFile.seek(pos);

        int len = -1;
        byte[] buf = new byte[1024];
        // Copies in 1 KB chunks until the stream ends or running is cleared. Progress uses the
        // file's length, so bytes already on disk count toward it.
        while ((running) && (-1 != (len = mDIStream.read(buf)))) {
            oFile.write(buf, 0, len);
            updateProgress(localFile.length(),totalSize);
        }

        } finally {
            // Both streams are closed even if a read or write throws; the exception then reaches
            // run, which maps it to a terminal state.
            oFile.close();
        }
        } finally {
            mDIStream.close();
        }
    }


    // 释放连接
    public void releaseConnection() {
        // Because of the null check, setState, restart and the end of run can each call this
        // without closing the connection twice.
        if (connection != null) {
            connection.close();
            connection = null;
        }
    }



    /**
     * Holds one HttpURLConnection at a time. getContentLength opens one for the length, and
     * openInputStream disconnects it before opening a ranged one.
     */
    class HttpConnection {
        HttpURLConnection connection;
        String url;
        public HttpConnection(String downloadUrl) throws IOException {
            // Only spaces are encoded. The URL is not parsed until a request is made, so a
            // malformed one fails there as an IOException.
            url = downloadUrl.replace(" ", "%20");
        }

        public InputStream openInputStream(long  position) throws  IOException {

            URL aURL = null;
            InputStream is = null;
            aURL = new URL(url);
            disconnect();
            connection = (HttpURLConnection) aURL.openConnection();
            connection.setConnectTimeout(CONNECTION_TIME_OUT);
            connection.setReadTimeout(READING_TIME_OUT);
            // Open-ended range from position to the end of the resource.
            connection.setRequestProperty("Range", "bytes=" + position + "-");
            connection.connect();

            is = connection.getInputStream();
            return is;
        }

        public long getContentLength() throws  IOException {
            long size = 0;
            URL aURL = null;
            aURL = new URL(url);
            connection = (HttpURLConnection) aURL.openConnection();
            // Asks for the body without content encoding, so the reported length matches the bytes
            // that will be written.
            connection.setRequestProperty("Accept-Encoding", "identity");

            connection.setConnectTimeout(CONNECTION_TIME_OUT);
            connection.setReadTimeout(READING_TIME_OUT);
            // HttpURLConnection.getContentLength makes the request implicitly and returns -1 when
            // the server sends no length.
            size = connection.getContentLength();
            return size;
        }

        public void close()
        {
            disconnect();
            connection = null;
        }
        public void disconnect() {
            if (connection != null) {
                connection.disconnect();
            }
        }

    }



}
