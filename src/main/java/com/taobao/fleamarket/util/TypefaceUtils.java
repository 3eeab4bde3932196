package com.taobao.fleamarket.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives a text view the font its customFont attribute names: a font file of the app's assets,
 * "fonts/<code>.ttf" (or the code itself when it names a file). A font that cannot be had leaves
 * the view's own font; each font is loaded once.
 */
public class TypefaceUtils {

    private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

    public static void setTypeface(Context context, TextView view, String fontCode) {
        if (context == null || view == null || StringUtil.isBlank(fontCode)) {
            return;
        }
        Typeface typeface = getTypeface(context, fontCode);
        if (typeface != null) {
            view.setTypeface(typeface);
        }
    }

    static synchronized Typeface getTypeface(Context context, String fontCode) {
        if (CACHE.containsKey(fontCode)) {
            return CACHE.get(fontCode);
        }
        String path = fontCode.endsWith(".ttf") || fontCode.endsWith(".otf") ? fontCode : "fonts/" + fontCode + ".ttf";
        Typeface typeface = null;
        try {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
        } catch (Throwable e) {
            // no such font in the assets: the view keeps its own
        }
        CACHE.put(fontCode, typeface);
        return typeface;
    }
}
