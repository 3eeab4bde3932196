/*
 * Downloads one URL into a local file on a background thread, resuming from the file's current
 * length through an HTTP Range request, and reports state changes, a final result and progress to
 * an Android Handler. run() is a state machine over mState. CHECK_NET asks the server for the
 * content length. CHECK_RESOURCE opens or creates the local file and compares its length with the
 * remote one. DOWNLOAD_RUNNING streams the missing bytes. Each terminal state sends a result
 * message, closes the connection and clears the running flag, so the loop ends; threadStop() from
 * another thread ends it too. The inner client keeps at most one open connection.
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

/** 
* @Description: 线程，支持断点下载
*/
public class HttpDownload extends BaseThread {

    // 服务器连接超时时间，10 seconds.
    public static final int CONNECTION_TIME_OUT = 10000;

    // 读取数据超时时间， 3 min.s
    public static final int READING_TIME_OUT = 180000;

    // 下载URL
    private String mDLServerUrl;

    // 下载到本地路径
    private String mDLClientUrl;

    // 资源名
    private String mDLRourceName;

    // 状态改变 message
    public static final int WHAT_CHANGESTATE = 0;

    // 结果 message
    public static final int WHAT_SETRESULT = 1;
    
    // 更新进度条
    public static final int WHAT_PROGRESSBAR_REFRESH = 2;

    // 初始化
    public static final int STATE_INIT = 0;

    // URL检查,检查服务器资源信息
    public static final int STATE_CHECK_NET = 1;

    // URL检查，控制信息连接超时
    public static final int STATE_CONNECTION_TIMEOUT = 2;

    // URL检查，控制信息连接错误
    public static final int STATE_CONNETCION_ERROR = 3;

    // 检查本地，判断本地资源情况
    public static final int STATE_CHECK_RESOURCE = 4;

    // 检查本地，系统错误 5.写文件失败等
    public static final int STATE_CHECK_ERROR = 5;

    // 检查本地，本地可用空间不足
    public static final int STATE_DOWNLOAD_NOSPACE = 6;

    // 正在下载
    public static final int STATE_DOWNLOAD_RUNNING = 7;

    // 下载不成功，找不到文件
    public static final int STATE_DOWNLOAD_NOFILE = 8;

    // 下载过程中错误
    public static final int STATE_DOWNLOAD_ERROR = 9;
    
    /**
     * Terminal success state; the states from 2 to 10, except 4 and 7, end the thread in
     * setDLState.
     */
    public static final int STATE_DOWNLOAD_SUCCESSED = 10;  

    // 检查本地，系统错误 5.写文件失败等
    public static final int RESULT_CHECK_ERROR = 5;

    // 检查服务器，控制信息连接超时
    public static final int RESULT_CONNECTION_TIMEOUT = 2;

    // 检查服务器，控制信息连接错误
    public static final int RESULT_CONNETCION_ERROR = 3;

    // 检查本地，本地可用空间不足
    public static final int RESULT_DOWNLOAD_NOSPACE = 6;

    // 正在下载
    public static final int RESULT_STATE_DOWNLOAD_RUNNING = 7;

    // 下载不成功，找不到文件
    public static final int RESULT_DOWNLOAD_NOFILE = 8;

    // 下载过程中错误
    public static final int RESULT_DOWNLOAD_ERROR = 9;
    
    /**
     * The RESULT_ codes share their numbers with the matching STATE_ codes, because setDLState
     * sends the state number itself as arg1 of the result message.
     */
    public static final int RESULT_DOWNLOAD_SUCCESSED = 10;

    /**
     * Holds -1 only until the constructor sets it to STATE_CHECK_NET.
     */
    private int mState = -1;

    // 下载文件的长度
    private long mDLFileLength = -1;

    // 已经下载文件的长度
    private long mDLFilePos = -1;

    // 本地下载文件句柄
    File mDLFile;

    // 下载服务器的URL对象
    HttpDownload.HttpDownloadClient mHttpDLClient;

    // 发送消息的handler
    private Handler mHandler;
    
    /**
     * Returned unchanged to the handler as the obj of the success result message only; failure
     * results carry null.
     */
    Object mCarriers = null;

    /**
     * With no handler the message is built and dropped.
     */
    public void sendMsg(int what, int arg1, int arg2, Object obj) {
        Message message = new Message();
        message.what = what;
        message.arg1 = arg1;
        message.arg2 = arg2;
        message.obj = obj;
        if(mHandler != null)
            mHandler.sendMessage(message);
    }
    
    public int getDLState() {
        return mState;
    }

