/*
 * Tests the hot patch check that MainActivity runs at start. setUp starts the gateway and uses the
 * app's own Application. serviceAtStart clears the check's static state as a new process would
 * have it, launches the main screen and returns any UpdateService intent it started. releasePatch
 * uploads and releases a patch through the gateway; the tests then run the service and check for
 * the loader broadcast and the single kept file.
 */
package com.taobao.fleamarket.function.hotpatch;

import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.function.hotpatch.arpc.HotPatchCheck;
import com.taobao.fleamarket.function.hotpatch.arpc.UpdateHotPatch;
import com.taobao.fleamarket.service.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;

/** The main screen's check at start downloads a released patch once and hands it to the loader; nothing when nothing is newer. */
@RunWith(RobolectricTestRunner.class)
public class HotPatchTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        JobTestHelper.useThisApplication();
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void aReleasedPatchIsDownloadedOnceAndHandedToTheLoader() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With nothing released yet, no download is asked for.
        assertNull("nothing released: no download", serviceAtStart());

        byte[] patch = releasePatch();

        Intent download = serviceAtStart();
        assertNotNull("the released patch is downloaded", download);
        // The download checks free space, so stats are registered for the files dir first.
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000); // the host's free space, which the download checks
        // Runs the service on the started intent with flags 0 and start id 1.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        // Polls until a broadcast with the loader's action has been sent.
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.taobao.xposed.hotpatch.RECEIVER".equals(sent.getAction()))); // to the loader
        File[] kept = new File(UpdateHotPatch.getBundlePath(app)).listFiles(File::isFile);
        assertEquals("one patch file kept", 1, kept.length);
        assertArrayEquals("the released patch, checked", patch, Files.readAllBytes(kept[0].toPath()));

        // A fresh start with the same release asks for no second download.
        assertNull("the app has it: no second download", serviceAtStart());
    }

    /** Uploads a patch file and releases it with its MD5, as the patch server does; gives the file's bytes. */
    private byte[] releasePatch() throws Exception {
        String file = job.upload("patch");
        byte[] patch;
        try (InputStream in = new URL(file).openStream()) {
            patch = in.readAllBytes();
        }
        // The MD5 is written as 32 lowercase hex digits; the %032x padding restores leading zeros
        // that BigInteger drops, for a digest starting with 0x00.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(patch)));
        // Released as version "2" with the file's URL and MD5.
        job.call("mtop.taobao.wireless.wop.release.patch/1.0",
                "{\"version\":\"2\",\"downUrl\":\"" + file + "\",\"packMd5\":\"" + md5 + "\",\"packType\":\"1\"}", null);
        return patch;
    }

    /** The update service that the main screen asked for at a start of the app (a new process: no check made yet), or null. */
    private Intent serviceAtStart() throws Exception {
        // Nulls the static lastUploadTime through reflection, since the check does not run again
        // while it is set.
        Field checked = HotPatchCheck.class.getDeclaredField("lastUploadTime");
        checked.setAccessible(true);
        checked.set(null, null);
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        // Up to 80 brief idles give the check's answer time to arrive.
        for (int i = 0; i < 80; i++) {
            JobTestHelper.idleBriefly(); // the check's answer: 2 seconds at most
            // Drains every started service, skipping any that are not UpdateService.
            for (Intent started; (started = shadowOf(main).getNextStartedService()) != null; ) {
                if (UpdateService.class.getName().equals(started.getComponent().getClassName())) {
                    return started;
                }
            }
        }
        return null;
    }

    @Test
    public void aPatchDownloadedWithTheCardMountedIsKeptInTheAppsOwnFiles() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks external storage as mounted, so a card directory is available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a device with its card in
        File card = Environment.getExternalStorageDirectory();
        byte[] patch = releasePatch();

        Intent download = serviceAtStart();
        ShadowStatFs.registerStats(app.getFilesDir(), 1000, 1000, 1000);
        // Stats are registered for the card as well, so a free space check on it has numbers to
        // read.
        ShadowStatFs.registerStats(card, 1000, 1000, 1000);
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> "com.taobao.xposed.hotpatch.RECEIVER".equals(sent.getAction())));
        assertFalse("nothing on the card, where other apps write", new File(card, ".com.taobao.fleamarket").exists());
        // The kept patch sits under the hidden directory in the app's files dir.
        File[] kept = new File(app.getFilesDir(), ".com.taobao.fleamarket").listFiles(File::isFile);
        assertArrayEquals("the released patch, in the app's own files", patch, Files.readAllBytes(kept[0].toPath()));
    }
}
