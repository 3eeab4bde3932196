/*
 * A centred, dark grey on white text view whose only content is the app's page-load-error string;
 * it has no retry action or state of its own.
 */
package android.taobao.windvane.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.taobao.fleamarket.R;

/** Shown instead of a page that failed to load. */
public class WebErrorView extends TextView {

    public WebErrorView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setTextColor(Color.DKGRAY);
        setText(R.string.web_page_load_error);
    }
}
