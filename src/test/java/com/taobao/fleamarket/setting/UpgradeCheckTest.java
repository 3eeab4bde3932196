package com.taobao.fleamarket.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.taobao.fleamarket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/**
 * 设置 → 关于 shows the app's version; 检查更新 says it is up to date until the server is given a
 * newer package (one of the running version is not newer), then offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {

    private final Gateway gateway = new Gateway();
    private final List<ActivityController<?>> screens = new ArrayList<>();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = gateway.start(0);
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, base);
    }

    @After
    public void tearDown() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void checkSaysUpToDateThenOffersANewerPackage() throws Exception {
        SettingsActivity settings = keep(Robolectric.buildActivity(SettingsActivity.class).setup()).get();
        settings.findViewById(R.id.aboutershoulayout).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull("关于 opens", started);
        final AboutActivity about = keep(Robolectric.buildActivity(AboutActivity.class, started).setup()).get();
        assertEquals("3.2.3", ((TextView) about.findViewById(R.id.versionText)).getText().toString());

        about.findViewById(R.id.checkupdate).performClick();
        waitFor(toast("已经是最新版本了"));
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());

        release("3.2.3", "同一版本");
        ShadowToast.reset();
        about.findViewById(R.id.checkupdate).performClick();
        waitFor(toast("已经是最新版本了"));
        assertEquals("the running version is not newer", "已经是最新版本了", ShadowToast.getTextOfLatestToast());

        release("3.10.0", "新增视频发布");
        about.findViewById(R.id.checkupdate).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a newer package is offered", offer);
        assertTrue(offer.isShowing());
        assertEquals("新增视频发布", shadowOf(offer).getMessage().toString());
    }

    /** The release call: the server keeps a package of this version. */
    private void release(String version, String note) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "gw/mtop.taobao.wireless.wop.release.package/1.0/").openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        String data = "{\"version\":\"" + version + "\",\"httpUrl\":\"" + base + "file/apk\",\"updateMsg\":\"" + note + "\"}";
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
        }
        assertEquals(200, conn.getResponseCode());
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }

    private static void waitFor(Callable<Boolean> shown) throws Exception {
        for (int i = 0; i < 200 && !shown.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