    /**
     * Every change is announced with WHAT_CHANGESTATE. Listed terminal states also send
     * WHAT_SETRESULT, close the connection and stop the loop after the current iteration.
     */
    private void setDLState(int state) {
        mState = state;
        sendMsg(WHAT_CHANGESTATE, mState, 0, null);
        if(mState == STATE_CONNECTION_TIMEOUT || mState == STATE_CONNETCION_ERROR
                || mState == STATE_DOWNLOAD_NOSPACE || mState == STATE_CHECK_ERROR
                || mState == STATE_DOWNLOAD_NOFILE || mState == STATE_DOWNLOAD_ERROR
                || mState == STATE_DOWNLOAD_SUCCESSED) {
            if(mState == STATE_DOWNLOAD_SUCCESSED)
                sendMsg(WHAT_SETRESULT, mState, 0, mCarriers);
            else
                sendMsg(WHAT_SETRESULT, mState, 0, null);
            closeHttpDownloadClient();
            threadStop();
        }
    }

    private int oldProgress = 0;

    /**
     * Progress is in tenths of a percent, 0 to 1000. For example, 512000 of 2048000 bytes gives
     * 250. A message is sent only when the value grows, so at most 1000 are sent.
     */
    private void refreshProgressBar(long nowSize, long TotalSize) {
        
        int nowProgress = (int) (1000*nowSize / TotalSize);
        if (nowProgress > oldProgress) {
            oldProgress = nowProgress;
            sendMsg(WHAT_PROGRESSBAR_REFRESH, nowProgress, 0, null);
        }
    }

    private void setDLSuccessed() {
        this.setDLState(STATE_DOWNLOAD_SUCCESSED);
    }

    /**
     * Retries by going back to CHECK_NET. mDLFile and mDLFilePos are kept, so CHECK_RESOURCE
     * resumes from the bytes already written instead of restarting. After threadStop() no state is
     * set and the loop simply exits.
     */
    private void setDLFailed() {
        closeHttpDownloadClient();
        // if not pause then retry.
        if (this.threadIsAlive()) {
            setDLState(STATE_CHECK_NET);
        }
    }

    /**
     * resource_client_url is a directory; the file is that directory plus "/" plus resource_name.
     */
    public HttpDownload(Handler handler, String resource_server_url,
            String resource_client_url, String resource_name ,Object carriers) {
        this.mDLServerUrl = resource_server_url;
        this.mDLClientUrl = resource_client_url;
        this.mDLRourceName = resource_name;
        this.mState = STATE_CHECK_NET;
        mHandler = handler;
        mCarriers = carriers;
    }

    @Override
    public void run() {
        while (running) {
            switch (this.mState) {
            case STATE_CHECK_NET:
                Log.i("lvbin", "STATE_CHECK_NET");
                try {
                    mHttpDLClient = new HttpDownloadClient(mDLServerUrl);
                    // getContentLength makes the connection happen, so connect and read timeouts
                    // surface here.
                    mDLFileLength = mHttpDLClient.getFileSize();
                } catch (SocketTimeoutException e) {
                    setDLState(STATE_CONNECTION_TIMEOUT);
                    e.printStackTrace();
                    Log.i("lvbin", "STATE_CHECK_NET STATE_CONNECTION_TIMEOUT");
                    break;
                } catch (IOException e) {
                    setDLState(STATE_CONNETCION_ERROR);
                    e.printStackTrace();
                    Log.i("lvbin", "STATE_CHECK_NET STATE_CONNETCION_ERROR");
                    break;
                }
                Log.i("lvbin", "STATE_CHECK_NET " + mDLFileLength);
                // An unknown length is reported as -1 and is treated as a connection error.
                if (mDLFileLength > 0) {
                    setDLState(STATE_CHECK_RESOURCE);
                } else {
                    setDLState(STATE_CONNETCION_ERROR);
                }
                break;
            case STATE_CHECK_RESOURCE:
                Log.i("lvbin", "STATE_CHECK_RESOURCE");
                // 检查资源有无正在下载的
                if (mDLFile == null || mDLFilePos < 0) {
                    // 检查本地文件是否存在
                    mDLFile = new File(mDLClientUrl + "/" + mDLRourceName);
                    if (!mDLFile.exists()) {
                        File parent = mDLFile.getParentFile();
                        if (!parent.exists())
                            parent.mkdirs();
                        try {
                            mDLFile.createNewFile();
                        } catch (IOException e) {
                            setDLState(STATE_CHECK_ERROR);
                            e.printStackTrace();
                        }
                    }
                    if (!mDLFile.canWrite()) {
                        setDLState(STATE_CHECK_ERROR);
                    }
                    // An existing file's length becomes the resume offset.
                    mDLFilePos = mDLFile.length();
                    break;
                }
                // A local file longer than the remote one is deleted and reset, so the next pass
                // recreates it empty.
                if (mDLFileLength - mDLFilePos < 0) {
                    mDLFile.delete();
                    mDLFile = null;
                    mDLFilePos = 0;
                } else if (mDLFileLength == mDLFilePos)
                    setDLSuccessed();
                else if (mDLFileLength - mDLFilePos > 0) {
                    // 检查磁盘可用空间
                    if (mDLFileLength - mDLFilePos > getSTAvailaleSize()) {
                        setDLState(STATE_DOWNLOAD_NOSPACE);
                    } else
                        setDLState(STATE_DOWNLOAD_RUNNING);
                }
                break;
            case STATE_DOWNLOAD_RUNNING:
                Log.i("lvbin", "STATE_DOWNLOAD_RUNNING");
                try {
                    // mDLFilePos is the existing length, so a 400-byte file is continued at byte
                    // 400.
                    download(mDLFilePos);
                } catch (FileNotFoundException e) {
                    setDLState(STATE_DOWNLOAD_NOFILE);
                    e.printStackTrace();
                } catch (IOException e) {
                    setDLState(STATE_DOWNLOAD_ERROR);
                    e.printStackTrace();
                }
                // Recomputed from the file so a retry resumes after whatever this attempt wrote.
                mDLFilePos = mDLFile.length();
                // 判断文件是否已经下载完
                if (mDLFile.length() == mDLFileLength) {
                    setDLSuccessed();
                } else
                    setDLFailed();
                break;
            }
        }
        // Also reached when threadStop() ends the loop from outside, so the connection is released
        // on every exit.
        closeHttpDownloadClient();
    }

