package com.taobao.fleamarket.clipboardshare.copy;

import android.content.ClipboardManager;
import android.content.Context;

import com.taobao.fleamarket.util.ApplicationUtil;

/**
 * The clipboard that share passwords are read from, and the patterns that find a password in
 * copied text (several, joined by ";;;;;", tried in order).
 */
public class ClipUrlWatcherControl {
    /** A password is a run of letters and digits between two currency signs, e.g. ￥Ab12Cd34Ef5￥. */
    private static final String PASSWORD_REGEX = "[￥€$¥][a-zA-Z0-9]{6,16}[￥€$¥]";

    private static ClipUrlWatcherControl sInstance;

    public static synchronized ClipUrlWatcherControl instance() {
        if (sInstance == null) {
            sInstance = new ClipUrlWatcherControl();
        }
        return sInstance;
    }

    public String getPasswordRegx() {
        return PASSWORD_REGEX;
    }

    public ClipboardManager getClipboard() {
        return (ClipboardManager) ApplicationUtil.getTaoBaoApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
