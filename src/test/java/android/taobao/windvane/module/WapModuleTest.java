package android.taobao.windvane.module;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.taobao.windvane.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A module page's address is asked for its rule, and the answer reaches the one who asked. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WapModuleTest {

    /** Records the module pages it is told about. */
    static final class Asker implements WapModuleListener {
        final List<String> told = new ArrayList<String>();

        @Override
        public void callback(String moduleName, String realUrl, byte[] postData, int callbackType, String callbackMsg) {
            told.add(realUrl);
        }
    }

    @Test
    public void twoModulesAskedAtOnceEachAnswerTheirOwnAsker() throws InterruptedException {
        // Offline, so each module's rule fails at once and its page is told to load as it is.
        GlobalConfig.baseUrl = "http://127.0.0.1:8900/";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WapModule module = new WapModule(app);
        Asker first = new Asker();
        Asker second = new Asker();
        module.getRealUrl("waplugin://first", first);
        module.getRealUrl("waplugin://second", second);

        long deadline = System.currentTimeMillis() + 10000;
        while (first.told.size() + second.told.size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[waplugin://first]", first.told.toString());
        assertEquals("[waplugin://second]", second.told.toString());
    }
}
