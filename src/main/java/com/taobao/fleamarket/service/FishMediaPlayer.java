/*
 * Plays short voice clips from local paths or http URLs and caches each downloaded clip under
 * parentDir by a digest of its URL, so a second play of that URL reads the file. play, stop and
 * the post-download callback all hold one ReentrantLock around the shared mMediaPlayer, mUrl and
 * playing. An uncached remote clip is fetched on a background queue; while it loads, playing is
 * true but mMediaPlayer is null, and playback starts on the main queue only if that URL is still
 * the one awaited. Failed playback deletes the cached file so the next play downloads it again.
 */
package com.taobao.fleamarket.service;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.taobao.android.dispatchqueue.DispatchQueues;
import com.taobao.android.dispatchqueue.Queue;
import com.taobao.android.dispatchqueue.QueueType;
import com.taobao.android.dispatchqueue.queue.GlobalQueuePriority;
import com.taobao.android.networking.DefaultRequest;
import com.taobao.android.networking.HttpCompletionHandler;
import com.taobao.android.networking.HttpOperation;
import com.taobao.android.networking.HttpOperationFactory;
import com.taobao.android.networking.Request;
import com.taobao.fleamarket.util.FileDigest;
import com.taobao.fleamarket.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class FishMediaPlayer {

	private boolean playing;
	private MediaPlayer mMediaPlayer;
	private String parentDir;
	private Context mContext;
	private Lock lock = new ReentrantLock();
	private String mUrl;

	/**
	 * One serial queue shared by all instances, so clip downloads run one after another.
	 */
	private static final Queue httpQueue = DispatchQueues.createQueue("Voice-Pool-Nio", QueueType.SERIAL);
	private FishMediaPlayer() {

	}

	public FishMediaPlayer(Context context, String filePath) {
		mContext = context;
		parentDir = filePath;
	}

	public void play(String url) {
		lock.lock();
		try {
		this.mUrl = url;
		if (mMediaPlayer != null) {
			stopVoice();
		}
		playing = true;
		if (url != null && url.toUpperCase().indexOf("HTTP:") >= 0) {
			File file = new File(getVoiceNativePath(url));
			if (!file.exists()) {
				downloadAndPlayVoice(url);
			} else {
				playVoice(getVoiceNativePath(url));
			}
		} else {
			playVoice(url);
		}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Callers hold the lock. MediaPlayer.create returns null when it cannot prepare the source, so
	 * a fresh player is then prepared by hand; if that throws, the player is released and the file
	 * is deleted as unplayable.
	 */
	private void playVoice(String path) {
		mMediaPlayer = MediaPlayer.create(mContext, Uri.fromFile(new File(path)));
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
			try {
				mMediaPlayer.setDataSource(mContext, Uri.fromFile(new File(path)));
				mMediaPlayer.prepare();
			} catch (IOException e) {
				e.printStackTrace();
				stopVoice();
				new File(path).delete();
				return;
			}
		}
		mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mMediaPlayer.setOnErrorListener(new OnErrorListener(path));
		// stop takes the lock, so a finished clip resets playing and releases its player.
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				stop();
			}
		});
		mMediaPlayer.start();
	}

	private void stopVoice() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
		}
		playing = false;
		mMediaPlayer = null;
	}

	public void stop() {
		lock.lock();
		try {
			stopVoice();
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 获取进度
	 * 
	 * @return 播放进度（0 到 1），未播放时为 0
	 */
	public float getProgress() {
		if (mMediaPlayer != null) {
			// Position divided by duration, both in milliseconds: 3000 of 12000 gives 0.25.
			return (float) mMediaPlayer.getCurrentPosition() / mMediaPlayer.getDuration();
		}
		return 0;
	}

	public boolean isPlaying() {
		return playing;
	}

	private void downloadAndPlayVoice(final String url) {
		DispatchQueues.getGlobalQueue(GlobalQueuePriority.DEFAULT).async(new Runnable() {
			@Override
			public void run() {
				final HttpOperation operation = HttpOperationFactory.getFactory().createHttpOperation(httpQueue);
				VoiceCallBack voiceCallBack = new VoiceCallBack(getVoiceNativePath(url));
				operation.setCompletionHandler(voiceCallBack);
				operation.execute(new DefaultRequest(url, Request.Method.GET));
			}
		});
	}

	/**
	 * parentDir is joined with no separator in between, so it needs its own trailing separator for
	 * the file to land inside that directory.
	 */
	private String getVoiceNativePath(String url) {
		return parentDir + FileDigest.digest(url);
	}

	public String getVoiceUrl() {
		return this.mUrl;
	}

	/**
	 * True only while a clip is still awaited: play has set playing, no player exists yet, and the
	 * current URL maps to this path; a download that finishes after stop or after a newer play
	 * therefore does nothing.
	 */
	private boolean isPendingClip(String nativePath) {
		return playing && mMediaPlayer == null && mUrl != null && nativePath.equals(getVoiceNativePath(mUrl));
	}

	private class VoiceCallBack implements HttpCompletionHandler {
		private final String nativePath;

		public VoiceCallBack(String nativePath) {
			this.nativePath = nativePath;
		}

		@Override
		public void complete(HttpOperation operation) {
			// Only a completed operation with a response body is written to disk; any other result
			// is just logged.
			if (operation.isCompleted() && operation.getHttpResponse() != null && operation.getHttpResponse().getEntity() != null) {
				FileOutputStream fos = null;
				InputStream is = null;
				try {
					File file = new File(nativePath);
					if (!file.exists()) {
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						file.createNewFile();
					}
					file.setLastModified(System.currentTimeMillis());
					fos = new FileOutputStream(file);
					is = operation.getHttpResponse().getEntity().getContent();
					byte[] buffer = new byte[4096];
					int len;
					while ((len = is.read(buffer)) != -1) {
						fos.write(buffer, 0, len);
					}
					// Playback is handed to the main queue and checked again under the lock,
					// because the clip may have been stopped or replaced during the download.
					DispatchQueues.getMainQueue().async(new Runnable() {
						@Override
						public void run() {
							lock.lock();
							try {
								if (isPendingClip(nativePath)) {
									playVoice(nativePath);
								}
							} finally {
								lock.unlock();
							}
						}
					});
				} catch (IOException e) {
					// A write failure deletes the partial file and, if this clip was still
					// awaited, clears playing so isPlaying reports false.
					LogUtil.e("FishMediaPlayer", "CloseFileError", e);
					new File(nativePath).delete();
					lock.lock();
					try {
						if (isPendingClip(nativePath)) {
							playing = false;
						}
					} finally {
						lock.unlock();
					}
				} finally {
					try {
						if (is != null) {
							is.close();
						}
						if (fos != null) {
							fos.flush();
						}
						if (fos != null) {
							fos.close();
						}
					} catch (IOException e) {
					}
				}
			} else {
				LogUtil.e("FishMediaPlayer", "download failed");
			}
		}
	}

	private class OnErrorListener implements MediaPlayer.OnErrorListener {
		private String mPath;

		private OnErrorListener() {
		}

		public OnErrorListener(String path) {
			mPath = path;
		}

		/**
		 * Deletes the cached file so the next play fetches it again; returning false makes
		 * MediaPlayer go on to call the completion listener, which stops and releases the player.
		 */
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			File file = new File(mPath);
			if (file.exists()) {
				file.delete();
			}
			return false;
		}
	}
}
