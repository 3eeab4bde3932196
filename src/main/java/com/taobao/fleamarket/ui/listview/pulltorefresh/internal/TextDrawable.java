/*
 * Draws the wrapped bitmap and then writes the number from setNum over it as black stroked text.
 * Text size, text position and the reported minimum size are all given in dips and multiplied by
 * the per-dip factor passed to the constructor.
 */
package com.taobao.fleamarket.ui.listview.pulltorefresh.internal;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextPaint;

public class TextDrawable extends BitmapDrawable {
    private int mNum;
    private float textHeight;
    private float mPerDip;
    public TextDrawable(Bitmap bitmap, float perDip) {
        super(bitmap);
        mPerDip = perDip;
        // The text is 20 dips tall; with perDip 2 that gives a 40 px text size, and draw uses the
        // same 20 dips as its baseline offset.
        textHeight = 20 * mPerDip;
        textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(textHeight);
        textPaint.setStyle(Paint.Style.STROKE);
    }

    private TextPaint textPaint;

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas); // draw the num here ...
        // Numbers below 10 start 9 dips from the left edge and larger ones start 6 dips in, so
        // wider text begins further left; num 7 at perDip 2 is drawn at left + 18 px.
        if (mNum < 10) {
            canvas.drawText("" + mNum, getBounds().left + 9 * mPerDip, getBounds().top + 20 * mPerDip, textPaint);
        } else {
            canvas.drawText("" + mNum, getBounds().left + 6 * mPerDip, getBounds().top + 20 * mPerDip, textPaint);
        }
    }

    @Override
    public int getMinimumWidth() {
        // The cast truncates, so perDip 1.5 gives 48 and perDip 1.33 gives 42.
        return (int) (32 * mPerDip);
    }

    @Override
    public int getMinimumHeight() {
        return (int) (32 * mPerDip);
    }

    /**
     * Only stores the value; it shows on the next draw call.
     */
    public void setNum(int num) {
        mNum = num;
    }
}
