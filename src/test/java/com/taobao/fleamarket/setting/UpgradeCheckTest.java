/*
 * Drives the About screen's update check against the local gateway in three rounds: no package, a
 * package of the running version, then a newer one. setUp uploads a package and keeps its URL in
 * pkg. release registers that URL under a given version, and the final byte comparison reads the
 * package back from the same URL. Robolectric's download service does not fetch anything, so the
 * test plays it. It reads the queued request, fetches its URI, writes the bytes to the request's
 * destination, marks the request successful and broadcasts completion. It then checks the install
 * intent that follows.
 */
package com.taobao.fleamarket.setting;

import static com.taobao.fleamarket.JobTestHelper.await;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * 设置 → 关于 shows the app's version; 检查更新 says it is up to date until the server is given a
 * newer package (one of the running version is not newer), then offers it; 立即升级 downloads it from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeCheckTest {
    private final JobTestHelper job = new JobTestHelper();
    /**
     * The URL of the uploaded package; both release and the final comparison rely on it.
     */
    private String pkg;

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        pkg = job.upload("apk");
        // the app keeps the Application of the process's first start (an earlier test's here), which the downloader
        // falls back to: this test is a start of its own
        JobTestHelper.useThisApplication();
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
        // The displayed version must be "3.2.3", because the second round releases that exact
        // version to prove an equal version is not offered.
        assertEquals("3.2.3", ((TextView) about.findViewById(R.id.versionText)).getText().toString());

        about.findViewById(R.id.checkupdate).performClick();
        waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());

        release("3.2.3", "同一版本");
        // The previous toast already has the same text; without this reset the wait below would
        // pass at once and prove nothing about the second check.
        ShadowToast.reset();
        about.findViewById(R.id.checkupdate).performClick();
        waitFor(() -> "已经是最新版本了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("the running version is not newer", "已经是最新版本了", ShadowToast.getTextOfLatestToast());

        // The test expects "3.10.0" to count as newer than "3.2.3", which only holds when versions
        // are compared part by part (10 > 2); as plain text, "1" < "2" would rank it older.
        release("3.10.0", "新增视频发布");
        about.findViewById(R.id.checkupdate).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("a newer package is offered", offer);
        assertTrue(offer.isShowing());
        // The dialog's message is the updateMsg given to release, so the note shown comes from the
        // server.
        assertEquals("新增视频发布", shadowOf(offer).getMessage().toString());

        // 立即升级 downloads the package from the gateway (the device's download service played here) and installs it
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        DownloadManager downloads = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // await polls until the supplier returns a non-null value; an empty cursor fails
        // moveToFirst and yields null, so it keeps waiting.
        Cursor queued = await(() -> {
            Cursor all = downloads.query(new DownloadManager.Query());
            return all.moveToFirst() ? all : null;
        });
        // The first row is taken, since the positive button queues the only download in this test.
        long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
        DownloadManager.Request request = shadowOf(downloads).getRequest(id);
        File apk = new File(shadowOf(request).getDestination().getPath());
        // The request's URI points at the gateway, and its content is written to the destination
        // the app chose, as a device download would do.
        try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
            Files.write(apk.toPath(), in.readAllBytes());
        }
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Marking the request successful before broadcasting matters, since the completion handler
        // can then see a finished download for this id.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer must be handed the download service's URI for this id, not a path of the
        // app's own.
        assertEquals(downloads.getUriForDownloadedFile(id), install.getData());
        try (InputStream in = new URL(pkg).openStream()) {
            // The file on disk must match the uploaded bytes exactly, which shows the whole chain
            // used the released URL.
            assertArrayEquals("the released package", in.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }
    }

    /** The release call: the server keeps a package of this version. */
    private void release(String version, String note) throws Exception {
        // The JSON carries version, httpUrl and updateMsg, and updateMsg becomes the dialog's
        // message.
        String data = "{\"version\":\"" + version + "\",\"httpUrl\":\"" + pkg + "\",\"updateMsg\":\"" + note + "\"}";
        // The release call is made with no signed-in user, unlike the per-user calls in the
        // settings tests.
        job.call("mtop.taobao.wireless.wop.release.package/1.0", data, null);
    }
}
