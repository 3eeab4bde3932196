/*
 * Voice-message player widget. A check box starts and stops one audio path through the shared
 * MediaPlayer, a VoiceProgress arc shows how far playback has gone, and a label shows the length.
 * initVoiceView must be given a non-empty path first; it builds the VoiceCallBack that playVoice
 * and stopVoice delegate to. While playing, ProgressRunnable polls every 30 ms, and isPlayMe
 * compares this view's path with the player's current URL.
 */
package com.taobao.fleamarket.voice.play;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.function.archive.TBSUtil;
import com.taobao.fleamarket.util.MediaPlayer;
import com.taobao.fleamarket.util.StringUtil;
import com.taobao.fleamarket.x.XUtil;
import com.taobao.fleamarket.x.XView;

public class PlayVoiceProgress extends RelativeLayout {
	@XView(R.id.btn_play)
	private CheckBox btnPlay;
	@XView(R.id.play_progress)
	private VoiceProgress mProgressBar;
	@XView(R.id.tv_time)
	private TextView tvTime;
	private String mVoicePath;
	private VoiceCallBack mCallBack;
	private Context mContext;

	private boolean mLock;

	private OnVoiceClickListener onVoiceClickListener;

	public PlayVoiceProgress(Context context) {
		super(context);
		init(context, null);
	}

	public PlayVoiceProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PlayVoiceProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.comui_play_voice_progerss,
				this);
		// Injection must follow inflation, since the @XView fields are found among the inflated
		// children, and the next line needs btnPlay set.
		XUtil.inject(this, this);
		btnPlay.setOnCheckedChangeListener(onCheckedChangeListener);

		try {
			TypedArray typedArray = context.obtainStyledAttributes(attrs,
					R.styleable.PlayVoiceProgress);
			// attribute 0: text size, attribute 1: bottom margin of the time label
			float txtSize = typedArray.getDimension(0, 0);
			float bMargin = typedArray.getDimension(1, 0);
			typedArray.recycle();

			// Zero is the default passed above for an absent attribute, so the layout's own value
			// is kept.
			if (txtSize != 0 && tvTime != null) {
				tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
			}
			if (bMargin != 0 && tvTime != null) {
				LayoutParams params = (LayoutParams) tvTime.getLayoutParams();
				params.bottomMargin = (int) bMargin;
				tvTime.setLayoutParams(params);
			}
		} catch (Throwable e) {
		}
	}

	public void initVoiceView(final String voicePath) {
		// An empty or null path leaves any earlier path and callback in place.
		if (StringUtil.isEmptyOrNullStr(voicePath)) {
			return;
		}
		mVoicePath = voicePath;
		mCallBack = new VoiceCallBack() {
			@Override
			public void play() {
				MediaPlayer.getInstance(mContext).playAudio(voicePath);
				TBSUtil.ctrlClicked(mContext, "TalkPlay");
			}

			@Override
			public void stop() {
				MediaPlayer.getInstance(mContext).stopAudio();
			}

			@Override
			public float getProgress() {
				return MediaPlayer.getInstance(mContext).getPlayProgress();
			}

			@Override
			public boolean isPlaying() {
				return MediaPlayer.getInstance(mContext).isPlaying();
			}
		};
	}

	public void setVoiceTime(int time) {
		// Zero clears the label; any other value gets a left double quotation mark appended, so 12
		// shows as 12“.
		if (time == 0)
			tvTime.setText("");
		else
			tvTime.setText(time + "\u201c");
	}

	private void playVoice() {
		if (mCallBack != null) {
			mCallBack.play();
			if (getHandler() != null) {
				// With no handler, as when the view is detached, playback starts but no polling
				// does.
				getHandler().postDelayed(new ProgressRunnable(), 30);
			}
		}
	}

	private void stopVoice() {
		if (mCallBack != null) {
			mCallBack.stop();
		}
	}

	private class ProgressRunnable implements Runnable {

		@Override
		public void run() {
			// Polling continues only while the player is playing this view's path. If another path
			// took over, or our clip ended, reset clears the button and the arc, and nothing
			// reposts, so the loop ends.
			if (mCallBack != null) {
				if (mCallBack.isPlaying()) {
					if (isPlayMe()) {
						if (mProgressBar != null) {
							float progress = mCallBack.getProgress();
							mProgressBar.setCurrProgress(progress);
							if (getHandler() != null) {
								getHandler().postDelayed(this, 30);
							} else {
								// Losing the handler mid-playback stops the audio rather than
								// leaving it playing with no progress display.
								stopVoice();
							}
						}
					} else {
						if (mProgressBar != null) {
							reset();
						}
					}
				} else {
					if (isPlayMe()) {
						if (mProgressBar != null) {
							reset();
						}
					}
				}
			}
		}

	}

	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				// Forcing checked on an already checked button does not notify the listener again.
				if (mLock)
					btnPlay.setChecked(true);
				if (onVoiceClickListener != null) {
					onVoiceClickListener.onPlay(buttonView);
				}
				playVoice();
			} else {
				// Audio is stopped only when it is this view's clip, so a reset caused by another
				// clip never stops that clip.
				if (isPlayMe()) {
					if (onVoiceClickListener != null) {
						onVoiceClickListener.onStop(buttonView);
					}
					stopVoice();
					if (mProgressBar != null) {
						mProgressBar.setCurrProgress(0);
					}
				}
			}
		}
	};

	private boolean isPlayMe() {
		boolean isPlay = false;
		// An error while reading the player's URL is logged and counts as not playing this clip.
		try {
			isPlay = StringUtil.isEqual(mVoicePath,
					MediaPlayer.getInstance(mContext).getAudioUrl());
		} catch (Throwable e) {
			TBSUtil.errorLog("isPlayMe", e);
		}
		return isPlay;
	}

	public void reset() {
		// Unchecking a checked button runs the listener's else branch, which also stops playback
		// when this clip is current.
		btnPlay.setChecked(false);
		if (mProgressBar != null) {
			mProgressBar.setCurrProgress(0);
		}
	}

	public void setLock(boolean lock) {
		this.mLock = lock;
	}

	public void setOnVoiceClickListener(
			OnVoiceClickListener onVoiceClickListener) {
		this.onVoiceClickListener = onVoiceClickListener;
	}

	public interface LockForHome {
		void onClick();
	}

	public interface VoiceCallBack {
		void play();

		void stop();

		float getProgress();

		boolean isPlaying();
	}

	public interface OnVoiceClickListener {
		void onPlay(View v);

		void onStop(View v);
	}
}
