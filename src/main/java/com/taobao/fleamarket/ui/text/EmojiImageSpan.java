package com.taobao.fleamarket.ui.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An emoji picture in text, centred on the line when the alignment is neither ALIGN_BOTTOM nor
 * ALIGN_BASELINE, over a background of the given colour (none when fully transparent).
 */
public class EmojiImageSpan extends ImageSpan {
    private final int mBackgroundColor;

    public EmojiImageSpan(Drawable drawable, int verticalAlignment, int backgroundColor) {
        super(drawable, verticalAlignment);
        mBackgroundColor = backgroundColor;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (getVerticalAlignment() == ALIGN_BOTTOM || getVerticalAlignment() == ALIGN_BASELINE) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            return;
        }
        Drawable drawable = getDrawable();
        int height = drawable.getBounds().height();
        float transY = top + (bottom - top - height) / 2f;
        if ((mBackgroundColor >>> 24) != 0) {
            int color = paint.getColor();
            paint.setColor(mBackgroundColor);
            canvas.drawRect(x, transY, x + drawable.getBounds().width(), transY + height, paint);
            paint.setColor(color);
        }
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
