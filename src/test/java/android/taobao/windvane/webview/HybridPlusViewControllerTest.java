/*
 * Robolectric tests of the SSL warnings of HybridPlusViewController. In the first test an
 * SSL_EXPIRED error passed to the web view client must show an alert whose message contains 过期.
 * Pressing that alert's positive button must send WHAT_SSL_ERROR to the handler given to init. In
 * the second test, after one error dialog is confirmed, a second error code must show a new dialog
 * with its own message rather than the first one again.
 */
package android.taobao.windvane.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslCertificate;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.SslErrorHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** A page whose certificate is out of its dates gets the date warning, and its answer reaches the handler. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HybridPlusViewControllerTest {

    @Test
    public void anExpiredCertificateWarnsAndTellsTheHandler() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous handler record msg.what, since it can only
        // capture effectively final locals.
        final int[] what = {0};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                what[0] = msg.what;
            }
        };
        HybridPlusViewController controller = new HybridPlusViewController(activity);
        controller.init(new ParamsParcelable(), handler);

        SslError error = new SslError(SslError.SSL_EXPIRED, new SslCertificate("a", "b", "c", "d"), "https://example.test/");
        // SslErrorHandler has no public constructor, so ReflectionHelpers builds one to pass to
        // the web view client.
        shadowOf(controller.mWebView).getWebViewClient().onReceivedSslError(controller.mWebView,
                ReflectionHelpers.callConstructor(SslErrorHandler.class), error);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getMessage().toString().contains("过期"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper delivers the message posted by the button before what[0] is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HybridPlusViewController.WHAT_SSL_ERROR, what[0]);
    }

    @Test
    public void aSecondErrorOfAnotherKindShowsItsOwnWarning() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HybridPlusViewController controller = new HybridPlusViewController(activity);
        controller.init(new ParamsParcelable(), new Handler(Looper.getMainLooper()));

        // Two different codes are raised, the second after the first dialog is confirmed. The
        // check is that the latest dialog holds the second code's text.
        controller.onError(-602);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        controller.onError(-601);

        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("验证未通过"));
    }
}
