package com.taobao.fleamarket.ui.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A tag picture in text, centred on the text of its line: the extra line space below the text
 * (lineSpace, in pixels) is left out when centring.
 */
public class FishImageSpan extends ImageSpan {
    private int mLineSpace;

    public FishImageSpan(Drawable drawable, int verticalAlignment, int lineSpace) {
        super(drawable, verticalAlignment);
        mLineSpace = lineSpace;
    }

    public void setLineSpace(int lineSpace) {
        mLineSpace = lineSpace;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        int textBottom = bottom - mLineSpace;
        float transY = top + (textBottom - top - drawable.getBounds().height()) / 2f;
        canvas.save();
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
