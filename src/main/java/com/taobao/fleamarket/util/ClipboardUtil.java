package com.taobao.fleamarket.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the user has copied: its text, and the first web address in it.
 */
public class ClipboardUtil {

    private static final Pattern URL = Pattern.compile("https?://[^\\s]+");

    /** The copied text, or null. */
    public static CharSequence getText() {
        return getText(AppContextHolder.getContext());
    }

    private static CharSequence getText(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = cm == null ? null : cm.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) {
                return null;
            }
            return clip.getItemAt(0).getText();
        } catch (Throwable e) {
            return null;
        }
    }

    /** The first web address in the copied text, or null. */
    public static String getUrl(Context context) {
        CharSequence text = getText(context);
        if (text == null) {
            return null;
        }
        Matcher m = URL.matcher(text);
        return m.find() ? m.group() : null;
    }
}
