/*
 * Shows a voice clip's duration and plays it when tapped, drawing a play animation and a progress
 * bar while it plays. A click starts the LoadVoice background task, which picks a local file,
 * downloading it from voiceUrl into a cache file first if needed. The task then posts START_MEDIA
 * to a main-looper handler. The handler's playVoice gets a player from MediaPlayerUtil.builder and
 * prepares it asynchronously; onPrepared starts playback and a PLAY_MEDIA loop that repeats until
 * the checks fail, after which setStopState resets the view. The isPlaying flag decides whether a
 * click starts loading or stops playback.
 */
package com.taobao.fleamarket.ui;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taobao.fleamarket.Constants;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.util.ActivityUtil;
import com.taobao.fleamarket.util.MD5Util;
import com.taobao.fleamarket.util.MediaPlayerUtil;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds one FrameLayout child that is sized and placed to fill this group.
 */
public class VoiceViewGroup extends ViewGroup implements View.OnClickListener{

	private LayoutInflater inflater;
	private FrameLayout mContainer;
	private TextView voiceTimeView;
	
	private MediaPlayer mediaPlayer;
	private String dataSourcePath;
	private Integer voiceTime;
	
	//网络数据
	private String voiceUrl;
	
	private ImageButton itemVoice;
	
	private ProgressBar mProgressBar;
	private ProgressBar mLoadingProgressbar;
	
	/**
	 * Negative message codes that the handler switches on; each is sent as an empty message.
	 */
	private static final int START_MEDIA = -1;
	private static final int STOP_MEDIA = -2;
	private static final int PLAY_MEDIA = -3;
	/**
	 * Pause in milliseconds between animation frames and progress updates while playing.
	 */
	private static final int DELAY_MILLIS = 100;
	
	private Context mContext;
	
	public VoiceViewGroup(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public VoiceViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public VoiceViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}
	
	/**
	 * voiceTime is still null here, so setView leaves the duration text empty until a data-source
	 * setter runs.
	 */
	private void init(){
		inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContainer = new FrameLayout(getContext());
		setView(R.layout.voice);
		mContainer.setOnClickListener(this);
		addView(mContainer);
	}
	
	/**
	 * Replaces the container's content and rebinds every child reference, reapplying voiceTime so
	 * the shown duration survives re-inflation.
	 */
	private void setView(int resid){
		if(mContainer.getChildCount() > 0){
			mContainer.removeAllViews();
		}
		mContainer.addView(inflater.inflate(resid, null));
		voiceTimeView = (TextView) mContainer.findViewById(R.id.voice_time);
		setVoiceTime(voiceTime);
		itemVoice = (ImageButton) mContainer.findViewById(R.id.my_voice);
		itemVoice.setOnClickListener(this);
		mLoadingProgressbar = (ProgressBar) mContainer.findViewById(R.id.loading_progressbar);
		mProgressBar = (ProgressBar) mContainer.findViewById(R.id.voice_progressbar);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		final int width = r - l;
		final int height = b - t;
		mContainer.layout(0,0,width,height);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The default measuring sets this group's size from the specs, and the child is measured
		// with the same specs so it can fill it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mContainer.measure(widthMeasureSpec, heightMeasureSpec);
	}

	
	/**
	 * 发送语音，展示后需要自己调用该方法，设置播放的文件
	 * @param localPath 语音路径（本地）
	 * @param voiceTime 播放时长
	 */
	public void setVoiceDataSourceLocalPath(String localPath,Integer voiceTime){
		// When set, this path is tried before voiceUrl in LoadVoice.
		this.dataSourcePath=localPath;
		this.voiceTime=voiceTime;
		setVoiceTime(voiceTime);
	}
	
	/**
	 * 接收语音时使用
	 * @param voiceUrl 语音路径（网络）
	 * @param voiceTime 播放时长
	 */
	public void setVoiceDataSource(String voiceUrl,Integer voiceTime){
		this.voiceUrl=voiceUrl;
		this.voiceTime=voiceTime;
		setVoiceTime(voiceTime);
	}
	
