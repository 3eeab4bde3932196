package android.taobao.windvane.jsbridge;

import static org.junit.Assert.assertTrue;

import android.taobao.windvane.webview.WVWebView;

import com.taobao.fleamarket.webview.plugin.WVH5AudioPlayerPlugin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import static org.robolectric.Shadows.shadowOf;

/** A page's call reaches the plugin registered under its name, and the answer goes back to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WVJsBridgeTest {

    private WVWebView webView;

    @Before
    public void setUp() {
        // The plugin is registered before init and before each test, so the name H5AudioPlayer
        // resolves when callMethod runs.
        WVPluginManager.registerPlugin("H5AudioPlayer", WVH5AudioPlayerPlugin.class);
        WVJsBridge.getInstance().init();
        // Every data source gets empty media info, so ShadowMediaPlayer accepts the nonexistent
        // file and play can succeed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        webView = new WVWebView(Robolectric.buildActivity(android.app.Activity.class).setup().get());
    }

    @Test
    public void aRegisteredPluginTakesThePagesCallAndAnswersIt() {
        WVJsBridge.getInstance().callMethod(webView,
                "hybrid://H5AudioPlayer:7/play?%7B%22voiceUrl%22%3A%22file%3A%2F%2F%2Fnone.amr%22%7D");
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        // The id comes back as the quoted string "7" in the onSuccess call.
        assertTrue(js, js.startsWith("window.WindVane&&window.WindVane.onSuccess(\"7\","));
        assertTrue(js, js.contains(WVResult.SUCCESS));
    }

    @Test
    public void unknownPluginsAndActionsAreReportedToThePage() {
        // An unregistered plugin name fails with NO_HANDLER under its own id, 8.
        WVJsBridge.getInstance().callMethod(webView, "hybrid://NoSuchPlugin:8/any?%7B%7D");
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("onFailure(\"8\"") && js.contains(WVResult.NO_HANDLER));

        // A registered plugin with an unknown action and no parameters also fails with NO_HANDLER,
        // under id 9.
        WVJsBridge.getInstance().callMethod(webView, "hybrid://H5AudioPlayer:9/noSuchAction");
        js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("onFailure(\"9\"") && js.contains(WVResult.NO_HANDLER));
    }
}
