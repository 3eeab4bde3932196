package com.taobao.fleamarket.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.taobao.fleamarket.bean.SettingDO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The user's settings, written as the main screen writes them, are read back by the next start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsStoreTest {

    @Test
    public void settingsWrittenAreReadBackByTheirKey() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingDO settings = new SettingDO();
        settings.setOpenCount(3);
        FishDaoManager.getInstance().update(app, settings);
        settings.setOpenCount(4);
        FishDaoManager.getInstance().update(app, settings);

        SettingDO back = FishDaoManager.getInstance().load(app, SettingDO.class, "setting");
        assertNotNull(back);
        assertEquals(4, back.getOpenCount());
    }
}
