/*
 * Connects the PopLayer popup framework to the app through a lazily created singleton subclass of
 * PopLayer. It is built around one shared FishFaceAdapter, which answers everything PopLayer asks
 * of the host. Popup configuration is read from the Orange group android_poplayer in two ways:
 * once at startup through a delayed retry loop, and again whenever Orange reports that the group
 * changed. Each of these reads makes PopLayer refresh its cached config asynchronously. When a
 * popup is shown, its web container loads the config item URL after it is reformatted with the
 * triggering event's parameter; the adapter also supplies web views, navigation and the clock.
 */
package com.taobao.fleamarket.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.taobao.windvane.webview.IWVWebView;
import android.taobao.windvane.webview.WVWebView;
import android.view.View;

import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.norm.IConfigItem;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.view.PenetrateWebViewContainer;
import com.taobao.android.remoteobject.sync.Sync;
import com.taobao.fleamarket.activity.jump.JumpUtil;
import com.taobao.fleamarket.webview.WebHybridLauncher;
import com.taobao.orange.OrangeConfigListenerV1;
import com.taobao.orange.OrangeConfigLocal;

public class PoplayerInitConfig extends PopLayer{

    /**
     * Static so that it exists before the private constructor hands it to the PopLayer super
     * constructor; this one adapter serves the single instance.
     */
    private static final FishFaceAdapter faceAdapter = new FishFaceAdapter();
    private static PoplayerInitConfig instance = null;
    /**
     * Creates the instance on the first call under a class lock, so concurrent first callers get
     * the same object, and every later call returns it too.
     */
    public static PoplayerInitConfig getInstance (){
        synchronized (PoplayerInitConfig.class) {
            if(instance == null) {
                instance = new PoplayerInitConfig();
            }
        }
        return instance;
    }

    private PoplayerInitConfig() {
        super(faceAdapter);
    }

    @Override
    protected void onPopped(Activity activity, IConfigItem configItem, PenetrateWebViewContainer wvContainer, Event event) {
        // The base handling runs first, then the container is pointed at the URL built from the
        // config item URL and the event parameter; without loadUrl the popup container would show
        // no content.
        super.onPopped(activity,configItem,wvContainer,event);
        //对url进行替换
        String url = reformatUrl(configItem.getUrl(),event.param);
        wvContainer.loadUrl(url);
    }

    @Override
    public void setup(Application application) {
        super.setup(application);
    }

    /**
     * Orange keys: one group holds the config set and the blacklist, and also each config item
     * under its uuid.
     */
    public static class Config {
        public static final String GROUP_NAME = "android_poplayer";
        public static final String KEY_CONFIG = "poplayer_config";
        public static final String KEY_BLACK_LIST = "black_list";
        public static final String HOMEPAGE_SCROLL = "homepage_scroll_notice";
    }

    private static class FishFaceAdapter implements IFaceAdapter {
        /**
         * Bound to the main looper, so the retry runnable below runs on the UI thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        @Override
        public void initializeConfigContainer(final Context context, final PopLayer popLayer) {
            mHandler.postDelayed(new Runnable() {
                // Sentinel default: getting it back means Orange has no value yet for the config
                // key.
                private static final String DEFAULT_VALUE = "orange_fucking_silly_bug";
                private int mRetryCount = 0;
                @Override
                public void run() {
                    //最多尝试四次，读取数据不成功 ，放弃
                    try {
                        // The counter is compared before it is incremented, so runs with counts 0
                        // to 3 read the config and the fifth run returns. That allows at most four
                        // reads, one second apart, after the initial one-second delay.
                        if (mRetryCount++ > 3) {
                            return;
                        }
                        final String config = OrangeConfigLocal.getInstance().getConfig(Config.GROUP_NAME, Config.KEY_CONFIG, DEFAULT_VALUE);
                        // If nothing is loaded yet, the same runnable is re-posted and keeps its
                        // counter; once a real value appears, PopLayer reloads its cache and the
                        // loop stops.
                        if (DEFAULT_VALUE.equals(config)) {
                            //没有读取到。
                            mHandler.postDelayed(this, 1000);
                        } else {
                            //尝试更新缓存吧
                            popLayer.updateCacheConfigAsync();
                        }
                    } catch (Throwable e) {
                        //啥也不干。
                    }
                }
            }, 1000);

        }

        @Override
        public void addConfigObserver(Context context, final PopLayer popLayer) {
            // Any update to the group, whether from cache or not, triggers a cache refresh, and
            // the startup retry covers the time before the first update.
            OrangeConfigLocal.getInstance().registerListener(new String[]{Config.GROUP_NAME},new OrangeConfigListenerV1() {
                @Override
                public void onConfigUpdate(String groupName, boolean fromCache) {
                    popLayer.updateCacheConfigAsync();
                }
            });
        }

        @Override
        public String getConfigSet(Context context, PopLayer popLayer) {
            // Returns an empty string when the key is absent, unlike the sentinel that the startup
            // retry uses.
            return OrangeConfigLocal.getInstance().getConfig(Config.GROUP_NAME, Config.KEY_CONFIG, "");
        }

        @Override
        public String getConfigItemByUuid(Context context, PopLayer popLayer, String uuid) {
            // Each config item is stored in the same group with its uuid as the key.
            return OrangeConfigLocal.getInstance().getConfig(Config.GROUP_NAME, uuid, "");
        }

        @Override
        public String getConfigBuildBlackList(Context context, PopLayer popLayer) {
            return OrangeConfigLocal.getInstance().getConfig(Config.GROUP_NAME, Config.KEY_BLACK_LIST, "");
        }

        @Override
        public void registerNavPreprocessor(Context context, PopLayer popLayer) {
        }

        @Override
        public void navToUrl(Context context, PopLayer popLayer, String targetUrl) {
            try {
                // Anything starting with http, including https, opens in the hybrid web launcher;
                // other values go out as a VIEW intent through JumpUtil. Any exception is printed
                // and swallowed, so a failed navigation does not reach PopLayer.
                if (targetUrl != null && targetUrl.startsWith("http")) {
                    WebHybridLauncher.start(context, targetUrl);
                } else {
                    Intent targetIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                    JumpUtil.jump(context, targetIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public IWVWebView buildWebView(Activity activity, PopLayer popLayer, IConfigItem configItem) {
            // A config URL containing the marker poplayer_force_use_uc gets a WVUCWebView; any
            // other URL gets a plain WVWebView.
            if (configItem.getUrl().contains("poplayer_force_use_uc")) {
                return new WVUCWebView(activity);
            } else {
                return new WVWebView(activity);
            }
        }

        @Override
        public View buildAugmentedView(Context context, PopLayer popLayer, String imageUrl) {
            // Returns null, so no augmented view is supplied for an image URL.
            return null;
        }

        /**
         * PopLayer's time checks use Sync's date rather than the device clock.
         */
        @Override
        public long getCurrentTimeStamp(Context context, PopLayer popLayer) {
            //使用服务端的时间戳
            return Sync.getInstance().getDate();
        }
    }

}
