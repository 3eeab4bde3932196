/*
 * Wraps a UC-kernel WindVane web view fragment. The activity constructor wires in the custom web
 * view and chrome clients, onCreate starts UC core setup and rewrites the user agent, and
 * addFragment attaches the fragment to the host's layout. The clients log navigation and let
 * WebViewUrlFilter consume URLs. They may also finish the host through WebPageFilter, report the
 * history depth to a WebHybridActivity host, and relay page events to the single WebViewListener.
 * Full-screen video is handled by storing the custom-view callback and hiding it when the back key
 * is released.
 */
package com.taobao.fleamarket.webview;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.taobao.windvane.extra.uc.WVUCWebChromeClient;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.extra.uc.WVUCWebViewClient;
import android.taobao.windvane.extra.uc.WVUCWebViewFragment;
import android.taobao.windvane.fragment.WVWebViewFragment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;

import com.taobao.fleamarket.annotation.type.PageName;
import com.taobao.fleamarket.envconfig.EnvConfig;
import com.taobao.fleamarket.function.archive.ArchiveTracker;
import com.taobao.fleamarket.util.Logger;
import com.taobao.fleamarket.webview.filter.WebPageFilter;
import com.taobao.fleamarket.webview.filter.WebViewUrlFilter;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.UCCore;
import com.uc.webview.export.extension.UCSettings;
import com.uc.webview.export.utility.SetupTask;

@PageName("WebHybrid")
public class IdleFishWebViewFragment extends WVUCWebViewFragment{
    private final static String TAG = "IdleFishWebViewFragment";
    /**
     * Set only by the one-argument constructor; addFragment refuses to run while it is null.
     */
    private FragmentActivity mActivity;
    /**
     * Non-null only while a full-screen custom view is showing; the key listener and
     * hideCustomView use it as that flag.
     */
    private WebChromeClient.CustomViewCallback mCustomViewCallback;

    @Deprecated
    public IdleFishWebViewFragment() {
        super();
    }

    /**
     * Any failure, including a null web view, is logged and swallowed, so callers get no error
     * signal.
     */
    public void setJavaScriptEnabled(boolean isEnabled) {
        try {
            getWebView().getSettings().setJavaScriptEnabled(isEnabled);
        } catch (Exception e) {
            ArchiveTracker.logError("setJavaScriptEnabled error", e);
        }
    }


    @SuppressLint("ValidFragment")
    public IdleFishWebViewFragment(FragmentActivity activity) {
        super(activity);
        mActivity = activity;

        // Field initializers, including both clients declared further down, run before this
        // constructor body, so the clients passed here are already built.
        setWebViewClient(mWVUCWebViewClient);
        setWebchormeClient(mWVUCWebChromeClient);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //初始化UC，宿主侧自行控制时机
        initUCSDK();

        //设置WebView的UserAgent
        configure(getWebView());

    }

    /**
     * Loads the UC library for the current activity, then configures UCCore before start() with
     * the application context, multi-core mode, the app key from EnvConfig and video acceleration.
     * The switch event enables UC full-screen video once the UC kernel is active; the exception
     * event only logs.
     */
    private void initUCSDK() {
        //初始化UC Webview
        WVUCWebView.initUCLIb(getActivity());

        UCCore.setPrintLog(true);
        UCCore.setup("CONTEXT", getActivity().getApplicationContext())
                .setup("MULTI_CORE_TYPE", true)
                .setup("provided_keys", new String[] { EnvConfig.INSTANCE.getUCSCKAppKey() })
                .onEvent("switch", new ValueCallback<SetupTask>() {
                    @Override
                    public void onReceiveValue(SetupTask task) {
                        Logger.info("UCCore.init", "WebView init success，the kernel's type is UC");
                        setEnableUCVideoViewFullscreen(true);
                    }
                }).onEvent("exception", new ValueCallback<SetupTask>() {
            @Override
            public void onReceiveValue(SetupTask task) {
                // When the task carries no exception, the message part is empty and a null
                // throwable goes to the logger.
                Logger.error("UCCore.init", "WebView init failed, exception: " + (task.getException()!=null?task.getException().getMessage():""), task.getException());
            }
        }).setup("VIDEO_AC",true).start();

    }



