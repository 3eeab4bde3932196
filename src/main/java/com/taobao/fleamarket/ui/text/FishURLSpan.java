package com.taobao.fleamarket.ui.text;

import android.text.style.URLSpan;

/**
 * A link in text that opens its url when tapped.
 */
public class FishURLSpan extends URLSpan {
    public FishURLSpan(String url) {
        super(url);
    }
}
