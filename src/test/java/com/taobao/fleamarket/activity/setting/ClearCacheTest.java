/*
 * Robolectric test that puts files in the app's cache folder, in a folder nested inside it, and in
 * its files folder. It then runs ClearCache.clearApplicationData and checks that only the cache
 * side was emptied.
 */
package com.taobao.fleamarket.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The settings' clear-cache empties the cache folders, nested folders too, and leaves the rest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClearCacheTest {

    /**
     * Creates the folder path if needed and writes a single byte, so each file is non-empty.
     * Returns the file for later checks.
     */
    private static File write(File dir, String name) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(1);
        out.close();
        return file;
    }

    @Test
    public void clearingEmptiesTheCacheFoldersOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        write(app.getCacheDir(), "a.jpg");
        write(new File(app.getCacheDir(), "images/thumbs"), "b.jpg");
        File kept = write(app.getFilesDir(), "settings");

        ClearCache.clearApplicationData(app);

        // The cache folder itself must remain, with nothing left inside it, the nested images
        // folder included.
        assertTrue(app.getCacheDir().isDirectory());
        assertEquals(0, app.getCacheDir().listFiles().length);
        assertFalse(new File(app.getCacheDir(), "images").exists());
        assertTrue(kept.exists());
    }
}
