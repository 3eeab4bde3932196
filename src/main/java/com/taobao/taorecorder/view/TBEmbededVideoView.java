/*
 * Plays one video URI through MediaPlayer onto the Surface of a TextureView, with a hand-kept
 * integer state that mirrors the player lifecycle. The constructor registers this object as the
 * texture listener. onSurfaceTextureAvailable wraps the texture in a Surface and sets
 * surfaceReady, and only after that can prepare build a fresh player. Preparation is asynchronous:
 * the prepared callback moves state to 2 and starts playback, completion sets 5 and may rewind,
 * and errors set -1. Destroying the texture stops and releases both the player and the Surface, so
 * playing again needs a new surface and a new prepare call.
 */
package com.taobao.taorecorder.view;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

public class TBEmbededVideoView implements TextureView.SurfaceTextureListener{

	private OnTSurfaceDestroyedListener surfaceDestroyedListener;
	private OnTErrorListener errorListener;
	private OnTCompletionListener completionListener;
	private OnTPreparedListener preparedListener;
	private OnTSurfaceCreatedListener surfaceCreatedListener;
	/**
	 * Set only by the texture callbacks; prepare does nothing while it is false.
	 */
	private boolean surfaceReady = false;
	private Uri uri;
	private MediaPlayer mediaPlayer;
	private Surface surface;
	/**
	 * Read only inside prepare, so a change applies to the next prepared player, not the current
	 * one.
	 */
	private boolean muted = false; 
	/**
	 * Read in the completion callback, so a change takes effect at the current player's next
	 * completion.
	 */
	private boolean looping = false;
	//player state: -1 error, 0 idle, 1 preparing, 2 prepared, 3 started, 4 paused, 5 playback completed
	private int state = 0;
	
	public interface OnTSurfaceCreatedListener {
		public abstract void OnSurfaceCreated();
	}
	
	public interface OnTSurfaceDestroyedListener {
		public abstract void OnSurfaceDestroyed();
	}
	
	public interface OnTPreparedListener {
		public abstract void onPrepared();
	}
	
	public interface OnTCompletionListener {
		public abstract void onCompletion();
	}
	
	public interface OnTErrorListener {
		public abstract void onError();
	}
	
	public TBEmbededVideoView(TextureView tv) {
		if(tv != null) {
			tv.setSurfaceTextureListener(this);
		}
	}
	
	public void setUri(String strUri) {
		setUri(Uri.parse(strUri));
	}
	
	public void setUri(Uri uri) {
		this.uri = uri;
	}
	
	public void setLooping(boolean looping) {
		this.looping = looping;
	}
	
	public void setMuted(boolean mute) {
		this.muted = mute;
	}
	
	/**
	 * True only for states 2 to 5, that is, once the async prepare has finished and no error has
	 * occurred. play, replay and pause are ignored otherwise, which keeps MediaPlayer calls out of
	 * its idle and preparing states.
	 */
	private boolean hasValidState() {
		return mediaPlayer != null 
				&& state != -1
				&& state != 0 
				&& state != 1;
	}
	
	public boolean isPlaying() {
		return hasValidState() && mediaPlayer.isPlaying();
	}
	
	public boolean isPaused() {
		return (mediaPlayer != null) && (4 == state);
	}
	
	public boolean isCompleted() {
		return (mediaPlayer != null) && (5 == state);
	}
	
	/**
	 * A null player counts as idle whatever the state, so this is also true after stop or after
	 * the texture is destroyed.
	 */
	public boolean isIdle() {
		return (mediaPlayer == null) || (-1 == state) || (state == 0);
	}
	
	/**
	 * With no URI the state becomes error and any existing player is kept. Otherwise the old
	 * player is released so prepare can create a new one.
	 */
	private void resetPlayer() {
		if(uri == null) {
			state = -1;
		} else {
			if(mediaPlayer != null) {
				mediaPlayer.reset();
				mediaPlayer.release();
				mediaPlayer = null;
			}
			
			state = 0;
		}
	}
	
	public void play() {
		if(hasValidState()) {
			mediaPlayer.start();
			state = 3;
		}
	}
	
	/**
	 * Also works from completed state 5, since hasValidState accepts it, rewinding before the
	 * start.
	 */
	public void replay() {
		if(hasValidState()) {
			mediaPlayer.seekTo(0);
			mediaPlayer.start();
			state = 3;
		}
	}
	
	public void pause() {
		// Skipped unless the player is really playing, so after completion the state stays 5
		// rather than becoming 4.
		if(hasValidState() && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			state = 4;
		}
	}
	
	public void prepare(Activity activity) {
		// Calls made before the surface exists are dropped silently; the surface-created listener
		// signals when a call can succeed.
		if(activity != null && surfaceReady && surface != null) {
			try {
				resetPlayer();
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(activity, uri);
				mediaPlayer.setSurface(surface);
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				if(muted) {
					mediaPlayer.setVolume(0.0f, 0.0f);
				} else {
					mediaPlayer.setVolume(1.0f, 1.0f);
				}
				// The prepared callback sets state 2 before calling play, because play checks
				// hasValidState and would refuse while the state is still 1. The listener is told
				// before playback starts.
				mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

					@Override
					public void onPrepared(MediaPlayer mp) {
						state = 2;
						//notify listener
						if(preparedListener != null) {
							preparedListener.onPrepared();
						}
						
						//play video
						TBEmbededVideoView.this.play();
					}
				});
				
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						state = 5;
						
						//notify listener
						if(completionListener != null) {
							completionListener.onCompletion();
						}
						
						//repeat video?
						if(looping) {
							// Looping rewinds and calls play, which is accepted because state 5
							// passes hasValidState; the completion listener still fires on every
							// loop.
							mediaPlayer.seekTo(0);
							TBEmbededVideoView.this.play();
						}
					}
				});
				
				mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						// Returning true keeps MediaPlayer from also calling the completion listener,
						// so this error state stays.
						state = -1;
						if(errorListener != null) {
							errorListener.onError();
						}
						return true;
					}
				});
				// prepareAsync returns at once. State 1 is set after it, and the prepared callback
				// later moves it to 2.
				mediaPlayer.prepareAsync();
				state = 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void stop() {
		if(mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// State returns to idle even when no player existed.
		state = 0;
	}
	
	public void setOnSurfaceCreatedListener(OnTSurfaceCreatedListener l) {
		this.surfaceCreatedListener = l;
	}
	
	public void setOnPreparedListener(OnTPreparedListener l) {
		this.preparedListener = l;
	}
	
	public void setOnCompletionListener(OnTCompletionListener l) {
		this.completionListener = l;
	}
	
	public void setOnErrorListener(OnTErrorListener l) {
		this.errorListener = l;
	}

	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture arg0, int arg1, int arg2) {
		surface = new Surface(arg0);
		surfaceReady = true;
		if(surfaceCreatedListener != null) {
			surfaceCreatedListener.OnSurfaceCreated();
		}
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture arg0, int arg1, int arg2) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture arg0) {
		// The player is stopped before the Surface it renders into is released.
		stop();
		surfaceReady = false;
		if(surface != null) {
			surface.release();
		}
		surface = null;
		if(surfaceDestroyedListener != null) {
			surfaceDestroyedListener.OnSurfaceDestroyed();
		}
		// Returning true lets TextureView release the SurfaceTexture itself, since nothing here
		// keeps using it.
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture arg0) {
	}
}
