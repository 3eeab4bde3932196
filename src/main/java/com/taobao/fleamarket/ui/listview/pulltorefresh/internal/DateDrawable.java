/*
 * Bitmap drawable that paints a month label, a day number and a count followed by 天 over its own
 * bitmap. setDate fills the month, day and count, setPerDip sets the density factor, and
 * draw(canvas, left, top) paints the bitmap and then the text at offsets from left and top, each
 * scaled by that factor. Call both setters before drawing; otherwise only the bitmap or unscaled
 * text appears.
 */
package com.taobao.fleamarket.ui.listview.pulltorefresh.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;

import java.util.Calendar;
import java.util.Date;

/**
 * 操作日期,方便添加一些信息,如月份等
 *
 */
public class DateDrawable extends BitmapDrawable {
	// 月份
	private int month;
	// 天数
	private int day;
	//含天数
	private long mValue;
	/**
	 * Pixels per dip; it scales every text size and offset in draw, so while it is still 0 the
	 * text has size 0.
	 */
	private float perDip;

	private DateDrawable(){}

	public DateDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	/**
	 * draw第left,top个像素上
	 * @param canvas
	 * @param left
	 * @param top
	 */
	public void draw(Canvas canvas,int left,int top){
		draw(canvas);
		// A month of 0 means setDate got null or was never called, so only the bitmap is drawn.
		if((month ==0))return;
		/**
		 * 月模板
		 */
		TextPaint textPaint = new TextPaint();
		textPaint.setARGB(255, 255, 255, 255);
		textPaint.setTextSize(8*perDip);
		canvas.drawText(month+"月", left+10*perDip, top+13*perDip, textPaint);
		textPaint.setARGB(255, 0, 0, 0);
		textPaint.setTextSize(9*perDip);
		textPaint.setStyle(Paint.Style.STROKE);
		// A one-digit day is shifted 3 dips further right than a two-digit one, roughly centring
		// it in the same slot.
		if(day < 10){
			canvas.drawText(day+"", left+13*perDip, top+23*perDip,textPaint);
		}else{
			canvas.drawText(day+"", left+10*perDip, top+23*perDip,textPaint);
		}
		/**
		 * 天数模板
		 */
		textPaint.setARGB(255, 255, 255, 255);
		textPaint.setTextSize(9*perDip);
		textPaint.setStyle(Paint.Style.STROKE);
		canvas.drawText(mValue+"天", left+30*perDip, top+24*perDip, textPaint);
	}

	/**
	 * 设置日期
	 * @param date
	 * @param value
	 */
	public void setDate(Date date,long value){
		if(date == null){
			month = 0;
			day = 0;
			mValue = 0;
		}else{
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Calendar.MONTH is zero-based, so January gives 1 and 0 stays free to mean no date.
			month = cal.get(Calendar.MONTH)+1;
			day = cal.get(Calendar.DAY_OF_MONTH);
			mValue = value;
		}
	}

	/**
	 * 设置单位像素
	 * @param perDip
	 */
	public void setPerDip(float perDip) {
		this.perDip = perDip;
	}

}