    /**
     * Free bytes in the target directory. For example, 1000 available blocks of 4096 bytes give
     * 4096000.
     */
    private long getSTAvailaleSize() {
        StatFs stat = new StatFs(mDLClientUrl);
        Log.d("HD", "mDLClientUrl:"+mDLClientUrl);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    /**
     * Callers pass pos equal to mDLFilePos, so the Range start and the seek offset agree.
     */
    private void download(long pos) throws IOException {
        DataInputStream mDIStream = new DataInputStream(
                mHttpDLClient.getInputStream(mDLFilePos));
        RandomAccessFile oFile = null;
        try {
            oFile = new RandomAccessFile(mDLFile, "rw");
            oFile.seek(pos);
            int len;
            byte[] buf = new byte[1024];
            // running is checked every 1 KB chunk, so threadStop() ends the copy after the current
            // read, which may block for up to READING_TIME_OUT.
            while (running) {
                if (-1 == (len = mDIStream.read(buf)))
                    break;
                oFile.write(buf, 0, len);
                // The file length after the write is the total downloaded so far, including bytes
                // from earlier attempts.
                refreshProgressBar(mDLFile.length(),mDLFileLength);
            }
        } finally {
            // The nested finally closes the input stream even if closing the file throws.
            try {
                if (oFile != null)
                    oFile.close();
            } finally {
                mDIStream.close();
            }
        }
    }

    /**
     * Can be called more than once; later calls do nothing once the client is cleared.
     */
    public void closeHttpDownloadClient()
    {
        if(mHttpDLClient != null)
        {
            mHttpDLClient.close();
            mHttpDLClient = null;
        }
    }

    /**
    * @ClassName: HttpDownloadClient
    * @Description: 与下载服务器的连接
    */ 
    class HttpDownloadClient {
        private String url;

        private HttpURLConnection conn;

        /**
         * No connection is opened here. Only spaces are escaped, so other characters in the URL
         * are used as given.
         */
        public HttpDownloadClient(String dl_url) throws IOException {
            this.url = dl_url.replace(" ", "%20");
        }

        public InputStream getInputStream() throws IOException {
            return getInputStream(0);
        }

        /**
         * Any earlier connection, such as the one from getFileSize, is disconnected first. The
         * Range header "bytes=N-" asks for everything from offset N to the end.
         */
        public InputStream getInputStream(long sizePos) throws IOException {
            URL aURL = new URL(this.url);
            InputStream is;
            disconnect();
            conn = (HttpURLConnection) aURL.openConnection();
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            conn.setReadTimeout(READING_TIME_OUT);
            conn.setRequestProperty("Range", "bytes=" + sizePos + "-");
            conn.connect();
            is = conn.getInputStream();
            return is;
        }

        // 返回目标资源的字节数
        public long getFileSize() throws IOException {
            URL aURL = new URL(this.url);
            conn = (HttpURLConnection) aURL.openConnection();
            conn.setRequestProperty("Accept-Encoding", "identity");
            conn.setConnectTimeout(CONNECTION_TIME_OUT);
            conn.setReadTimeout(READING_TIME_OUT);
            long size = conn.getContentLength();
            return size;
        }

        /**
         * Drops the connection reference so a later disconnect() does nothing.
         */
        public void close() {
            disconnect();
            conn = null;
        }

        public void disconnect() {
            if (conn != null)
                conn.disconnect();
        }
    }

}
