/*
 * Downloads a list of URL/file pairs one after another on an AsyncTask background thread. Entries
 * whose file already exists count as done without a request; after each success the listener's
 * progress callback is posted to the main queue through DispatchUtil, and once the list is
 * exhausted onSuccess gets the successful entries. Failed entries are left out of that list, and
 * their partial files are deleted so a later run will retry them.
 */
package com.taobao.fleamarket.util;

import android.os.AsyncTask;

import com.taobao.android.dispatchqueue.DispatchUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**批量下载文件
 * 
 */
public class BatchDownload extends AsyncTask {

  /**
   * Read on the background thread whenever a callback is about to be posted; while it is null no
   * callbacks are sent.
   */
  public void setBatchDownloadListener(BatchDownloadListener batchDbownloadListener) {
    this.sampleDownloadListener = batchDbownloadListener;
  }

  public  static interface BatchDownloadListener{
    void onSuccess(List<BatchInfo> success);
    void onFailed(String message);
    void progress(int count,int percent);
  }

  public static class BatchInfo{
    public String url;
    public String saveFilePath;
  }

  private List<BatchInfo> batchInfos;
  private BatchDownloadListener sampleDownloadListener;

  public BatchDownload(List<BatchInfo> batchInfos){
    this.batchInfos = batchInfos;
  }

  @Override
  protected Object doInBackground(Object... objects) {
    if(batchInfos==null){
      // A null list is still reported as success, with a null result.
      success(null);
      return null;
    }
    List<BatchInfo> success = new ArrayList<BatchInfo>();
    for(BatchInfo batchInfo :batchInfos){
      // Failures are skipped silently; only successful entries reach the list and trigger
      // progress.
      if(downLoad(batchInfo)){
        success.add(batchInfo);
        progress(success);
      }
    }
    success(success);
    return null;
  }

  private void success(final List<BatchInfo> success){
    if(sampleDownloadListener!=null){
      DispatchUtil.getMainQueue().async(new Runnable() {
        @Override
        public void run() {
          sampleDownloadListener.onSuccess(success);
        }
      });
    }
  }

  private void progress(final List<BatchInfo> success){
    if(sampleDownloadListener!=null){
      DispatchUtil.getMainQueue().async(new Runnable() {
        @Override
        public void run() {
          // The first argument is the total entry count and the second the number of successes;
          // with 4 entries, the second success posts progress(4, 2). The size is read when the
          // runnable runs, so later successes may already be counted.
          sampleDownloadListener.progress(batchInfos.size(),success.size());
        }
      });
    }
  }

  private boolean downLoad(BatchInfo batchInfo) {
    if(batchInfo==null || batchInfo.saveFilePath==null || batchInfo.url ==null){
      return false;
    }
    File localFile = null;
    FileOutputStream fos = null;
    HttpURLConnection urlConn = null;
    InputStream is = null;
    try {
      localFile = new File(batchInfo.saveFilePath);
      // An existing file is treated as already downloaded, with no network request made.
      if (localFile.exists()) {
        return true;
      }
      if(localFile!=null && localFile.getParentFile()!=null){
        if(!localFile.getParentFile().exists()){
          // Missing parent directories are created so the FileOutputStream below can open the
          // file.
          localFile.getParentFile().mkdirs();
        }
      }
      URL url = new URL(batchInfo.url);
      urlConn = (HttpURLConnection) url.openConnection();
      is = urlConn.getInputStream();
      fos = new FileOutputStream(localFile);
      byte[] buf = new byte[1024];
      int ch;
      while ( (ch = is.read(buf)) != -1) {
        fos.write(buf, 0, ch);
      }
      fos.flush();
    } catch (Exception e) {
      // Closes the stream before deleting the partial file, since a leftover file would later be
      // treated as a completed download.
      if(fos!=null && localFile!=null){
        try {
          fos.close();
        } catch (Exception ce) {
          ce.printStackTrace();
        }
        // Cleared so the finally block does not close the stream a second time.
        fos = null;
        localFile.delete();
      }
      return false;
    }finally {
      if(fos!=null){
        try {
          fos.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if(is!=null){
        try {
          is.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if(urlConn!=null){
        urlConn.disconnect();
      }
    }
    return true;
  }
}
