/*
 * Checks two parts of the login form's logic. The first test wires an EditTextHasNullChecker as
 * text and check listener to a password field, a check-code field, a protocol box and a login
 * button, then drives the inputs and watches the button's enabled state. The second test stores
 * accounts through the static LoginHistoryHelper and reads back the list, the current index and
 * single lookups after re-saving, reselecting and removing accounts.
 */
package com.ali.user.mobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ali.user.mobile.login.history.LoginHistoryHelper;
import com.ali.user.mobile.rpc.HistoryAccount;
import com.ali.user.mobile.rpc.LoginHistory;
import com.ali.user.mobile.ui.widget.validator.EditTextHasNullChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login form's rules: when the button may be pressed, and which accounts it offers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginFormTest {

    @Test
    public void buttonWaitsForEveryShownInputAndTheTickedBox() {
        // setup() takes the bare activity through create, start and resume, so it has a window
        // that the form can be placed in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout form = new LinearLayout(activity);
        EditText password = new EditText(activity);
        EditText checkCode = new EditText(activity);
        CheckBox protocol = new CheckBox(activity);
        Button login = new Button(activity);
        form.addView(password);
        form.addView(checkCode);
        form.addView(protocol);
        form.addView(login);
        activity.setContentView(form);
        // The check-code field starts hidden, so at first the button should depend only on the
        // password and the box.
        checkCode.setVisibility(View.GONE);

        EditTextHasNullChecker checker = new EditTextHasNullChecker();
        checker.addNeedEnabledButton(login);
        checker.addNeedCheckView(password);
        checker.addNeedCheckView(checkCode);
        checker.addNeedCheckCheckBox(protocol);
        // The same checker instance listens to both fields and the box, so any one change makes it
        // look again at every registered input.
        password.addTextChangedListener(checker);
        checkCode.addTextChangedListener(checker);
        protocol.setOnCheckedChangeListener(checker);
        // A new Button is enabled by default, so this shows the checker disabled it during
        // registration, before any text has arrived.
        assertFalse(login.isEnabled());

        password.setText("secret");
        // The password alone is not enough while the protocol box is unticked.
        assertFalse(login.isEnabled());
        protocol.setChecked(true);
        // The hidden check-code field is still empty, yet the button turns on, so inputs that are
        // GONE are skipped.
        assertTrue(login.isEnabled());

        // the check code is asked for: the form waits for it
        checkCode.setVisibility(View.VISIBLE);
        // Changing visibility fires neither a text nor a check listener, so validate() is called
        // by hand to look again at the inputs; without it the button would stay enabled.
        checker.validate();
        assertFalse(login.isEnabled());
        checkCode.setText("ab12");
        assertTrue(login.isEnabled());
    }

    /**
     * Builds an account whose login name, token key and nickname come from the user id, so
     * account(2) carries token key "key2"; only the id and these strings differ between calls.
     */
    private static HistoryAccount account(long userId) {
        return new HistoryAccount("user" + userId, null, null, userId, 0, null, 0, "key" + userId, "taobao",
                "nick" + userId, null, false);
    }

    @Test
    public void historyOffersTheLastAccountFirstAndForgetsRemovedOnes() {
        // Removes every stored account first, so the counts below do not depend on what earlier
        // runs left behind.
        for (HistoryAccount a : LoginHistoryHelper.getHistoryAccounts()) {
            LoginHistoryHelper.removeHistoryAccount(a);
        }
        LoginHistoryHelper.saveHistory(account(1), "s1");
        LoginHistoryHelper.saveHistory(account(2), "s2");
        // Saving user 1 a second time does not add a duplicate: the list stays at two entries and
        // the index moves back to user 1.
        LoginHistoryHelper.saveHistory(account(1), "s1");

        LoginHistory history = LoginHistoryHelper.getLoginHistory();
        assertEquals(2, history.accountHistory.size());
        assertEquals(1, history.accountHistory.get(history.index).userId);
        assertEquals("key2", LoginHistoryHelper.findHistoryAccount(2).tokenKey);

        // Selects user 2 by id without saving anything, and only the index changes.
        LoginHistoryHelper.updateLoginHistoryIndex(2L);
        history = LoginHistoryHelper.getLoginHistory();
        assertEquals(2, history.accountHistory.get(history.index).userId);

        // A newly built account(1) is a different object from the stored one, so removal has to
        // match by content rather than by identity.
        LoginHistoryHelper.removeHistoryAccount(account(1));
        history = LoginHistoryHelper.getLoginHistory();
        assertEquals(1, history.accountHistory.size());
        // After user 1 is removed, the index still points at user 2, the only entry left.
        assertEquals(2, history.accountHistory.get(history.index).userId);
        assertNull(LoginHistoryHelper.findHistoryAccount(1));
    }
}
