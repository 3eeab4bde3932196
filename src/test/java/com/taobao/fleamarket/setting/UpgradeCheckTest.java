package com.taobao.fleamarket.setting;

import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * 设置 → 关于 shows the app's version; 检查更新 says it is up to date until the server is given a
 * newer package (one of the running version is not newer), then offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    private final JobTestHelper job = new JobTestHelper();
    private String base;

    @Before
    public void setUp() throws Exception {
        base = job.startGateway();
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void checkSaysUpToDateThenOffersANewerPackage() throws Exception {
        SettingsActivity settings = job.keep(Robolectric.buildActivity(SettingsActivity.class).setup()).get();
        settings.findViewById(R.id.aboutershoulayout).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertNotNull("关于 opens", started);
        final AboutActivity about = job.keep(Robolectric.buildActivity(AboutActivity.class, started).setup()).get();
        assertEquals("3.2.3", ((TextView) about.findViewById(R.id.versionText)).getText().toString());

        about.findViewById(R.id.checkupdate).performClick();
        waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());

        release("3.2.3", "同一版本");
        ShadowToast.reset();
        about.findViewById(R.id.checkupdate).performClick();
        waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the running version is not newer", "已经是最新版本了", ShadowToast.getTextOfLatestToast());

        release("3.10.0", "新增视频发布");
        about.findViewById(R.id.checkupdate).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a newer package is offered", offer);
        assertTrue(offer.isShowing());
        assertEquals("新增视频发布", shadowOf(offer).getMessage().toString());
    }

    /** The release call: the server keeps a package of this version. */
    private void release(String version, String note) throws Exception {
        String data = "{\"version\":\"" + version + "\",\"httpUrl\":\"" + base + "file/apk\",\"updateMsg\":\"" + note + "\"}";
        job.call("mtop.taobao.wireless.wop.release.package/1.0", data, null);
    }
}
