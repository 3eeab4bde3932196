/*
 * Starts a DownloadTask for one file and turns the task's handler messages into callbacks on a
 * single DownloadInfo listener. The handler runs on the main looper, so the listener is called on
 * the main thread. State changes are only logged.
 */
package com.taobao.fleamarket.function.hotpatch.arpc;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.taobao.fleamarket.function.hotpatch.arpc.download.DownloadTask;
import com.taobao.fleamarket.util.LogUtil;

public class BundleDownload {
	/**
	 * For WHAT_SETRESULT, no-space maps to DOWNLOAD_STATE, success to onSuccess, and every other
	 * result to FAILEd; a null listener drops the message.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case DownloadTask.WHAT_CHANGESTATE:
				LogUtil.debug("BundleDownload", "state:"+msg.arg1);
			break; 
			case DownloadTask.WHAT_SETRESULT:
				switch(msg.arg1){
				case DownloadTask.STATE_DOWNLOAD_NOSPACE://STATE_DOWNLOAD_STATE
					if(listener != null){
						listener.onFailed(DownloadState.DOWNLOAD_STATE);
					}
					break;
				case DownloadTask.STATE_DOWNLOAD_SUCCESSED://STATE_COMPLETED = 0x00a;
					if(listener != null){
						listener.onSuccess();
					}
					break;
				default:
					if(listener != null){
						listener.onFailed(DownloadState.FAILEd);
					}
					break;
				}
				
				break;
			case DownloadTask.WHAT_PROGRESSBAR_REFRESH:// progress
				LogUtil.debug("BundleDownload", "pro:"+msg.arg1);
				if(listener != null){
					listener.progress(msg.arg1);
				}
				break;
			}
		}
		
	};

	public enum DownloadState{
		DOWNLOAD_STATE, FAILEd
	}
	/**
	 * Each call starts a new task that shares this handler and the current listener; messages
	 * handled while no listener is set are lost, so set it first.
	 */
	public void download(String url, String dirName, String fileName){
		DownloadTask downloadTask = new DownloadTask(handler, url, dirName, fileName, null);
		downloadTask.start();
	}

	/**
	 * Replaced, not added to, by setDownloadInfo, so only the last listener set receives
	 * callbacks.
	 */
	private DownloadInfo listener;
	
	public void setDownloadInfo(DownloadInfo info){
		listener = info;
	}
	public interface DownloadInfo{
		void progress(int pro);
		void onSuccess();
		void onFailed(BundleDownload.DownloadState state);
	}
}
