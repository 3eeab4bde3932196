/*
 * A press-and-hold voice recorder. setRecord gives the target file, and setHandler attaches touch
 * handling to a button. A press starts a RecordView recording in a floating window and locks the
 * sliding menu. Dragging outside the button's box marks the take as left. Release, cancel or
 * RecordView's own stop ends it: a left take is deleted and cancelled, a long enough one is
 * reported through onComplete, and a short one is cancelled with a message. setRecord must be
 * called before the first press.
 */
package com.taobao.fleamarket.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.fleamarket.R;
import com.taobao.fleamarket.util.ActivityUtil;
import com.taobao.fleamarket.util.FloatViewUtil;

import java.io.File;

public class Record extends ViewGroup {

	private View recordButton;
	private boolean isLeave = false;
	private RecordView recordView;
	/**
	 * Screen-coordinate box, the size of the button, centred on the press point; set on each
	 * press.
	 */
	private float top, left, right, bottom;
	private String mSavePath, mFileName;
	private ReordListener recordListener;
	/**
	 * Set when RecordView stops by itself, so the later finger-up does not end the recording a
	 * second time.
	 */
	private boolean isEnd = false;
	private Context mContext;

	public Record(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public Record(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public Record(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}
	
	public void setRecord(String mSavePath, String mFileName){
		this.mSavePath = mSavePath;
		this.mFileName = mFileName;
	}

	/** The floating recording view w by h, at the floating layer's own place (offset 0, 0). */
	public void setHandler(View view, int w, int h) {
		setHandler(view, 0, 0, w, h);
	}

	public void setHandler(View view, final int x, final int y, final int w,
			final int h) {
		recordButton = view;
		listener(x, y, w, h);
	}

	private void listener(final int x, final int y, final int w, final int h) {
		if (recordButton != null) {
			recordButton.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int actionCode = event.getAction();
					switch (actionCode) {
					case MotionEvent.ACTION_DOWN:
						isEnd = false;
						isLeave = false;
						onDown(event, x, y, w, h);
						break;
					case MotionEvent.ACTION_MOVE:
						float ym = event.getRawY();
						float xm = event.getRawX();
						// Inside the box the view is told the finger is back; outside, only the
						// first crossing calls onLeaved.
						if (top < ym && xm > left && xm < right && bottom > ym) {
							recordView.comeOn();
							isLeave = false;
						} else {
							if (isLeave == false) {
								if (top > ym || xm < left || xm > right || bottom < ym) {
									recordView.onLeaved();
									isLeave = true;
								}
							}
						}
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						if (!isEnd) {
							onUp();
						}
						break;
					default:
						break;
					}
					// Every event is consumed, so the button keeps receiving MOVE and UP after the
					// press.
					return true;
				}

			});
		}
	}

	private void onDown(MotionEvent event, final int x, final int y, final int w, final int h) {
		// Example: a 100x60 button pressed at raw (500, 800) gives left 450, right 550, top 770,
		// bottom 830.
		top = event.getRawY() - recordButton.getHeight()/2;
		left = event.getRawX() - recordButton.getWidth()/2;
		right = event.getRawX() + recordButton.getWidth()/2;
		bottom = event.getRawY() + recordButton.getHeight()/2;
		recordView = new RecordView(mContext);
		recordView.startRecord(mSavePath, mFileName);
		enableSlidingMenu(false);
		FloatViewUtil.createView(mContext, recordView, x, y, w, h);
		if (recordListener != null) {
			recordListener.onStart();
		}
		recordView.setRecordListener(new RecordView.RecordListener() {
			
			@Override
			public void onStop() {
				isEnd = true;
				onUp();
			}
		});
	}

	/** The activity's sliding menu (R.id.sliding_menu, as TopNaviBar finds it) stays still while recording. */
	private void enableSlidingMenu(boolean enable) {
		SlidingMenu slidingMenu = (SlidingMenu) ((Activity) getContext()).findViewById(R.id.sliding_menu);
		if (slidingMenu != null) {
			slidingMenu.enableMove(enable);
		}
	}

	private void onUp() {
		enableSlidingMenu(true);
		FloatViewUtil.removeView(recordView);
		recordView.endRecord();
		
		if(isLeave){
			// The file path is mSavePath and mFileName joined with no separator, so mSavePath must
			// end with one.
			File file = new File(mSavePath + mFileName);
			if(file.exists()){
				file.delete();
			}	
		}
		if (recordListener != null) {
			if (!isLeave) {
				// Integer division means a time under 1000 counts as too short, for example
				// 999/1000 = 0, while 1500 gives 1 and completes.
				if(recordView.getVoiceTime()/1000>0){
					recordListener.onComplete(mSavePath + mFileName, recordView.getVoiceTime());
				}else{
					ActivityUtil.show((Activity)mContext, mContext.getString(R.string.voice_time_too_min), 1000);
					recordListener.onCancel();
				}
				
			}else{
				recordListener.onCancel();
			}
		}
	}
	
	public void setRecordListener(ReordListener recordListener){
		this.recordListener = recordListener;
	}
	
	/**
	 * Exactly one of onComplete or onCancel follows each onStart once recording ends.
	 */
	public interface ReordListener{
		void onStart();
		void onComplete(String filePath, long time);
		void onCancel();
	}
	
}
