/*
 * Checks the credit authorisation page opened for a user id. Its agreement line is shown. The
 * confirm button stays disabled for a user whose seeded row has no certificate fields. A user with
 * certName and certNo sees that name and can confirm. Confirming finishes the page, starts the web
 * page titled for the score, and leaves the gateway answering auth true for that user. setUp seeds
 * two person rows before the gateway starts, and each test signs in before opening the page
 * through open.
 */
package com.taobao.fleamarket.activity.person.userinfo;

import static com.taobao.fleamarket.JobTestHelper.shownWithText;
import static com.taobao.fleamarket.JobTestHelper.signIn;
import static com.taobao.fleamarket.JobTestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.taobao.fleamarket.JobTestHelper;
import com.taobao.fleamarket.R;
import com.taobao.fleamarket.webview.WebHybridActivity;
import com.taobao.fleamarket.webview.WebHybridLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The credit authorisation page opens with its agreement; the identity it shows is the one the user's row keeps, none unless verified; a verified user's confirm authorises. */
@RunWith(RobolectricTestRunner.class)
public class SesameCreditTest {
    private final JobTestHelper job = new JobTestHelper();

    @Before
    public void setUp() throws Exception {
        // User "7" has no certName or certNo; user "8" has both.
        job.gateway.seed("[{\"kind\":\"person\",\"userId\":\"7\",\"nick\":\"fish\"},"
                + "{\"kind\":\"person\",\"userId\":\"8\",\"nick\":\"wang\",\"certName\":\"王小二\",\"certNo\":\"3301**********1234\"}]");
        job.startGateway();
    }

    @After
    public void tearDown() {
        job.finish();
    }

    @Test
    public void thePageShowsItsAgreementAndTheRowsIdentity() throws Exception {
        signIn("7", "fish");
        Activity page = open("7");
        assertNotNull(shownWithText(page.getWindow().getDecorView(), "同意《芝麻信用服务协议》及相关授权条款"));
        // idle lets the page's load run first, so the disabled button is checked after the answer
        // and not before it.
        JobTestHelper.idle();
        assertFalse("not verified: nothing to confirm", page.findViewById(R.id.info_confirm).isEnabled());

        // The same test then signs in as "8" and opens a second page, which shows that the
        // identity follows the row of the user being opened.
        signIn("8", "wang");
        Activity verified = open("8");
        waitFor(() -> "王小二".equals(((TextView) verified.findViewById(R.id.name)).getText().toString()));
        assertTrue(verified.findViewById(R.id.info_confirm).isEnabled());
    }

    @Test
    public void aVerifiedUsersConfirmOpensTheirScoreAndIsKept() throws Exception {
        signIn("8", "wang");
        Activity page = open("8");
        waitFor(() -> page.findViewById(R.id.info_confirm).isEnabled());
        page.findViewById(R.id.info_confirm).performClick();
        // The confirm is handled after the click, so the test polls isFinishing until the page
        // closes.
        waitFor(page::isFinishing);
        assertEquals("我的芝麻分", JobTestHelper.started(page, WebHybridActivity.class).getStringExtra(WebHybridLauncher.TITLE_NAME));
        // Asked as "8", the gateway's check must now report auth true, which shows the confirm was
        // stored.
        assertTrue(job.call("com.taobao.idle.zhima.auth.check/1.0", "{\"userId\":\"8\"}", "8").getBooleanValue("auth"));
    }

    private Activity open(String userId) throws Exception {
        // as my page's 去授权 opens it (UserInfoHead, in this package)
        return job.start(SesameInfoCredit.createIntent(userId, RuntimeEnvironment.getApplication()));
    }
}
