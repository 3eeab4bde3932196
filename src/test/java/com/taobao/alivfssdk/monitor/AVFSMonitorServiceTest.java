/*
 * Configures the storage monitor through two shared-preference files and creates an "img" module
 * directory holding two 8-byte files of different ages. It then starts AVFSMonitorService, waits
 * for its scan to record the module in AVFSDatabase, and delivers a clean command through
 * ACCSManager.deliver. It checks that only the older file is removed and that the recorded size
 * drops to match.
 */
package com.taobao.alivfssdk.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.taobao.accs.ACCSManager;
import com.taobao.alivfssdk.monitor.model.AVFSModule;
import com.taobao.alivfssdk.monitor.model.database.AVFSDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AVFSMonitorServiceTest {

    /**
     * Writes an 8-byte file and sets its modification time, so the test controls which file counts
     * as older.
     */
    private static File write(File dir, String name, long modified) throws Exception {
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[8]);
        out.close();
        file.setLastModified(modified);
        return file;
    }

    /** The service scans the modules at once, and a pushed clean command removes the oldest file of a module over its limit. */
    @Test
    public void scanRecordsModulesAndPushedCleanRemovesOldestFileOverLimit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The monitor reads its settings as strings, and a minScanDelay of "0" lets the scan start
        // without waiting.
        context.getSharedPreferences("avfs_config_alivfs_disk", Context.MODE_PRIVATE).edit()
            .putString("minScanDelay", "0").putString("minCleanDelay", "3600000").commit();
        // The "img" module's limitSize of 10 is below the 16 bytes of the two files, so the module
        // is over its limit.
        context.getSharedPreferences("avfs_config_alivfs_clean", Context.MODE_PRIVATE).edit()
            .putString("img", "{\"monitor\":{\"limitSize\":10},\"clean\":{\"strategy\":\"lru\",\"expireDate\":0,\"dismission\":2}}")
            .commit();
        File module = new File(new File(context.getFilesDir(), "alivfs"), "img");
        assertTrue(module.mkdirs());
        long now = System.currentTimeMillis();
        // "a" is 200 s old and "b" is 100 s old, so "a" is the oldest file.
        File older = write(module, "a", now - 200000);
        File newer = write(module, "b", now - 100000);

        Robolectric.setupService(AVFSMonitorService.class);

        AVFSModule recorded = null;
        // The scan runs off the test thread, so the database is polled every 50 ms, up to 100
        // times (about 5 s), until the module shows up.
        for (int i = 0; i < 100 && recorded == null; i++) {
            Thread.sleep(50);
            recorded = AVFSDatabase.getInstance().getAVFSModuleDao().getByPrimaryKey("img");
        }
        assertNotNull(recorded);
        // Two files of 8 bytes each give 16.
        assertEquals(16, recorded.getTotalSize());

        assertTrue(ACCSManager.deliver("alivfs", "1", "{\"module\":\"img\"}".getBytes("utf-8")));

        // Checked straight after deliver with no waiting, so the clean finishes before deliver
        // returns.
        assertFalse(older.exists());
        assertTrue(newer.exists());
        // 16 minus the 8 bytes of the removed file leaves 8.
        assertEquals(8, AVFSDatabase.getInstance().getAVFSModuleDao().getByPrimaryKey("img").getTotalSize());
    }
}
