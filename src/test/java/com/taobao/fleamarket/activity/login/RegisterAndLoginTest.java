/*
 * Runs the app's account flows end to end under Robolectric against a local gateway. The flows are
 * registration with an SMS code read from the "AccountGateway" log, password sign-in, sign-out
 * from settings, and a cancelled logout. Robolectric only records started activities, so the open
 * helpers take the next recorded intent for the wanted class and build that page from it. Each
 * step therefore drives the page its predecessor launched. setUp sets up the login SDK as the
 * app's start does and clears the session and login-in-progress flag. tearDown finishes the
 * helper, drops the global login callback and clears the flag again.
 */
package com.taobao.fleamarket.activity.login;

import static com.taobao.fleamarket.JobTestHelper.idle;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.login.ui.UserLoginActivity_;
import com.ali.user.mobile.register.ui.AliUserRegisterActivity_;
import com.ali.user.mobile.register.ui.AliUserRegisterSMSActivity_;
import com.ali.user.mobile.register.ui.AliUserRegisterSetLoginPassword_;
import com.ali.user.mobile.ui.widget.AUCheckCodeHorizontalView;
import com.ali.user.mobile.ui.widget.AUInputBox;
import com.taobao.android.loginbusiness.TaobaoLogin;
import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.activity.BaseFragmentActivity;
import com.taobao.fleamarket.activity.MainActivity;
import com.taobao.fleamarket.activity.person.widget.EntryGroup;
import com.taobao.fleamarket.activity.setting.SettingFragment;
import com.taobao.fleamarket.application.FleamarketContextCache;
import com.taobao.fleamarket.menu.MainNavigateTabIndicator;
import com.taobao.fleamarket.setting.SettingsActivity;
import com.taobao.fleamarket.util.ApplicationUtil;
import com.taobao.fleamarket.util.MtopLoginUtil;
import com.taobao.login4android.Login;
import com.taobao.login4android.constants.LoginStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * 我的 → login → register a new number with the SMS code the account server logged (a wrong code
 * refused) → sign in with its password (a wrong one refused; the SMS page closes) → 我的 shows the user.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndLoginTest {
    /**
     * Owns the gateway started in setUp and every activity the tests keep; finish ends them in
     * tearDown.
     */
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        job.startGateway();
        // the app's login setup, as its start runs it
        TaobaoLogin.getInstance().init(RuntimeEnvironment.getApplication(), FishLoginUtil.getLoginConfig())
                .initUI(LoginUiProvider.create());
        // Each test starts signed out, with no login marked as in progress.
        Login.session.clearSessionInfo();
        LoginStatus.setLogining(false);
    }

    @After
    public void tearDown() {
        job.finish();
        // The login SDK's global callback and in-progress flag are static state, so they are reset
        // here for the tests that follow.
        TaobaoLogin.getInstance().unregisterGlobalCallback();
        LoginStatus.setLogining(false);
    }

    @Test
    public void registersThenSignsInAndMyPageShowsTheUser() throws Exception {
        // An 11-digit number that changes from run to run: the suffix lies between 10000000 and
        // 99999998, so a remainder of 5 gives "13910000005".
        final String mobile = "139" + (10000000 + (System.nanoTime() / 1000) % 89999999);
        ActivityController<MainActivity> home = job.keep(Robolectric.buildActivity(MainActivity.class).setup());
        MainActivity main = home.get();
        idle();
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(4).performClick();
        idle();
        main.findViewById(R.id.entry_homepage).performClick();
        idle();
        UserLoginActivity login = open(UserLoginActivity.class);
        // The main screen is paused and stopped as it would be under the login page;
        // restart().resume() later brings 我的 back.
        home.pause().stop();

        // register: the number, the confirm dialog, the SMS page
        login.findViewById(R.id.registNewUser).performClick();
        idle();
        AliUserRegisterActivity_ register = open(AliUserRegisterActivity_.class);
        ((AUInputBox) register.findViewById(R.id.phoneInputBox)).getEtContent().setText(mobile);
        register.findViewById(R.id.bindConfirm).performClick();
        // A one-element array lets the lambda store the dialog it found.
        final AlertDialog[] confirm = new AlertDialog[1];
        waitFor(() -> {
            confirm[0] = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            // The message must end with this run's number, so an older dialog that is still latest
            // is not taken.
            return confirm[0] != null && confirm[0].isShowing() && String.valueOf(shadowOf(confirm[0]).getMessage()).endsWith(mobile);
        });
        confirm[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        AliUserRegisterSMSActivity_ sms = open(AliUserRegisterSMSActivity_.class);
        waitFor(() -> !ShadowLog.getLogsForTag("AccountGateway").isEmpty());
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("AccountGateway");
        String message = logged.get(logged.size() - 1).msg;
        // The code is the last space-separated word of the newest AccountGateway log line, so "sms
        // code 123456" gives "123456".
        String code = message.substring(message.lastIndexOf(' ') + 1);

        EditText smsInput = ((AUCheckCodeHorizontalView) sms.findViewById(R.id.checkCodeSend)).getInputBox().getEtContent();
        // Any code but the real one: 222222 when the real code is 111111, else 111111.
        smsInput.setText(code.equals("111111") ? "222222" : "111111");
        sms.findViewById(R.id.nextStep).performClick();
        waitFor(() -> "校验码错误".equals(toastText()));
        assertEquals("a wrong code is refused", "校验码错误", toastText());
        // A refused code starts no next page.
        assertTrue(shadowOf(sms).getNextStartedActivity() == null);

        smsInput.setText(code);
        sms.findViewById(R.id.nextStep).performClick();
        // peek leaves the intent queued, so open can still consume it from the SMS page.
        waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null);
        AliUserRegisterSetLoginPassword_ password = open(sms, AliUserRegisterSetLoginPassword_.class);
        ((AUInputBox) password.findViewById(R.id.payPasswordInput)).getEtContent().setText("fish123");
        password.findViewById(R.id.comfirmSetting).performClick();
        waitFor(() -> shadowOf(password).peekNextStartedActivity() != null);

        // sign in: the login page opens with the number; a wrong password is refused
        UserLoginActivity signIn = open(password, UserLoginActivity_.class);
        TextView pwd = ((AUInputBox) signIn.findViewById(R.id.userPasswordInput)).getEtContent();
        pwd.setText("fish124");
        signIn.findViewById(R.id.loginButton).performClick();
        waitFor(() -> "账户名或密码错误".equals(toastText()));
        assertEquals("账户名或密码错误", toastText());
        // The wrong password leaves no valid session.
        assertFalse(Login.checkSessionValid());
        idle();
        assertNull("the login page stays for another try, no second one opens", shadowOf(signIn).peekNextStartedActivity());

        pwd.setText("fish123");
        signIn.findViewById(R.id.loginButton).performClick();
        waitFor(Login::checkSessionValid);
        assertEquals(mobile, Login.getNick());
        // A successful sign-in must close the SMS page from the registration flow.
        waitFor(sms::isFinishing); // no SMS page is left behind

        // back on 我的, it shows the signed-in user
        home.restart().resume();
        final TextView nick = (TextView) main.findViewById(R.id.entry_homepage).findViewById(R.id.entry_title);
        waitFor(() -> mobile.contentEquals(nick.getText()));
        assertEquals(mobile, nick.getText().toString());
    }

    /** 设置 → 退出登录 → back from the login page that opens; another user signs in: 我的 loads that user's page, not blanks. */
    @Test
    public void signsOutInSettingsAndMyPageShowsTheNextUser() throws Exception {
        // The login page that the logout opens is started from this application.
        JobTestHelper.useThisApplication(); // the login page opens from it
        JobTestHelper.signIn("7", "fish");
        // One item on sale for user 7, so 我的 shows an on-shelf count of "1".
        job.publish("{\"title\":\"旧台灯\",\"reservePrice\":1250}", "7");
        ActivityController<MainActivity> home = job.keep(Robolectric.buildActivity(MainActivity.class).setup());
        MainActivity main = home.get();
        idle();
        ((MainNavigateTabIndicator) main.findViewById(R.id.id_indicator)).getTabView(4).performClick();
        // Entry 1 of the items group has a subtitle that holds the on-shelf count; it is later
        // used to see which user's page loaded.
        final TextView onShelf = (TextView) ((EntryGroup) main.findViewById(R.id.entry_group_items)).entry(1).findViewById(R.id.entry_sub_title);
        waitFor(() -> "1".contentEquals(onShelf.getText()));

        main.findViewById(R.id.entry_setttings).performClick();
        SettingsActivity settings = job.open(main, SettingsActivity.class);
        home.pause().stop();
        settings.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the logout closes the settings page and starts the login page from the
        // application.
        waitFor(settings::isFinishing);
        UserLoginActivity login = open(UserLoginActivity.class);
        assertFalse(Login.checkSessionValid());
        // Backing out of the login page without signing in leaves 我的 showing 未登录.
        login.findViewById(R.id.title_bar_back_button).performClick();
        home.restart().resume();
        idle();
        final TextView nick = (TextView) main.findViewById(R.id.entry_homepage).findViewById(R.id.entry_title);
        assertEquals("未登录", nick.getText().toString());

        // User 8 has no items, so the count changing to "0" and the nick to crab prove 我的 reloaded
        // for the new user after the restart.
        JobTestHelper.signIn("8", "crab");
        home.pause().stop().restart().resume();
        waitFor(() -> "0".contentEquals(onShelf.getText()));
        assertEquals("crab", nick.getText().toString());
    }

    /**
     * Looks for the page among the application's started intents rather than those of an activity.
     */
    private <T extends Activity> T open(Class<T> page) {
        return open(null, page);
    }

    /** The page that the last screen (or the app) started, built from that intent. */
    private <T extends Activity> T open(Activity from, Class<T> page) {
        // Started intents of other classes are drained and skipped; if a mission screen was queued
        // before the login page, it is dropped. A null result means the page never opened.
        Intent started;
        do {
            started = from == null ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                    : shadowOf(from).getNextStartedActivity();
        } while (started != null && !page.getName().equals(started.getComponent().getClassName()));
        assertNotNull(page.getSimpleName() + " opens", started);
        // setup runs the page's lifecycle up to resumed, and idle then lets its posted work run
        // before the caller uses it.
        T screen = job.keep(Robolectric.buildActivity(page, started).setup()).get();
        idle();
        return screen;
    }

    /** The text of the last toast (the account pages show theirs in a view of their own). */
    private static String toastText() {
        // The toast's own view holds the text in android.R.id.message; with no toast shown yet the
        // result is null, which waitFor keeps polling through.
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    /** The settings page's 注销, then 取消 in its confirmation: the user stays signed in, so push stays bound to them. */
    @Test
    public void cancellingTheLogoutOfTheSettingsPageKeepsPushBound() throws Exception {
        JobTestHelper.signIn("7", "fish");
        // Stores the signed-in user's info in the cache directory, as after a real login, before
        // the settings fragment is shown.
        MtopLoginUtil.saveUserInfo(FleamarketContextCache.getCacheDir(), ApplicationUtil.getFleamarketContextCache().getUserLoginInfo());
        BaseFragmentActivity host = job.keep(Robolectric.buildActivity(BaseFragmentActivity.class).setup()).get();
        // commitNow adds the fragment at once, so its logout view can be found right after.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingFragment()).commitNow();
        host.findViewById(R.id.logout).performClick();
        // The negative button cancels the logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // Every service intent started during the test is drained, and none may carry the action
        // that unbinds the user from push.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            assertFalse(started.toString(), "android.taobao.agoo.intent.TO_UNBIND_USER".equals(started.getAction()));
        }
        assertTrue(Login.checkSessionValid());
    }
}
