/*
 * Drives inline playback of one URI into a SurfaceHolder with MediaPlayer, and toggles a
 * play-button image to match. An integer state records the lifecycle. startPlayback builds a
 * player from idle, sets the data source and prepares asynchronously, while clicks on the video
 * layout move between started, paused and completed. A visible button marks paused or stopped; a
 * hidden button marks playing. The activity is held only weakly, and playback will not start once
 * it is gone.
 */
package com.taobao.taorecorder.view;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;

import com.taobao.taorecorder.AppResources;

import java.io.IOException;
import java.lang.ref.WeakReference;

public class TBIndividualVideoView implements View.OnClickListener 
{
	//state: -1 error, 0 idle, 1 preparing, 3 started, 4 paused, 5 playback completed
	private int state;
	
	//video uri
	private Uri uri;
	
	//whether playback may start
	private boolean enabled = false;
	
	private SurfaceHolder holder;
	
	//view
	private ImageView playButton;
	
	//player
	private MediaPlayer player;
	
	//listener - error
	private MediaPlayer.OnErrorListener errorListener;
	
	//listener - playback completed
	private MediaPlayer.OnCompletionListener completionListener;
	
	//ref of activity context
	private WeakReference<Activity> activityRef;
	
	public interface OnSurfaceCreatedListener {
		public abstract void OnSurfaceCreated();
	}
	
	public interface OnStartPlayingListener {
		public abstract void OnStartPlaying();
	}
	
	/**
	 * A null URI puts the state into error, which startPlayback then refuses to leave. A null
	 * holder leaves the player null, which startPlayback checks. releasePlayer resets the state to
	 * 0, so state 1 is set after it.
	 */
	private void preparePlayer() {
		if(uri == null) {
			state = -1;
		} else if(holder != null) {
			releasePlayer();
			player = new MediaPlayer();
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setOnErrorListener(errorListener);
			player.setOnCompletionListener(completionListener);
			player.setOnPreparedListener(preparedListener);
			player.setDisplay(holder);
			state = 1;
		}
	}
	
	private void releasePlayer() {
		if(player != null) {
			player.reset();
			player.release();
			player = null;
		}
		state = 0;
	}
	
	public void startPlayback() {
		// From idle a new player is built; from paused the existing one resumes without preparing
		// again. Other states fall through to setting the data source.
		if(activityRef != null && activityRef.get() != null && enabled && -1 != state) {
			if(state == 0) {
				preparePlayer();
				if(player == null) {
					return;
				}
			} else if(4 == state) {
				playVideo();
				return;
			}
			
			// Each failure resets the player and returns the state to idle, so a later call builds
			// a new player and tries again.
			try {
				player.setDataSource(activityRef.get(), uri);
				//prepare async
				player.prepareAsync();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				player.reset();
				state = 0;
			} catch (SecurityException e) {
				e.printStackTrace();
				player.reset();
				state = 0;
			} catch (IllegalStateException e) {
				e.printStackTrace();
				player.reset();
				state = 0;
			} catch (IOException e) {
				e.printStackTrace();
				player.reset();
				state = 0;
			}
		}
	}

	//listener - media player prepared
	MediaPlayer.OnPreparedListener preparedListener;
	
	/**
	 * With no player this falls back to stopPlayback, returning to idle with the button shown.
	 */
	private void playVideo() {
		if(player != null) {
			state = 3;
			player.start();
			playButton.setVisibility(View.GONE);
		} else {
			stopPlayback();
		}
	}

	public void stopPlayback() {
		// State is set to idle first, whether or not a player exists.
		state = 0;
		if(player != null) {
			player.stop();
			player.release();
			player = null;
		}
		if(playButton != null) {
			playButton.setBackgroundResource(AppResources.DrawableRes.taoplayer_playbtn);
			playButton.setVisibility(View.VISIBLE);
		}
	}
	
	private void pausePlayback() {
		state = 4;
		if(player != null) {
			player.pause();
		}
		if(playButton != null) {
			playButton.setBackgroundResource(AppResources.DrawableRes.taoplayer_playbtn);
			playButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Clicks are ignored unless a URI, a holder and a player all exist.
		if(uri == null || this.holder == null || player == null) {
			return;
		}
		if(vId == AppResources.IdRes.layout_videoview) {
			if(state == 0) {//IDLE -> PREPARING -> START
				startPlayback();
			} else if(1 == state) {
				//still preparing, do nothing
			} else if(4 == state) {
				playVideo();
			} else if(3 == state) {//START -> PAUSED
				pausePlayback();
			} else if(5 == state) {//PLAYBACK_COMPLETED -> START
				// Completed playback restarts from the beginning and hides the button, without
				// preparing again.
				state = 3;
				if(player != null) {
					player.seekTo(0);
					player.start();
				}
				playButton.setVisibility(View.GONE);
			} else if(-1 == state) {
				//do nothing
			}
		}
	}

}