    /**
     * Factory for the normal path: uses the activity constructor, keeps the URL in loadUrl as
     * reloadUrl's fallback, and also stores it under WVWebViewFragment.URL in the fragment
     * arguments.
     */
    public static IdleFishWebViewFragment getInstance(FragmentActivity activity, String url) {

        IdleFishWebViewFragment webview = new IdleFishWebViewFragment(activity);
        webview.loadUrl = url;
        Bundle bundle = new Bundle();
        bundle.putString(WVWebViewFragment.URL, url);
        webview.setArguments(bundle);


        return webview;
    }

    /**
     * hide custom view.
     */
    private void hideCustomView() {
        // The callback is notified and then cleared, so a second call does nothing;
        // onHideCustomView and the back key can both reach here without notifying twice.
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
    }

    /**
     * Logs every request and URL load. On a WebHybridActivity host, each URL load first reports
     * the current history index plus one, which is the depth the new page will have, to drive the
     * back/close icon.
     */
    private WVUCWebViewClient mWVUCWebViewClient  = new WVUCWebViewClient(getActivity()) {


        @Override
        public WebResourceResponse shouldInterceptRequest(final WebView webview, final String url) {
            Logger.debug(TAG, "shouldInterceptRequest url=" + url);
            return super.shouldInterceptRequest(webview, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(final com.uc.webview.export.WebView view,
                                                final String url) {
            try {
                Logger.debug(TAG, "shouldOverrideUrlLoading url=" + url);
                if(getActivity() instanceof WebHybridActivity){
                    // Example: on the first page the index is 0, so updateBackIcon(1) switches to
                    // the close icon. Failures here are ignored, so the URL handling below always
                    // runs.
                    int size = view.copyBackForwardList().getCurrentIndex();
                    ((WebHybridActivity)getActivity()).updateBackIcon(size+1);
                }
            }catch (Throwable e){
            }
            // A true result from the filter means the URL was handled natively, and returning true
            // stops the web view from loading it.
            if (WebViewUrlFilter.handleUrl(IdleFishWebViewFragment.this,view,url)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(com.uc.webview.export.WebView view, String url) {
            super.onPageFinished(view, url);
            Logger.debug(TAG, "onPageFinished"+url);

            try {
                // Listener errors are printed and swallowed so they cannot interrupt page
                // handling.
                if(IdleFishWebViewFragment.this!=null&&webViewListener!=null) webViewListener.onPageFinished(view, url);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onPageStarted(com.uc.webview.export.WebView view, String url,
                                  Bitmap favicon) {
            Logger.debug(TAG, "onPageStarted"+url);
            super.onPageStarted(view, url, favicon);
            // If WebPageFilter matches, the host activity is finished, but the listener below is
            // still told that the page started.
            if(WebPageFilter.shouldClosePage(mActivity,view,url)){ //关闭指定页面
                mActivity.finish();
            }
            if(IdleFishWebViewFragment.this!=null&&webViewListener!=null) webViewListener.onPageStarted(view, url, favicon);
        }
        @Override
        public void onReceivedError(com.uc.webview.export.WebView view,
                int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Logger.debug(TAG, "onReceivedError errorCode="+errorCode+", description="+description);
            if(IdleFishWebViewFragment.this!=null&&webViewListener!=null) webViewListener.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    private WVUCWebChromeClient mWVUCWebChromeClient= new WVUCWebChromeClient(getActivity()){

        @Override
        public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
            mCustomViewCallback = callback;

            setOnKeyListener(view);
        }

        @Override
        public void onHideCustomView() {
            hideCustomView();
        }
        @Override
        public void onProgressChanged(com.uc.webview.export.WebView webview, int newProgress) {
            super.onProgressChanged(webview,newProgress);

        }



        @Override
        public void onReceivedTitle(com.uc.webview.export.WebView webview, String title) {


            super.onReceivedTitle(webview, title);
            try {
                // WebHybridActivity uses this relay to put the page title in its title bar.
                if(webViewListener!=null){
                    webViewListener.onReceivedTitle(webview, title);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    };


    /**
     * Replaces the user agent with EnvConfig's version, which is derived from the current default
     * string, and turns off password saving. Any failure is ignored, leaving the remaining
     * settings unchanged.
     */
    private void configure(com.uc.webview.export.WebView webview) {
        try{
            webview.getSettings().setUserAgentString(
                    EnvConfig.INSTANCE.getUserAgent(webview.getSettings().getUserAgentString()));
             webview.getSettings().setSavePassword(false);

        }catch (Exception e){
        }
    }


    private FragmentManager fragmentManager = null;
    private FragmentTransaction fragmentTransaction = null;
    /**
     * Initial URL from getInstance; stays empty when the fragment is built another way.
     */
    private String    loadUrl       = "";

    /**
     * Requires the one-argument constructor: without mActivity it throws in debug builds and
     * silently returns otherwise. commitAllowingStateLoss avoids an exception if the host state is
     * already saved, and executePendingTransactions runs the add immediately, so the fragment is
     * attached before this returns.
     */
    public void addFragment(int fragmentLayoutRId) {
        if (mActivity == null) {
            if(EnvConfig.INSTANCE.getDebug()) {
                throw new RuntimeException("Activity is null");
            }
            return;
        }
        fragmentManager = mActivity.getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(fragmentLayoutRId, this);
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * Same as addFragment(int) but uses the given manager; mActivity must still be set.
     */
    public void addFragment(int fragmentLayoutRId, @NonNull FragmentManager fragmentManager) {
        if (mActivity == null) {
            if(EnvConfig.INSTANCE.getDebug()) {
                throw new RuntimeException("Activity is null");
            }
            return;
        }
        this.fragmentManager = fragmentManager;
        this.fragmentTransaction = this.fragmentManager.beginTransaction();
        this.fragmentTransaction.add(fragmentLayoutRId, this);
        this.fragmentTransaction.commitAllowingStateLoss();
        this.fragmentManager.executePendingTransactions();
    }

    /**
     * 重新加载url
     */
    public void reloadUrl() {
        // Prefers the URL currently shown and falls back to loadUrl when the web view reports
        // none, for example before any page has loaded. Does nothing without a web view.
        if(getWebView()!=null){
            String _url= getWebView().getUrl();
            if(_url==null){
                _url=loadUrl;
            }
            getWebView().loadUrl(_url);
        }
    }

    //页面监听回调
    private WebViewListener webViewListener;

    /**
     * Only one listener is kept; a new call replaces the previous one, and null stops the relay
     * because every call site checks for null.
     */
    public void setWebViewListener(WebViewListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    /**
     * Receives the page events relayed from the two clients above, each after the base client has
     * handled it.
     */
    public interface WebViewListener {
        void   onPageStarted(com.uc.webview.export.WebView webview, String url, Bitmap icon);
        void   onPageFinished(com.uc.webview.export.WebView webview, String url);
         void   onReceivedError(com.uc.webview.export.WebView webview, int errorCode,
                   String description, String failingUrl);

        void   onReceivedTitle(com.uc.webview.export.WebView webview,String title);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getWebView();

    }


    @Override
    public void onResume() {
        // UCSettings is set through a static call, so the value is not tied to this fragment;
        // reapplying it on each resume restores it after anything else has changed it.
        super.onResume();
        // 重新设置
        setEnableUCVideoViewFullscreen(true);
    }

    private void setEnableUCVideoViewFullscreen(boolean flag){
        Logger.debug(TAG, "setEnableUCVideoViewFullscreen:"+flag);
        UCSettings.setEnableUCVideoViewFullscreen(flag);
    }



    /**
     * 视频监听
     */
    private View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes only the first back-key release while a custom view is showing; key downs,
            // repeats and other keys fall through to normal handling.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getRepeatCount() == 0 && mWVUCWebChromeClient != null
                            && mCustomViewCallback != null) {
                        hideCustomView();
                        return true;
                    }
                }
            }

            return false;
        }
    };



    /**
     * this method setup the full screen listener. the key is
     * <code>KeyEvent.KEYCODE_BACK<code> and it's state is
     * KeyEvent.ACTION_UP
     */
    private void setOnKeyListener(View v) {
        getView();

        // The view needs focus to receive key events, otherwise the listener never sees the back
        // key.
        v.setFocusableInTouchMode(true);
        v.requestFocus();

        v.setOnKeyListener(mOnKeyListener);
    }
}
