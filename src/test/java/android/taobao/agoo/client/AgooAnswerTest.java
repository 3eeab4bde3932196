/*
 * A Robolectric test that hands a MESSAGE-action intent to AgooBroadcastReceiver. It then checks,
 * through the shadow application's queue of started services, that a service named after the
 * package plus ".AgooIntentService" was started with the same action and ret_code extra.
 */
package android.taobao.agoo.client;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A push answer that AgooService broadcasts reaches the app's push callbacks service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgooAnswerTest {

    @Test
    public void answerIsHandedToTheAppsAgooIntentService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent answer = new Intent("android.taobao.agoo.intent.MESSAGE");
        answer.putExtra("ret_code", "SUCCESS");
        new AgooBroadcastReceiver().onReceive(app, answer);

        // getNextStartedService returns null when nothing was started, so a missing start fails at
        // the next line with a NullPointerException.
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        assertEquals(app.getPackageName() + ".AgooIntentService", started.getComponent().getClassName());
        assertEquals("android.taobao.agoo.intent.MESSAGE", started.getAction());
        assertEquals("SUCCESS", started.getStringExtra("ret_code"));
    }
}
