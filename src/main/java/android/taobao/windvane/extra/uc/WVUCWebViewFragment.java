/*
 * Hosts one WVUCWebView, made lazily from the attached activity or, before attaching, from the one
 * given to the constructor. Clients set before the view exists are applied when it is made;
 * clients set later go straight to it. onCreateView loads the "url" argument, activity results
 * pass to the view's plugins, and the view is destroyed with the fragment.
 */
package android.taobao.windvane.extra.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment that shows one {@link WVUCWebView} and loads the address in its arguments. */
public class WVUCWebViewFragment extends Fragment {

    private Activity mHostActivity;
    private WVUCWebView webView;
    private WVUCWebViewClient webViewClient;
    private WVUCWebChromeClient webChromeClient;

    public WVUCWebViewFragment() {
    }

    public WVUCWebViewFragment(Activity activity) {
        mHostActivity = activity;
    }

    public void setWebViewClient(WVUCWebViewClient client) {
        webViewClient = client;
        if (webView != null && client != null) {
            webView.setWebViewClient(client);
        }
    }

    public void setWebchormeClient(WVUCWebChromeClient client) {
        webChromeClient = client;
        if (webView != null && client != null) {
            webView.setWebChromeClient(client);
        }
    }

    /** The web view, made on first use. */
    public WVUCWebView getWebView() {
        if (webView == null) {
            // Before attaching, getActivity is null, so the constructor's activity is used. With
            // neither, null is returned and nothing is cached, so a later call tries again.
            Activity activity = getActivity() != null ? getActivity() : mHostActivity;
            if (activity == null) {
                return null;
            }
            webView = new WVUCWebView(activity);
            // These replace the default clients that WVUCWebView installs in its own constructor.
            if (webViewClient != null) {
                webView.setWebViewClient(webViewClient);
            }
            if (webChromeClient != null) {
                webView.setWebChromeClient(webChromeClient);
            }
        }
        return webView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WVUCWebView view = getWebView();
        Bundle args = getArguments();
        String url = args == null ? null : args.getString(WVWebViewFragment.URL);
        // With no view or no url argument nothing loads, and a null return leaves the fragment
        // without a view.
        if (view != null && url != null) {
            view.loadUrl(url);
        }
        return view;
    }

    /** A result that the host activity hands on goes to the web view's plugins. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            webView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        // Only a view that was ever made is destroyed.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
