package com.taobao.fleamarket.ponds;

import static com.taobao.fleamarket.JobTestHelper.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.android.loginbusiness.LoginConfig;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.ponds.chat.PondsChatActivity;
import com.taobao.fleamarket.ponds.view.PagerIndicator;
import com.taobao.login4android.Login;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * On the ponds tab the user sees the pond near them and taps it: the pond's screen opens under its name
 * with the items published into it. The user joins it: the ponds tab's "我的" page lists it and the
 * pond's group chat opens to them.
 */
@RunWith(RobolectricTestRunner.class)
public class PondsJobTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true); // as a finger uses the screen
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(),
                LoginConfig.newBuilder().setEnv(LoginConfig.Env.RELEASE).build());
        long now = System.currentTimeMillis() / 1000;
        Login.session.onLoginSuccess("sid-1", "ecode-1", "fish", "7", "http://pic", "auto-token", "sso-token",
                new String[0], new String[]{"cookie=1"}, new String[]{".example"}, now + 3600, now);
    }

    @After
    public void tearDown() {
        job.finish();
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
    }

    @Test
    public void nearbyPondOpensWithItsItemsAndIsListedUnderMineOnceJoined() throws Exception {
        // a pond as its creation page (a web page) keeps it at the server, and an item published into it
        String pondId = job.call("com.taobao.idle.fishpool.create/1.0",
                "{\"poolName\":\"West Lake 西湖鱼塘\",\"itemNum\":\"7\",\"topicList\":[{\"id\":31,\"topicName\":\"全部\"}]}", null).getString("id");
        job.publish("{\"title\":\"Old bicycle\",\"reservePrice\":\"5000\",\"fishPoolId\":" + pondId + "}", null);
        MainActivity main = job.keep(Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        shadowOf(main).getNextStartedActivity(); // the advert screen of the first start
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(1).performClick();

        TextView name = waitShown(main, "West Lake 西湖鱼塘");
        assertNotNull("the nearby pond is listed", name);
        ((View) name.getParent()).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertNotNull("a pond screen is started", opened);
        Activity pond = job.keep(Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup()).get();
        TextView title = (TextView) pond.findViewById(R.id.title_bar).findViewById(R.id.center_text);
        for (int i = 0; i < 200 && title.getText().length() == 0; i++) {
            Thread.sleep(25);
            idle();
        }
        assertEquals("West Lake 西湖鱼塘", title.getText().toString());
        assertNotNull("the pond's item is listed", waitShown(pond, "Old bicycle"));

        pond.findViewById(R.id.btn_chats).performClick(); // not yet a member: asked to join first
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((PagerIndicator) main.findViewById(R.id.pager_indicator)).findViewById(R.id.title2).performClick();
        assertNotNull("my ponds list the joined pond", waitShown(main, "West Lake 西湖鱼塘"));
        Intent chat = null; // a member once the join's answer is back: the pond's group chat opens
        for (int i = 0; i < 200 && chat == null; i++) {
            Thread.sleep(25);
            idle();
            pond.findViewById(R.id.btn_chats).performClick();
            chat = shadowOf(pond).getNextStartedActivity();
        }
        assertNotNull("a member's tap opens a screen", chat);
        assertEquals(PondsChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    /** The shown text on the activity's screen, looking again for at most 5 s. */
    private static TextView waitShown(Activity activity, String text) throws InterruptedException {
        TextView found = null;
        for (int i = 0; i < 200 && found == null; i++) {
            Thread.sleep(25);
            idle();
            found = shownText(activity.getWindow().getDecorView(), text);
        }
        return found;
    }

    private static TextView shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && view.getWidth() > 0 && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
