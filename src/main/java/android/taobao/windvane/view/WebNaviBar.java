/*
 * A horizontal bar of three equal-width buttons driving the web view passed in at construction.
 * startLoading only greys out refresh, and resetState re-reads the view's history for back and
 * forward and turns refresh on again. Clicks check the history again before navigating, so a
 * button left enabled from an old state does nothing harmful.
 */
package android.taobao.windvane.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import com.taobao.fleamarket.R;

/** The hybrid view's navigation bar: back, forward and refresh for its web view. */
public class WebNaviBar extends LinearLayout implements View.OnClickListener {

    private final WebView webView;
    private final Button back;
    private final Button forward;
    private final Button refresh;

    public WebNaviBar(Context context, WebView webView) {
        super(context);
        this.webView = webView;
        setId(View.generateViewId());
        setOrientation(HORIZONTAL);
        back = button(context, R.string.web_navi_back);
        forward = button(context, R.string.web_navi_forward);
        refresh = button(context, R.string.web_navi_refresh);
        // Run once here so the buttons start matched to the view's history; with a null view, back
        // and forward start disabled.
        resetState(webView);
    }

    private Button button(Context context, int text) {
        Button b = new Button(context);
        b.setText(text);
        b.setOnClickListener(this);
        // A width of 0 with weight 1 splits the bar evenly among the three buttons.
        addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    /** While a page loads, refresh is off. */
    public void startLoading() {
        refresh.setEnabled(false);
    }

    /** Back and forward follow the view's history; refresh is on again. */
    public void resetState(WebView view) {
        back.setEnabled(view != null && view.canGoBack());
        forward.setEnabled(view != null && view.canGoForward());
        refresh.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        // With no web view, every button is a no-op.
        if (webView == null) {
            return;
        }
        // The history is checked again because the enabled state reflects only the last
        // resetState, which may be stale by now.
        if (v == back && webView.canGoBack()) {
            webView.goBack();
        } else if (v == forward && webView.canGoForward()) {
            webView.goForward();
        } else if (v == refresh) {
            webView.reload();
        }
    }
}
