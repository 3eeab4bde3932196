/*
 * Hosts the help and feedback web page in a WVWebView and prepares a FeedbackAgent with the
 * signed-in user's contact details. onCreate fills the agent's user info, syncs it and pushes it
 * on a background thread. It then chooses the page address from the helpH5Url switch or the
 * built-in default, configures the web view and loads the page. The title bar's right button opens
 * either the address in the shared feedbackUrl switch or the agent's own feedback screen, so agent
 * must exist before that button is used.
 */
package com.taobao.fleamarket.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.taobao.windvane.util.TaoLog;
import android.taobao.windvane.webview.WVWebChromeClient;
import android.taobao.windvane.webview.WVWebView;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taobao.android.gemini.Variable;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.base.BaseActivity;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.activity.login.UserLoginInfo;
import com.taobao.fleamarket.ui.bar.FishTitleBar;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.StringUtil;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class FeedbackWebViewActivity extends BaseActivity {
    private static final String feedbackWebURL = "http://h5.m.taobao.com/2shou/help.html";
    private static Variable<String> helpH5Url = Variable.defineSwitch("helpH5Url", "");
    /**
     * Same feedbackUrl switch as FeedbackDialogActivity, checked when the right bar button is
     * tapped.
     */
    private static Variable<String> helpBarJumpUrl = Variable.defineSwitch("feedbackUrl", "");

    private FeedbackAgent agent;
    private String webViewUrl;

    private WVWebView mWebView = null;
    private WVWebChromeClient mChromeClient = null;
    /**
     * Sends alipays: links to the system as VIEW intents, logging when no app can handle them, and
     * loads every other URL in the same view. Returning true in every case means the WebView never
     * handles navigation itself.
     */
    private WebViewClient client = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url != null && url.startsWith("alipays:")) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    TaoLog.e("WebViewClient", "shouldOverrideUrlLoading: ActivityNotFoundException, url=" + url);
                }
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    };
    /**
     * The successUrl extra is added only when non-null; passing null starts the page with no
     * extras.
     */
    public static void startActivity(Context context, String successUrl){
        Intent intent = new Intent(context, FeedbackWebViewActivity.class);
        if(successUrl != null){
            Bundle bundle = new Bundle();
            bundle.putString("successUrl", successUrl);
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.setting_feedback_webview);

        mWebView = (WVWebView) findViewById(R.id.webview);
        agent = new FeedbackAgent(this);
        UserInfo userInfo = new UserInfo();
        // getContact may return null, so a fresh map is used in that case before the user fields
        // are added.
        Map<String, String> map = userInfo.getContact();
        if(map==null){
            map = new HashMap<String, String>();
        }
        // Any exception while reading login or division data is swallowed. Entries put before the
        // failure remain, and the contact map is still set on the agent.
        try {
            map.put("UserNick", UserLoginInfo.getInstance().getNick());
            map.put("UserId", UserLoginInfo.getInstance().getUserId());
            if (ApplicationUtil.getFishApplicationInfo().getDivision()!=null){
                map.put("Address", ApplicationUtil.getFishApplicationInfo().getDivision().getAddress());
            }
        }
        catch (Exception e){}
        userInfo.setContact(map);
        agent.setUserInfo(userInfo);
        // sync runs on the calling thread, while updateUserInfo runs on a new worker thread; the
        // null check guards agent inside that thread.
        agent.sync();
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (agent != null){
                    agent.updateUserInfo();
                }
            }
        }).start();

        // 设置网页地址
        if(!StringUtil.isBlank(helpH5Url.getValue())){
            // A non-blank helpH5Url switch value overrides the built-in help page address.
            webViewUrl = helpH5Url.getValue();
        }else {
            webViewUrl = feedbackWebURL;
        }
        mChromeClient = new WVWebChromeClient(this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }


        };
        mWebView.setWebChromeClient(mChromeClient);
        // 获得WebView的配置 并设置其参数
        WebSettings setting = mWebView.getSettings();
        // Password saving is off, JavaScript is enabled for the hosted page, and built-in zoom
        // controls are on.
        setting.setSavePassword(false);
        setting.setJavaScriptEnabled(true);
        setting.setBuiltInZoomControls(true);// 设置缩放
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);

        Intent intent = this.getIntent();
        // The page is loaded only when the activity has an intent.
        if (intent != null){
            mWebView.loadUrl(webViewUrl);
        }
        initActionBar();
    }

    public void initActionBar() {
        FishTitleBar bar = (FishTitleBar) findViewById(R.id.title_bar);
        bar.setBarClickInterface(this);
        bar.setRightText("意见反馈");
    }

    @Override
    public void onBarRightClick() {
        // A non-blank feedbackUrl switch value wins; otherwise the feedback agent opens its own
        // screen.
        if (!StringUtil.isBlank(helpBarJumpUrl.getValue())){
            JumpUtil.jump(FeedbackWebViewActivity.this, helpBarJumpUrl.getValue());
        }else{
            agent.startFeedbackActivity();
        }
    }

    @Override
    public void parseSchemeIntent(Intent scheme) {

    }


    /**
     * Returns def when the lookup gives null. The one-argument version reports an absent name by
     * throwing, and that exception passes through here.
     */
    private String getMetaDataValue(String name, String def) {
        String value = getMetaDataValue(name);
        return (value == null) ? def : value;
    }

    /**
     * Reads a manifest meta-data entry of this package and returns it as text via toString, so
     * numeric values come back as decimal strings. A failed package lookup or an absent name ends
     * in a RuntimeException rather than a null result.
     */
    private String getMetaDataValue(String name) {
        Object value = null;
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (null != applicationInfo) {
                if (null != applicationInfo.metaData) {
                    value = applicationInfo.metaData.get(name);
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not read the name in the manifest file.", e);
        }
        if (value == null) {
            throw new RuntimeException("The name '" + name + "' is not defined in the manifest file's meta data.");
        }
        return value.toString();
    }
}
