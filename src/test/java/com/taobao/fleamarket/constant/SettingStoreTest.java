/*
 * Checks that settings saved through FishApplicationInfo are read back from the database, with the
 * last save winning.
 */
package com.taobao.fleamarket.constant;

import static org.junit.Assert.assertEquals;

import com.taobao.fleamarket.bean.SettingDO;
import com.taobao.fleamarket.manager.FishDaoManager;
import com.taobao.fleamarket.util.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user's settings are kept in the app's database: what is saved is what the next load reads. */
@RunWith(RobolectricTestRunner.class)
public class SettingStoreTest {

    @Test
    public void savedSettingsAreReadBack() throws Exception {
        FishApplicationInfo info = ApplicationUtil.getFishApplicationInfo();
        SettingDO setting = info.getSettingDO();
        setting.setOpenCount(3);
        setting.setCompressupload(false);
        // The settings are saved twice; the load must read 4, not 3, so the second save must
        // overwrite the first.
        info.updateSettingDO();
        setting.setOpenCount(4);
        info.updateSettingDO();

        // Loads the record stored under key "setting" directly through FishDaoManager, not through
        // `info`, so the check reads what was stored.
        SettingDO loaded = FishDaoManager.getInstance().load(ApplicationUtil.getTaoBaoApplication(), SettingDO.class, "setting");
        assertEquals(4, loaded.getOpenCount());
        assertEquals(Boolean.FALSE, loaded.getCompressupload());
    }
}
