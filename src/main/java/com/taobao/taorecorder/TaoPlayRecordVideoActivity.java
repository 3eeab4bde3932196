/*
 * Previews a just-recorded video named by the tempVideoPath extra and, on confirm, copies it to
 * external storage together with a thumbnail cover. Playback follows the surface lifecycle:
 * surfaceCreated builds and starts a looping MediaPlayer, and surfaceDestroyed and onDestroy
 * release it. Tapping the centre toggles pause and play. The OK button pauses the player and calls
 * saveVideo. saveVideo copies the file, writes the cover, notifies the media scanner and deletes
 * the temp folder on a worker thread, then posts back to broadcast success, set RESULT_OK and
 * finish. The isSaving and isUploading flags, set through showProgress, decide what the back key
 * does.
 */
package com.taobao.taorecorder;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.taorecorder.util.DisplayUtil;
import com.taobao.taorecorder.util.FileCleaner;
import com.taobao.taorecorder.util.EnvironmentChecker;
import com.taobao.taorecorder.view.CircularProgressDrawable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TaoPlayRecordVideoActivity extends Activity implements View.OnClickListener {

	private SurfaceView surfaceView;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;

	private View centerView;
	private TextView previewOkButton;
	private ImageView backButton;
	private ImageView playButton;
	private Handler handler;
	/**
	 * Subfolder under the external storage root that receives both the saved video and its cover.
	 */
	private String folderName = "idlefish_video";
	private String tempVideoPath;
	private String savedVideoPath;
	private String coverPath;

	/**
	 * Status codes for showProgress and hideProgress: initialStatus marks an upload and sets
	 * isUploading, secondaryStatus marks a save and sets isSaving.
	 */
	private final int initialStatus = 0;
	private final int secondaryStatus = 1;

	private View progressDialogView;
	private TextView progressText;
	private ImageView progressImage;

	private Animation hideAnimation;

	private CircularProgressDrawable progressDrawable;
	/**
	 * Starts false; it picks the OK button label in onCreate and, when false, lets the OK button
	 * call saveVideo.
	 */
	private boolean uploadMode = false;
	/**
	 * Set by the player's error listener; afterwards OK and centre taps only show the error toast,
	 * and the fade no longer hides the play icon.
	 */
	private boolean hasPlayError = false;
	private boolean isUploading = false;
	private boolean isSaving = false;

	// The surface callback.
	private final SurfaceHolder.Callback surfaceCallback =  new SurfaceHolder.Callback(){

		@Override
		public void surfaceCreated(SurfaceHolder holder){
			surfaceHolder = holder;
			// The player can only be given a display once the surface exists, so playback starts
			// from this callback rather than from onCreate.
			startPlayback();
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h){

		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder){
			// Each surfaceCreated builds a new player, so the old one is released here.
			surfaceHolder = null;
			stopPlayback();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final int flag = WindowManager.LayoutParams.FLAG_FULLSCREEN;
		Window window = getWindow();
		window.setFlags(flag, flag);
		setContentView(AppResources.layout.taorecorder_activity_taoplayvideo);

		try {
			// getExtras may be null; the catch absorbs the resulting exception and leaves
			// tempVideoPath null.
			tempVideoPath = getIntent().getExtras().getString("tempVideoPath");
		} catch (Exception e) {
		}

		if (TextUtils.isEmpty(tempVideoPath)) {
			// Without a path there is nothing to preview, so the activity closes.
			finish();
		}

		surfaceView = (SurfaceView) findViewById(AppResources.IdRes.sv_video);
    	surfaceHolder = surfaceView.getHolder();
    	surfaceHolder.addCallback(surfaceCallback);
    	surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

    	centerView = findViewById(AppResources.IdRes.rl_center);
		centerView.setOnClickListener(this);

		handler = new Handler();
		backButton = (ImageView) findViewById(AppResources.IdRes.iv_back);
		backButton.setOnClickListener(this);

		playButton = (ImageView) findViewById(AppResources.IdRes.iv_playbutton);

		previewOkButton = (TextView) findViewById(AppResources.IdRes.tv_previewok);
		previewOkButton.setOnClickListener(this);

		if (uploadMode) {
			previewOkButton.setText(getString(AppResources.string.taorecorder_upload));
		} else {
			previewOkButton.setText(getString(AppResources.string.taorecorder_ok));
		}

		initProgressView();
	}

	private void startPlayback() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Releases the player and shows the play icon; returning true marks the error as
				// handled, so MediaPlayer does not also call onCompletion.
				stopPlayback();
				hasPlayError = true;
				Toast.makeText(TaoPlayRecordVideoActivity.this, getString(AppResources.string.taorecorder_videoerror),
							Toast.LENGTH_SHORT).show();
				return true;
			}
		});

		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				// Loops the clip by seeking to the start and playing again.
				mediaPlayer.seekTo(0);
				mediaPlayer.start();
				playButton.setVisibility(View.GONE);
			}
		});

		mediaPlayer.setDisplay(surfaceHolder);

		// Failures are only printed, and execution continues to start() below either way.
		try {
			mediaPlayer.setDataSource(tempVideoPath);
			mediaPlayer.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Built once and reused when the surface is created again; when the fade ends the icon is
		// hidden unless playback has failed.
		if (hideAnimation == null) {
			hideAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AppResources.anim.taorecorder_alpha_hide);
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					if (!hasPlayError) {
						playButton.setVisibility(View.GONE);
					}
				}
			});
		}

		mediaPlayer.start();

		// The play icon is shown and then faded out as a cue that playback has begun.
		playButton.setVisibility(View.VISIBLE);
		playButton.startAnimation(hideAnimation);
	}

	private void stopPlayback() {
		// The null check lets both surfaceDestroyed and onDestroy call this; on the second call it
		// only makes the play icon visible again.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (playButton != null) {
			playButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Releases the player here too, in case the surface callback has not already done so.
		stopPlayback();
		cleanupPending();
		cleanupUploads();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == AppResources.IdRes.iv_back) {
			finish();

		} else if (id == AppResources.IdRes.tv_previewok) {
			if (hasPlayError) {
				Toast.makeText(this, getString(AppResources.string.taorecorder_videoerror),
						Toast.LENGTH_SHORT).show();
			} else {

				// Stops the preview before the save starts, leaving the play icon visible.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					playButton.setVisibility(View.VISIBLE);
				}

				if (!uploadMode) {
					saveVideo();
				}

			}
		} else if (id == AppResources.IdRes.rl_center) {
			// With no player, which happens after an error or before the surface exists, the tap
			// only shows the error toast.
			if (!hasPlayError && mediaPlayer != null) {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					playButton.setVisibility(View.VISIBLE);
				} else {
					mediaPlayer.start();
					playButton.setVisibility(View.GONE);
				}
			} else {
				Toast.makeText(this, getString(AppResources.string.taorecorder_videoerror),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

	private void saveVideo() {
		// Sets isSaving, so the back key is consumed and ignored until the worker thread posts its
		// result.
		showProgress(secondaryStatus);
		new Thread(new Runnable() {
			public void run() {
				long tempTime = System.currentTimeMillis();
				// tempTime % 1000 is the millisecond part of the time, for example 123 for a time
				// ending in .123 s, giving names of the form VID_yyyyMMdd_HHmmss_123.
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss_");
				String head = df.format(new Date(tempTime));

				// The video and its cover share this folder and base name and differ only in .mp4
				// versus .jpg.
				savedVideoPath = Environment.getExternalStorageDirectory().getPath() + File.separator
						+ folderName + "/VID_" + head + tempTime % 1000 + ".mp4";

				FileCleaner.copy(tempVideoPath, savedVideoPath);
				File videoFile = new File(savedVideoPath);
				// Asks the media scanner to index the new file so that it shows up to other apps.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(videoFile)));

				String cachePath = Environment.getExternalStorageDirectory().getPath() + File.separator
						+ folderName + "/";
				String coverName = "VID_" + head + tempTime % 1000 + ".jpg";
				// A null thumbnail leaves coverPath null, which skips the cover scan below and
				// sends a null coverPath in the success broadcast.
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(savedVideoPath, MediaStore.Images.Thumbnails.MINI_KIND);
				if (bitmap != null) {
					coverPath = EnvironmentChecker.saveBitmap(bitmap, cachePath, coverName);
					// The pixels are no longer needed once saveBitmap returns, so the bitmap is
					// recycled to free them.
					if (!bitmap.isRecycled()) {
						bitmap.recycle();
					}
				}

				if (coverPath != null) {
					File coverFile = new File(coverPath);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(coverFile)));
				}

				// Deletes the whole folder that holds the temporary recording, not just the file.
				FileCleaner.deleteDir(FileCleaner.getParentPath(tempVideoPath));

				// UI changes, setResult and finish must run on the main thread, so they are posted
				// through the Handler created in onCreate.
				handler.post(new Runnable() {
					public void run() {
						// MainActivity's resultReceiver listens for this action and displays
						// videoPath and coverPath.
						broadcastSaveSuccess();
						hideProgress(secondaryStatus);
						setResult(Activity.RESULT_OK);
						finish();
					}
				});
			};
		}).start();
	}

    private void broadcastSaveSuccess(){
        Intent intent = new Intent("com.taobao.taorecorder.action.success_action");
        intent.putExtra("videoPath", savedVideoPath);
        intent.putExtra("coverPath", coverPath);

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

	private void cleanupPending() {

	}

	private void cleanupUploads() {

	}

	private void initProgressView() {
		progressDialogView = findViewById(AppResources.IdRes.view_dialog);
		// DisplayUtil.dpToPx turns 2 dp into pixels for this screen, and the drawable is built
		// with that value and white.
		int duration = DisplayUtil.dpToPx(this, 2);
		progressDrawable = new CircularProgressDrawable(Color.WHITE, duration);
		progressImage = (ImageView) findViewById(AppResources.IdRes.taorecorder_uik_circularProgress);
		progressText = (TextView) findViewById(AppResources.IdRes.taorecorder_uik_progressText);
		progressImage.setImageDrawable(progressDrawable);
		progressText.setText(getString(AppResources.string.taorecorder_uploading));
	}

	private void showProgress(int status) {
		// Skipped when the view is already showing, so a second call changes neither the label nor
		// the flags.
		if (progressDialogView != null && !progressDialogView.isShown()) {
			if (status == initialStatus) {
				isUploading = true;
				progressText.setText(getString(AppResources.string.taorecorder_uploading));
			} else if (status == secondaryStatus){
				isSaving = true;
				progressText.setText(getString(AppResources.string.taorecorder_saving));
			}

			progressDrawable.start();
			progressDialogView.setVisibility(View.VISIBLE);
		}
	}

	private void hideProgress(int status) {
		// The flag is only cleared while the view is showing; if it is already hidden, isSaving or
		// isUploading keeps its value.
		if (progressDialogView != null && progressDialogView.isShown()) {
			if (status == initialStatus) {
				isUploading = false;
			} else if (status == secondaryStatus){
				isSaving = false;
			}
			progressDialogView.setVisibility(View.GONE);
			progressDrawable.stop();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// back is consumed, and ignored while saving
			processed = true;
			// While saving the key does nothing; while uploading it dismisses the progress and
			// runs both cleanups instead of leaving; otherwise the activity finishes.
			if (!isSaving) {
				if (!isUploading) {
					finish();
				} else {
					hideProgress(initialStatus);
					cleanupPending();
					cleanupUploads();
				}
			}
		}

		// Keys other than back fall through to the default Activity handling.
		if (!processed) {
			processed = super.onKeyDown(keyCode, event);
		}

		return processed;
	}
}
