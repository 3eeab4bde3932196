package com.taobao.fleamarket.util;

import android.view.View;
import android.widget.TextView;

/**
 * Text and image views of the cards: the app's font on prices and names, text fitted to its
 * width, images sized to their loaded picture. See FontUtil and ViewUtil.
 */
public class TextViewUtil {

    public static void applyStyle(TextView view) {
        FontUtil.applyTypeface(view);
    }

    public static void applyStyles(TextView... views) {
        styleTextViews(views);
    }

    public static void styleTextViews(TextView... views) {
        if (views != null) {
            for (TextView v : views) {
                FontUtil.applyTypeface(v);
            }
        }
    }

    public static void fitText(TextView view) {
        ViewUtil.fitText(view);
    }

    public static void adjust(TextView view) {
        ViewUtil.fitText(view);
    }

    public static void adjustTitle(TextView view) {
        ViewUtil.fitText(view);
    }

    public static void resizeImage(View view, int width, int height) {
        ViewUtil.fitImage(view, width, height);
    }

    public static void resizeImageView(View view, int width, int height) {
        ViewUtil.fitImage(view, width, height);
    }
}
