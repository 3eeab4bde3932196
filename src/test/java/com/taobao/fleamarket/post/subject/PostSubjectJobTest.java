package com.taobao.fleamarket.post.subject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.subject.view.SubjectActivity;
import com.taobao.login4android.Login;
import com.taobao.login4android.login.TaobaoLoginCaller;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopSetting;
import server.gateway.Gateway;

/** A topic published from a pond's topic list is listed with the pond's topics, and as no item. */
@RunWith(RobolectricTestRunner.class)
public class PostSubjectJobTest {
    private final Gateway gateway = new Gateway();
    private String base;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        base = gateway.start(0);
        System.setProperty(MtopSetting.GATEWAY_PROPERTY, base);
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(),
                LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        long now = System.currentTimeMillis() / 1000;
        new TaobaoLoginCaller().onLoginSuccess("sid-1", "ecode-1", "fish", "7", "http://pic", "auto-token",
                "sso-token", new String[0], new String[]{"cookie=1"}, null, now + 3600, now);
    }

    @After
    public void tearDown() {
        for (int i = screens.size() - 1; i >= 0; i--) {
            screens.get(i).pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        Login.logout(RuntimeEnvironment.getApplication());
        Mtop.instance(RuntimeEnvironment.getApplication()).logout();
        System.clearProperty(MtopSetting.GATEWAY_PROPERTY);
        gateway.stop();
    }

    @Test
    public void aTopicPublishedInAPondIsListedWithItsTopics() throws Exception {
        // the seeded pond's topics, as its card's link opens them
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("fleamarket://subject?subjectId=9101&fishPoolId=9001"));
        SubjectActivity topics = keep(Robolectric.buildActivity(SubjectActivity.class, link).setup()).get();
        waitFor(() -> texts(topics.getWindow().getDecorView()).contains("[求推荐车锁]"));

        topics.onBarRightClick(); // 发布话题
        Intent edit = shadowOf(topics).getNextStartedActivity();
        PostSubjectActivity editor = keep(Robolectric.buildActivity(PostSubjectActivity.class, edit).setup()).get();
        ((EditText) editor.findViewById(R.id.post_title)).setText("找人一起爬山");
        ((EditText) editor.findViewById(R.id.post_content)).setText("周日去北高峰，有人吗？");
        editor.onBarRightClick(); // 发布
        waitFor(editor::isFinishing);
        assertEquals(201, shadowOf(editor).getResultCode());

        shadowOf(topics).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        waitFor(() -> texts(topics.getWindow().getDecorView()).contains("[找人一起爬山]"));
        assertTrue(texts(topics.getWindow().getDecorView()).contains("[求推荐车锁]"));
        try (InputStream feed = new URL(base + "gw/com.taobao.idle.fish.home.data/1.0/").openStream()) {
            assertFalse("an item", new String(feed.readAllBytes(), "UTF-8").contains("找人一起爬山"));
        }
    }

    private <T extends Activity> ActivityController<T> keep(ActivityController<T> screen) {
        screens.add(screen);
        return screen;
    }

    /** The texts under the view, each in brackets, a list's rows as its adapter gives them. */
    private static String texts(View v) {
        StringBuilder b = new StringBuilder(v instanceof TextView ? "[" + ((TextView) v).getText() + "]" : "");
        if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
            for (int i = 0; i < ((ListView) v).getAdapter().getCount(); i++) {
                b.append(texts(((ListView) v).getAdapter().getView(i, null, (ListView) v)));
            }
        }
        for (int i = 0; !(v instanceof ListView) && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** Runs the main looper (its clock too) until the condition holds, for at most 5 seconds. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(condition.getAsBoolean());
    }
}
