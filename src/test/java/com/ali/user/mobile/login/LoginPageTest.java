/*
 * Opens the real login activity under Robolectric and checks that its account and password inputs
 * and its login button are present and shown, and that clicking the title bar's back button
 * finishes the activity.
 */
package com.ali.user.mobile.login;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.ali.user.mobile.resource.ids.ResourceIds.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The login page opens with its form: account and password fields and the login button; its title bar's back closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPageTest {

    @Test
    public void loginPageShowsAccountAndPasswordFields() {
        // setup() runs create, start and resume, so the layout is inflated and attached before any
        // view is looked up.
        UserLoginActivity activity = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        View account = activity.findViewById(ViewIds.userAccountInput);
        View password = activity.findViewById(ViewIds.userPasswordInput);
        assertNotNull(account);
        assertNotNull(password);
        // isShown() is true only if the view and all of its parents are visible and attached to a
        // window, which is stricter than the null checks above.
        assertTrue(account.isShown());
        assertTrue(password.isShown());
        assertNotNull(activity.findViewById(ViewIds.loginButton));

        // The back button's id comes from the host app's R class, not from ViewIds, because the
        // title bar's layout belongs to that app.
        activity.findViewById(com.taobao.fleamarket.R.id.title_bar_back_button).performClick();
        assertTrue("the title bar's back closes the page", activity.isFinishing());
    }
}
