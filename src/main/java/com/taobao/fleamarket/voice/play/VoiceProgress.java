/*
 * Draws a pie-style progress indicator. onDraw fills the view's whole oval with the background
 * color, then overlays a wedge that starts at the top and sweeps clockwise by currProgress times
 * 360 degrees. setCurrProgress stores the fraction and requests a redraw, so values from 0 to 1
 * cover empty to full.
 */
package com.taobao.fleamarket.voice.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.taobao.fleamarket.R;

public class VoiceProgress extends View {
	private Context mContext;
	private boolean isInit = false;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float currProgress = 0;
	private RectF rectF = new RectF();

	public VoiceProgress(Context context) {
		super(context);
		init(context);
	}

	public VoiceProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public VoiceProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.mContext = context;
		mPaint.setAntiAlias(true);
		isInit = true;

	}

	public void setCurrProgress(float progress) {
		this.currProgress = progress;
		if (isInit)
			invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		try {
			rectF.set(0, 0, getWidth(), getHeight());
			mPaint.setColor(mContext.getResources().getColor(R.color.comui_voice_progress_background_color));
			canvas.drawArc(rectF, 270, 360, true, mPaint);
			mPaint.setColor(mContext.getResources().getColor(R.color.comui_voice_progress_color));
			// Start angle 270 is twelve o'clock; for example, 0.25 sweeps 90 degrees, a wedge to
			// three o'clock. Any drawing error is swallowed.
			canvas.drawArc(rectF, 270, currProgress * 360, true, mPaint);
		} catch (Throwable e) {
		}
	}
}
