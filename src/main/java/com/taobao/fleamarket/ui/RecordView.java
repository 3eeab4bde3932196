/*
 * Shows a microphone-recording overlay and drives a MediaRecorder that writes AMR narrowband audio
 * to a file. startRecord configures and starts the recorder, then starts a Handler loop that reads
 * the peak amplitude every SPACE milliseconds and swaps the level image. endRecord clears isStart,
 * which ends that loop, then stops and releases the recorder and stores the elapsed time. onLeaved
 * and comeOn switch the text, colour and icon between the cancel look and the recording look. A
 * RecordListener is told when the recorder hits its sixty-second cap.
 */
package com.taobao.fleamarket.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.ActivityUtil;

import java.io.File;

public class RecordView extends ViewGroup {
	private Context mContext;
	private View mContainer;
	private LayoutInflater inflater;
	private TextView voiceRecordView;
	private ImageView voidImg, voidLeave;
	private MediaRecorder mRecorder;
	/**
	 * Cap passed to setMaxDuration in milliseconds: 1000 * 60 = 60000, which is sixty seconds.
	 */
	public static final int MAX_LENGTH = 1000 * 60;// 最大录音时长

	private long startTime;
	private long voiceTime;
	private Handler handler;
	/**
	 * Divisor applied to the raw peak amplitude before showAmplitude turns it into a level.
	 */
	private int BASE = 600;
	private int SPACE = 100;// 间隔取样时间
	private String voiceRecord;
	private String voiceCancel;
	private int colorRecord;
	private int colorCancel;
	/**
	 * Set true only after the recorder starts and false in endRecord; both the polling loop and
	 * showAmplitude check it.
	 */
	private boolean isStart = false;
	private RecordListener recordListener;
	
	public RecordView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RecordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public RecordView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Cancel look: the cancel text in red, the level image hidden and the leave image shown;
	 * comeOn restores the recording look.
	 */
	public void onLeaved() {
		voiceRecordView.setTextColor(colorCancel);
		voiceRecordView.setText(voiceCancel);
		voidImg.setVisibility(View.GONE);
		voidLeave.setVisibility(View.VISIBLE);
	}

	public void comeOn() {
		voiceRecordView.setTextColor(colorRecord);
		voiceRecordView.setText(voiceRecord);
		voidImg.setVisibility(View.VISIBLE);
		voidLeave.setVisibility(View.GONE);
	}
	
	private void init(){
		inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the XML root's layout params are not applied; onMeasure and
        // onLayout size it directly.
        mContainer = inflater.inflate(R.layout.record, null);
        addView(mContainer);
        
        voidImg = (ImageView) mContainer.findViewById(R.id.void_img);
		voidLeave = (ImageView) mContainer.findViewById(R.id.void_leave);
		voiceRecordView = (TextView) mContainer.findViewById(R.id.void_desc);
		mRecorder = new MediaRecorder();
        // Bound to the looper of the thread that builds the view, so showAmplitude runs on that
        // thread.
        handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						showAmplitude();
						// Dropping queued what-1 messages before re-posting keeps a single polling
						// chain alive, even if two were queued by repeated startRecord calls.
						handler.removeMessages(1);
						if (isStart) {
							handler.sendEmptyMessageDelayed(1, SPACE);
						}
						break;
				}
				super.handleMessage(msg);
			}
		};
		
		Resources res = mContext.getResources();
		voiceRecord = res.getString(R.string.voice_record);
		voiceCancel = res.getString(R.string.voice_cancel);
		colorRecord = res.getColor(R.color.black);
		colorCancel = res.getColor(R.color.holo_red_dark);
		
	}
	
	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
	
		// The inflated container always gets this view's full bounds, placed at its origin.
		final int width = r - l;
        final int height = b - t;
        mContainer.layout(0, 0, width, height);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The child is measured with this view's own specs, so it can fill whatever size the
		// parent offers.
		mContainer.measure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * path and fileName are joined by plain concatenation, so path must end with a separator; the
	 * directory is created if needed, and an old file of the same name is deleted first.
	 */
	public void startRecord(String path, String fileName){
		if (mRecorder == null) mRecorder = new MediaRecorder();
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		File mRecAudioFile = new File(path + fileName);
		if (mRecAudioFile.exists()) mRecAudioFile.delete();	
		try {
			mRecAudioFile.createNewFile();
		} catch (Exception e1) {
		}
		// MediaRecorder needs this order: source before output format, output format before file
		// and encoder, and all of them before prepare and start.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(mRecAudioFile.getAbsolutePath());
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setMaxDuration(MAX_LENGTH);
		try {
			mRecorder.prepare();
		} catch (Exception e) {
			Log.e("RecordView", "prepare() failed");
			// A failed prepare leaves mRecorder null and isStart false, so no polling starts; the
			// next startRecord builds a new recorder, and endRecord returns early.
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecorder.start(); 
		startTime = System.currentTimeMillis();
		isStart = true;
		handler.sendEmptyMessageDelayed(1, SPACE);
		mRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				// Only the max-duration event is handled; the listener is told to stop and a short
				// toast is shown, which needs mContext to be an Activity for the cast.
				if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
					if(recordListener!=null)recordListener.onStop();
					ActivityUtil.show((Activity)mContext,mContext.getString(R.string.voice_stop_msg), Toast.LENGTH_SHORT);
				}
			}
		});
	}
	
	public void endRecord(){
		isStart = false;
		// A recording whose prepare failed never started: nothing to stop, and no time recorded.
		if (mRecorder == null) {
			voiceTime = 0;
			return;
		}
		mRecorder.stop();
	    // Elapsed wall-clock milliseconds from start to stop, later read through getVoiceTime.
	    voiceTime = System.currentTimeMillis() - startTime;
	    mRecorder.release();
	    mRecorder = null;
	}

	public long getVoiceTime() {
		return voiceTime;
	}
	
	public void showAmplitude() {
		try {

			if (isStart) {
				// Worked level: a peak of 6000 since the previous read gives 6000 / 600 = 10, then
				// 20 * log10(10) = 20, and 20 / 4 = 5 picks voice_power_5. A peak under 1200
				// leaves sound at 0 or 1, which maps to voice_power_0.
				int sound = mRecorder.getMaxAmplitude() / BASE;
				if (sound > 1) {
					sound = (int) (20 * Math.log10(sound));
				}
				int resid = 0;
				switch (sound / 4) {
				case 0:
					resid = R.drawable.voice_power_0;
					break;
				case 1:
					resid = R.drawable.voice_power_1;
					break;
				case 2:
					resid = R.drawable.voice_power_2;
					break;
				case 3:
					resid = R.drawable.voice_power_3;
					break;
				case 4:
					resid = R.drawable.voice_power_4;
					break;
				case 5:
					resid = R.drawable.voice_power_5;
					break;
				case 6:
					resid = R.drawable.voice_power_6;
					break;
				case 7:
					resid = R.drawable.voice_power_7;
					break;
				case 8:
					resid = R.drawable.voice_power_8;
					break;
				default:
					resid = R.drawable.voice_power_9;
					break;
				}
				voidImg.setImageResource(resid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public RecordListener getRecordListener() {
		return recordListener;
	}

	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	public interface RecordListener{
		public void onStop();
	}
	
}