	private void setVoiceTime(Integer voiceTime){
		// Null or 0 clears the text; for example, 12 is shown as 12 followed by a quote mark.
		if(voiceTimeView!=null && voiceTime != null && voiceTime !=0){
			voiceTimeView.setText(voiceTime+"“");
		}else{
			voiceTimeView.setText("");
		}
	}
	
	public void stop(){
		// Resets the player only while it is playing, but the audio mode is returned to normal in
		// every case.
		if(mediaPlayer !=null ){
			if(mediaPlayer.isPlaying()){
				MediaPlayerUtil.stop();
				mediaPlayer.reset();
				isPlaying=false;
			}
		}
		AudioManager am = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_NORMAL);
	}
	
	private boolean isPlaying = false;
	
	@Override
	public void onClick(View v) {
		// First click: the button is disabled and the spinner shown until onPrepared or
		// setStopState re-enables it. The receiver-mode setting picks MODE_IN_CALL instead of
		// normal mode.
		if(!isPlaying){
			isPlaying = true;
			LoadVoice loadVoice = new LoadVoice();
			itemVoice.setEnabled(false);
			mLoadingProgressbar.setVisibility(View.VISIBLE);
			loadVoice.execute();
			
			//點擊事件埋點
			TBS.Page.ctrlClicked(CT.Button, "语音播放");
			//選擇模式
			AudioManager am = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
			if(null != am){
				SettingDO settingDO = FleamarketContextCache.getSettingDO();
				if (settingDO.getReceivermode()) {
					am.setMode(AudioManager.MODE_IN_CALL);
				} else {
					am.setMode(AudioManager.MODE_NORMAL);
				}
			}
		}else{
			// A click during loading or playback resets the icon and schedules STOP_MEDIA 50 ms
			// later.
			itemVoice.setImageResource(R.drawable.voice_icon0);
			handler.sendEmptyMessageDelayed(STOP_MEDIA, 50);
		}
	}
	
	private class LoadVoice extends AsyncTask{
		@Override
		protected Object doInBackground(Object... vals) {
			FileOutputStream fileOutputStream = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			try {
				// If an existing local file is found, it plays at once with no network access.
				if(dataSourcePath!=null){
					File file =new File(dataSourcePath);
					if(file.exists()){
						handler.sendEmptyMessage(START_MEDIA);
						return null;
					}
				}
				// With no local path, the cache name is the voice directory plus the MD5 of the
				// URL plus ".mp3"; with neither path nor URL, loading stops with a toast.
				if( dataSourcePath == null && voiceUrl != null){
					if(!Constants.existsSDCard()){
						handler.sendEmptyMessage(STOP_MEDIA);
						ActivityUtil.show((Activity)mContext, "SD卡不存在");
						return null;
					}
					// The derived path is kept in the field, so a later click finds the file at
					// the next check and skips the download.
					dataSourcePath=Constants.getVoicePath(mContext)+MD5Util.getMD5(voiceUrl)+".mp3";
				}else if(dataSourcePath == null && voiceUrl == null){
					handler.sendEmptyMessage(STOP_MEDIA);
					ActivityUtil.show((Activity)mContext, "无法获取播放文件");
					return null;
				}
				File file =new File(dataSourcePath);
				if(file.exists()){
					handler.sendEmptyMessage(START_MEDIA);
					return null;
				}
				URL url = new URL(voiceUrl);  
				conn = (HttpURLConnection)url.openConnection();
				is = conn.getInputStream();
				
				fileOutputStream = new FileOutputStream(file);
				// Copies the response to the cache file in 1024-byte chunks until read returns -1.
				byte[] buffer = new byte[1024];   // 小缓冲区
				int len = 0;
				while((len =(is.read(buffer))) != -1)
				{
				    fileOutputStream.write(buffer, 0, len);
				}
				fileOutputStream.flush();
				handler.sendEmptyMessage(START_MEDIA);
				return null;
			} catch (Exception e) {
				// Deletes a partly written file, so that a later click does not treat a cut-off
				// download as cached; nothing is deleted if the file was never opened.
				if(fileOutputStream!=null){
					new File(dataSourcePath).delete();
				}
				handler.sendEmptyMessage(STOP_MEDIA);
				Log.e("loadVoice", "loadVoice error");
				return null;
			}finally{
				if(fileOutputStream!=null){
					try {
						fileOutputStream.close();
					} catch (Exception e) {
						handler.sendEmptyMessage(STOP_MEDIA);
					}
				}
				if(is!=null){
					try {
						is.close();
					} catch (Exception e) {
					}
				}
				if(conn!=null){
					conn.disconnect();
				}
			}
		}
	}
	
	
	/**
	 * Playback starts only if MediaPlayerUtil.isMe still reports this view; otherwise it is
	 * stopped. The progress bar's max is the duration in milliseconds, which matches
	 * getCurrentPosition.
	 */
	private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			if(mp!=null){
				if(!MediaPlayerUtil.isMe(VoiceViewGroup.this)){
					handler.sendEmptyMessage(STOP_MEDIA);
				}else{
					itemVoice.setEnabled(true);
					mp.start();
					mLoadingProgressbar.setVisibility(View.GONE);
					mProgressBar.setMax(mediaPlayer.getDuration());
					mProgressBar.setProgress(0);
					handler.sendEmptyMessage(PLAY_MEDIA);
				}
			}
		}
	};
	
	/**
	 * Returning true marks the error as handled, so the player does not go on to call a completion
	 * listener.
	 */
	private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			handler.sendEmptyMessage(STOP_MEDIA);
			ActivityUtil.show((Activity)mContext, "无法播放该语音文件");
			return true;
		}
	};
	

	/**
	 * Bound to the main looper so that messages sent from the background task run on the UI
	 * thread, where views can be touched.
	 */
	private  Handler handler = new Handler(Looper.getMainLooper()){
		int frame = 0;
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if(msg.what == START_MEDIA){
				playVoice();
			}else if(msg.what == STOP_MEDIA){
				setStopState();
			}else if(msg.what == PLAY_MEDIA && isPlaying && MediaPlayerUtil.isMe(VoiceViewGroup.this) && mediaPlayer.isPlaying()){
				// Cycles the three icons by frame modulo 3: frame 0 shows icon 3, frame 1 shows
				// icon 1, frame 2 shows icon 2, and so on.
				if(frame % 3==1){
					itemVoice.setImageResource(R.drawable.icon_voice_1);
				}else if(frame % 3==2){
					itemVoice.setImageResource(R.drawable.icon_voice_2);
				}else if(frame % 3==0){
					itemVoice.setImageResource(R.drawable.icon_voice_3);
				}
				frame++;
				mProgressBar.setProgress(mediaPlayer.getCurrentPosition());
				// Schedules the next tick, so the loop continues until one of the checks above
				// fails.
				handler.sendEmptyMessageDelayed(PLAY_MEDIA, DELAY_MILLIS);
			}else{
				setStopState();
			}
		}
	};
	private void playVoice(){
			try {
				// Reset runs before the new listeners and data source are set, because the player
				// returned by builder may have been used before.
				mediaPlayer = MediaPlayerUtil.builder(VoiceViewGroup.this);
				mediaPlayer.reset();
				mediaPlayer.setOnPreparedListener(onPreparedListener);
				mediaPlayer.setOnErrorListener(onErrorListener);
				mediaPlayer.setDataSource(dataSourcePath);
				mediaPlayer.prepareAsync();
			} catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(STOP_MEDIA);
			}
	}
	
	/**
	 * Always re-enables the button and clears the flag; the progress and the icon are reset only
	 * once a player has been created.
	 */
	private  void setStopState(){
		itemVoice.setEnabled(true);
		isPlaying = false;
		mLoadingProgressbar.setVisibility(View.GONE);
		if(mediaPlayer !=null){
			MediaPlayerUtil.stop();
			mProgressBar.setProgress(0);
			itemVoice.setImageResource(R.drawable.voice_icon0);
		}
	}
}
