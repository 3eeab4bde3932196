/*
 * URL span whose click opens the span's URL inside HtmlActivity, started from the clicked view's
 * context, instead of the default handling. A click with no view or no context does nothing.
 */
package com.ali.user.mobile.register;

import android.content.Context;
import android.content.Intent;
import android.text.style.URLSpan;
import android.view.View;

import com.ali.user.mobile.webview.HtmlActivity;

public class TaoUrlSpan extends URLSpan {

    public TaoUrlSpan(String url) {
        super(url);
    }

    @Override
    public void onClick(View widget) {
        if (widget != null && widget.getContext() != null) {
            Context context = widget.getContext();
            Intent intentHtmlActivity = new Intent();
            intentHtmlActivity.setClass(context, HtmlActivity.class);
            intentHtmlActivity.putExtra(HtmlActivity.URL, this.getURL());
            context.startActivity(intentHtmlActivity);
        }
    }

}
