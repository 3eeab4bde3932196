package com.taobao.fleamarket.util;

import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sizing views to what they show: an image view to its loaded image, a text view's text to its
 * width.
 */
public class ViewUtil {

    /** The smallest size, in sp, that fitText shrinks text to. */
    public static final float MIN_TEXT_SP = 10f;

    /**
     * Gives view the height that keeps the image's aspect ratio at the view's width (the image's
     * own width before layout); nothing for an image without size.
     */
    public static void fitImage(View view, int imageWidth, int imageHeight) {
        if (view == null || imageWidth <= 0 || imageHeight <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        int width = view.getWidth() > 0 ? view.getWidth() : imageWidth;
        lp.width = width;
        lp.height = (int) (imageHeight * (width / (float) imageWidth));
        view.setLayoutParams(lp);
    }

    /** Shrinks the text size until the text fits the view's width on one line (down to MIN_TEXT_SP). */
    public static void fitText(TextView view) {
        if (view == null || view.getText() == null) {
            return;
        }
        int available = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (available <= 0) {
            return;
        }
        Paint paint = new Paint(view.getPaint());
        float size = view.getTextSize();
        float min = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SP,
                view.getResources().getDisplayMetrics());
        String text = view.getText().toString();
        paint.setTextSize(size);
        while (size > min && paint.measureText(text) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        if (size != view.getTextSize()) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, min));
        }
    }
}
